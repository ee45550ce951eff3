/*
 * Drives the line list screen in the same way as the bus presenter: onCreate reads the Intent
 * action to pick manage mode (1) or choose mode (2) and a localized title, taps update
 * selectedLine and position, and onBack returns the chosen line as the activity result in choose
 * mode. Loading, deleting and setting a default line go through the driver API, and each view
 * update is guarded by isViewAttached. Setting a default flags the line locally before sending it,
 * reloads the list on a success code and closes the page when the request finishes.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Lines;
import com.calridex.country.driver.api.model.LinesResponse;
import com.calridex.country.driver.api.model.SaveState;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LineQuery;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

public class LineManagerPresenterImpl extends BasePresenter<LineListView>
    implements LineListContract {

    /**
     * Current default line; when set, its id travels as depId with a new default, and onBack falls
     * back to it in choose mode.
     */
    private Line currentLine;// 当前线路
    private Activity activity;

    /**
     * Every list load goes through here with an empty LineQuery; the callback decides how the view
     * reacts.
     */
    private void requestLines(ApiCallback<LinesResponse> callback) {
        DriverApiProvider.getDriverApi(activity).queryLines(new LineQuery(), callback);
    }

    public LineManagerPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadLines() {
        if (isViewAttached()) {
            // The empty state is shown before the request and is replaced by showLines when lines
            // arrive.
            getView().showEmptyState();
        }

        requestLines(new ApiCallback<LinesResponse>() {
            @Override
            public void onSuccess(LinesResponse linesResponse) {
                super.onSuccess(linesResponse);
                Lines lines = linesResponse.getLines();
                // A response without a Lines wrapper leaves the empty state in place, with no
                // error shown.
                if (lines != null && isViewAttached()) {
                    getView().showLines(lines.getLines());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                if (isViewAttached()) {
                    getView().showError(apiException.message);
                }
            }
        });
    }

    @Override
    public void deleteLineAt(final int itemPos, final Line item) {
        LineQuery params = new LineQuery();
        // The line id and its def flag, as a string, identify the line to remove.
        params.setId(item.getId());
        params.setDef(String.valueOf(item.getDef()));
        DriverApiProvider.getDriverApi(activity).deleteLine(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onSuccess(DepartStateResponse departStateResponse) {
                super.onSuccess(departStateResponse);
                // A state of 1 counts as deleted; anything else shows the delete_failed string
                // through showTitle.
                if (departStateResponse.getState() == 1) {
                    if (isViewAttached()) {
                        getView().showLoading();
                    }
                } else {
                    if (isViewAttached()) {
                        getView().showTitle(activity.getString(R.string
                                .delete_failed));
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                if (isViewAttached()) {
                    // Failure text also goes through showTitle, as the refused case above does.
                    getView().showTitle(apiException.message);
                }
            }
        });
    }

    @Override
    public void setDefaultLineAt(final int itemPos, final Line item) {
        if (isViewAttached()) {
            // The list is redrawn before the request is sent.
            getView().refreshList();
        }
        LineQuery params = new LineQuery();
        Gson gson = new Gson();
        // The line is flagged default (def 1) before it is serialised, so the JSON carries the
        // flag; onFailure sets it back to 0.
        item.setDef(1);
        params.setLine(gson.toJson(item));
        // depId carries the current default line's id only when one is known.
        if (currentLine != null) {
            params.setDepId(String.valueOf(currentLine.getId()));
        }

        DriverApiProvider.getDriverApi(activity).saveLine(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onSuccess(DepartStateResponse departStateResponse) {
                super.onSuccess(departStateResponse);
                SaveState saveState =
                    departStateResponse.getSaveState();
                if (isViewAttached()) {
                    // State 1 means the line is now the default, so the list is loaded again.
                    if (saveState.getStateCode() == 1) {
                        loadLines();
                    } else {
                        // Shown for a state code other than 1; the list is not reloaded then.
                        getView().showMessage("设置默认失败");
                    }
                }
            }

            // onFinish calls finishPage only while the view is attached, like the other
            // callbacks.
            @Override
            public void onFinish() {
                super.onFinish();
                if (isViewAttached()) {
                    getView().finishPage();//关闭页面
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                item.setDef(0);
                if (isViewAttached()) {//回滚并显示错误信息
                    getView().showMessage(apiException.message);
                }
            }
        });
    }

    @Override
    public void editLineAt(int itemPos, Line item) {
        // Only the line itself is handed to the detail screen.
        AppNavigator.openLineDetail(activity, item);
    }

    /**
     * Kept from onCreate and compared again in onBack.
     */
    private String action;
    // 标题
    private String title;
    // 模式
    private int mode = 1;
    // 被选中的线路
    private Line selectedLine;
    // 记录上次选中的子项的位置
    private int position;

    @Override
    public void onCreate(Intent intent) {
        action = intent.getAction();
        // An empty, null or unknown action leaves mode at its default 1 and title null.
        if (!TextUtils.isEmpty(action)) {
            if ("com.calridex.country.driver.module.bus.LineManagerActivity.manager".equals(action)) {
                mode = 1;
                title = activity.getResources().getString(R.string
                    .line_manager);
            } else if ("com.calridex.country.driver.module.bus.LineManagerActivity.choose".equals(action)) {
                mode = 2;
                title = activity.getResources().getString(R.string
                    .line_choose);
                // In choose mode the preselected line comes from the Intent, so backing out
                // without a tap returns it.
                selectedLine = LineIntents.getLineEntity(intent);
            }
        }
    }

    @Override
    public void onBack() {
        // Result priority in choose mode is the tapped or intent line, then currentLine, else
        // null; manage mode sets no result.
        if ("com.calridex.country.driver.module.bus.LineManagerActivity.choose".equals(action)) {
            if (selectedLine == null) {
                if (currentLine == null) {
                    AppNavigator.setResultLine(activity, null);
                } else {
                    AppNavigator.setResultLine(activity, currentLine);
                }
            } else {
                AppNavigator.setResultLine(activity, selectedLine);
            }
        }
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    @Override
    public void openLineCreate() {
        AppNavigator.openNewLineDetail(activity);
    }

    @Override
    public void setLineChecked(Line line, int position, boolean isChecked) {
        // The view's canMoveItem sees the last and new positions, and the line is recorded only if
        // it agrees; isChecked takes no part.
        if (isViewAttached() && getView().canMoveItem(this.position,
            position)) {
            this.selectedLine = line;
            this.position = position;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new Intent is not read; only the list is reloaded.
        loadLines();
    }

    /**
     * This returns the page title set in onCreate.
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * This returns the mode (1 or 2).
     */
    @Override
    public int getMode() {
        return mode;
    }
}
