/*
 * Runs the bus-departure screen. On resume it loads the driver detail and the short bus and line
 * lists from the driver API, keeps the chosen plate, line, departure time and driver role, and
 * gives each picker its list with a preselected index. A departure starts in checkLastDepart,
 * moves through checkAuthAndStart, and ends in startBus, which reports event "0" and opens the
 * routing screen when the server returns a nonzero departure id. The selections depend on each
 * other: picking a line through onDeleteAt restores or clears the time, and onSaved reads from the
 * selected line's classes list.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationReport;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.BusInfo3;
import com.calridex.country.driver.api.model.BusLine;
import com.calridex.country.driver.api.model.BusTimeItem;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.DepartTime;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.DriverRole;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.api.model.LastDepartResponse;
import com.calridex.country.driver.api.model.ShortBusLineInfo;
import com.calridex.country.driver.api.model.ShortBusLineResponse;
import com.calridex.country.driver.api.model.UnreadMessage;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.LogoutReceiver;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.prefs.AppPrefs;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.androidkit.utils.NumberUtils;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

public class BusPresenterImpl extends BasePresenter<BusListView> implements LineManagerView {

    /**
     * Every API call, preference read, account lookup and navigation call in this presenter goes
     * through this context.
     */
    private Context context;

    /**
     * loadPlatesAndLines replaces both lists as a whole. They stay null until its first success,
     * so the pickers show an "empty" title before then.
     */
    private List<BusInfo3> plates;// 车牌
    private List<BusLine> lines;// 团队（线路）

    private List<DriverRole> driverRoles;// 司机角色

    /**
     * startBus returns without reporting if any of plate, line or time is still null, and
     * showCreate tells the user which one is missing.
     */
    private BusInfo3 selectedPlate;// 选择的车牌
    private BusLine selectedLine;// 选择的线路
    private BusTimeItem selectedTime;// 选择的时间
    private DriverRole selectedRole;// 选择的司机角色

    /**
     * Registered in attachView and unregistered in detachView. On logout it asks the attached view
     * to show its empty state.
     */
    private LogoutReceiver userListener = new LogoutReceiver() {
        @Override
        protected void onLogout() {
            if (isViewAttached()) {
                getView().showEmpty();
            }
        }
    };

    public BusPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * The index from BusSessionUtils.findBusIndex is used only when the selected plate's bus id
     * equals the saved bus id and isValidId accepts the index. For example, with selected 12,
     * saved 12 and index 3, the result is 3; with selected 12 and saved 7, indexOfPlate searches
     * the list instead.
     */
    private int plateIndex() {
        int plateIndex = BusSessionUtils.findBusIndex(context, plates);
        if (selectedPlate != null && ((selectedPlate).getBusId() == BusSessionUtils.getSavedBusId(context)) && BusSessionUtils.isValidId(plateIndex)) {
            return plateIndex;
        }
        return indexOfPlate();
    }

    /**
     * Linear search by bus id. It returns 0 when nothing is selected, the list is null or no id
     * matches, so the picker then starts on the first plate.
     */
    private int indexOfPlate() {
        if (selectedPlate != null && plates != null) {
            long id = selectedPlate.getBusId();
            for (int i = 0; i < plates.size(); i++) {
                if (id == plates.get(i).getBusId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same search as indexOfPlate, matched by line id, with 0 as the fallback.
     */
    private int indexOfLine() {
        if (selectedLine != null && lines != null) {
            long id = selectedLine.getLineId();
            for (int i = 0; i < lines.size(); i++) {
                if (id == lines.get(i).getLineId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * selectedLine must be non-null here; showTimePicker checks that before calling.
     */
    private int timeIndex() {
        // The saved index is kept only when the selected time's text equals
        // BusSessionUtils.getSavedBusTime. Otherwise the result comes from a search by id in
        // indexOfTime.
        int index = BusSessionUtils.findTimeIndex(context, selectedLine.getClassesList());
        if (selectedTime != null && selectedTime.getTime() != null && selectedTime.getTime().equals(BusSessionUtils.getSavedBusTime(context)) && BusSessionUtils.isValidId(index)) {
            return index;
        }
        return indexOfTime();
    }

    /**
     * Compares getId values, not time text. It falls back to 0 when nothing is selected or no id
     * matches.
     */
    private int indexOfTime() {
        if (selectedTime != null && selectedLine != null && selectedLine.getClassesList() != null) {
            String id = selectedTime.getId();
            List<BusTimeItem> timeList = selectedLine.getClassesList();
            for (int i = 0; i < timeList.size(); i++) {
                if (id.equals(timeList.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Called after a line is chosen. A saved time is restored only when the new line's id equals
     * the saved line id. Any other line clears selectedTime, so a time from an earlier line can't
     * be sent to startBus.
     */
    private void updateTimeSelection() {
        if (!isViewAttached())
            return;

        BusLine line = selectedLine;
        if (line != null && line.getLineId() == BusSessionUtils.getSavedLineId(context)) {
            int index = BusSessionUtils.findTimeIndex(context, selectedLine.getClassesList());
            if (BusSessionUtils.isValidId(index)) {
                selectedTime = selectedLine.getClassesList().get(index);
                getView().showDepot(selectedTime.getId());
            } else {
                // The saved line has no valid saved time, so the placeholder prompt is shown.
                // selectedTime keeps whatever it held before.
                getView().showDepot(context.getResources().getString(R.string.cll_choose_bus_time));
            }
        } else {
            selectedTime = null;
            getView().showDepot(context.getResources().getString(R.string.cll_choose_bus_time));
        }
    }

    /**
     * Same pattern as plateIndex, matched by line id against BusSessionUtils.getSavedLineId.
     */
    private int lineIndex() {
        int lineIndex = BusSessionUtils.findTeamIndex(context, lines);
        if (selectedLine != null && ((selectedLine).getLineId() == BusSessionUtils.getSavedLineId(context)) && BusSessionUtils.isValidId(lineIndex)) {
            return lineIndex;
        } else {
            return indexOfLine();
        }
    }

    /**
     * Returns false when no account is stored, so the guarded actions show a title instead.
     */
    private boolean isAuthorized() {
        DriverUser account = AccountManager.getInstance(context).getAccount();
        return account != null && account.isAuthenticated();
    }

    /**
     * First step of starting a departure. If the server reports an unfinished last departure, the
     * title shows how many minutes it has run and nothing starts; otherwise control passes to
     * checkAuthAndStart.
     */
    private void checkLastDepart() {
        if (isViewAttached()) {
            getView().showLoadingDialog();
        }
        LocationReport params = new LocationReport();
        DriverApiProvider.getDriverApi(context).getLastDepart(params, new ApiCallback<LastDepartResponse>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (isViewAttached())
                    getView().showTitle(e.message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isViewAttached())
                    getView().onReady();
            }

            @Override
            public void onSuccess(LastDepartResponse response) {
                super.onSuccess(response);

                DepartTime departTime = response.getLastDepart();
                if (departTime != null) {
                    if (isViewAttached())
                        getView().showTitle("上次发车尚未结束（已发车" + departTime.getMinutes() + "分钟）");
                    return;
                }

                checkAuthAndStart();
            }
        });

    }


    /**
     * Driver type -1 opens the bus-start page instead of reporting a departure. Every other type
     * goes straight to startBus.
     */
    private void checkAuthAndStart() {
        DriverUser account = AccountManager.getInstance(context).getAccount();
        if (account.getDriverType() == -1) {
            AppNavigator.openBusStart(context);
        } else {
            startBus();
        }
    }

    /**
     * Sends the selected bus id, bus number, line id, line name and time id.
     * BusSessionUtils.saveSelection runs only after the server returns a nonzero depId, and the
     * routing screen then receives that depId.
     */
    private void startBus() {
        if (selectedPlate == null || selectedLine == null || selectedTime == null) {
            return;
        }

        if (isViewAttached()) {
            getView().showLoadingDialog();
        }

        LocationReport params = new LocationReport();
        params.setBusId(String.valueOf(selectedPlate.getBusId()));
        params.setBusNo(String.valueOf(selectedPlate.getBusNo()));
        params.setLineId(String.valueOf(selectedLine.getLineId()));
        params.setLineName(selectedLine.getLineName());
        params.setDepartTime(selectedTime.getId());
        // Event "0" marks a start. RoutingPresenterImpl.stopRouting sends "1" with the departure
        // id to end it.
        params.setEvent("0");
        DriverApiProvider.getDriverApi(context).reportDepart(params, new ApiCallback<DepartStateResponse>() {

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (isViewAttached())
                    getView().showTitle(e.message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isViewAttached())
                    getView().onReady();
            }

            @Override
            public void onSuccess(DepartStateResponse departStateResponse) {
                super.onSuccess(departStateResponse);

                long depId = departStateResponse.getDepId();
                if (depId != 0) {
                    BusSessionUtils.saveSelection(context, selectedPlate, selectedLine, selectedTime);
                    AppNavigator.openRouting(context, selectedLine.getLineName(), String.valueOf(selectedLine.getLineId()), depId);
                } else {
                    // A depId of 0 is treated as a failed start and nothing is saved.
                    if (isViewAttached())
                        getView().showTitle(context.getString(R.string.start_bus_fail));
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        if (!isViewAttached())
            return;

        // The title means "role information is empty". It shows until loadDriverDetail has stored
        // a non-empty role list.
        if (driverRoles == null || driverRoles.isEmpty()) {
            getView().showTitle("角色信息为空");
        } else {
            getView().showDrivers(driverRoles);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregisters before super.detachView, while the receiver is still bound to this context.
        userListener.unregister(context);
        super.detachView(retainInstance);
    }

    @Override
    public void attachView(BusListView view, Bundle bundle) {
        super.attachView(view, bundle);
        userListener.register(context);
    }

    /**
     * Both requests run on every resume and are independent, so either may finish first.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDriverDetail();
        loadPlatesAndLines();
    }

    /**
     * Stores the returned user in AccountManager before showError runs, because showError reads
     * the account back from there. The first role is picked automatically only when no role is
     * chosen yet, so a user's choice survives later reloads.
     */
    @Override
    public void loadDriverDetail() {
        UserProfileParams params = new UserProfileParams();
        DriverApiProvider.getDriverApi(context).getDriverDetail(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached())
                    getView().showNote(e.message);
            }

            @Override
            public void onSuccess(DriverDetail driverDetail) {
                if (!isViewAttached())
                    return;

                if (driverDetail.getUser() != null) {
                    AccountManager.getInstance(context).saveAccount(driverDetail.getUser());
                    showError();
                }

                if (driverDetail.getDriverRoles() != null && !driverDetail.getDriverRoles().isEmpty()) {

                    driverRoles = driverDetail.getDriverRoles();

                    if (selectedRole == null) {
                        selectedRole = driverRoles.get(0);
                        getView().showNumber(selectedRole.getTypeName());
                    }
                }

                getView().showLoading();
            }
        });
    }

    /**
     * Set from the unread-message link in showDialog and opened by hideRefreshing. It stays null
     * until that request succeeds.
     */
    private String noticeUrl;

    @Override
    public void showRefreshing() {
        checkLastDepart();
    }

    @Override
    public void hideRefreshing() {
        // Does nothing until showDialog has stored a link.
        if (TextUtils.isEmpty(noticeUrl))
            return;

        // The notice page gets the previous last-read time. The time is reset to now only
        // afterwards, so the next unread query in showDialog counts from this visit.
        AppNavigator.openWebPageWithLrt(context, noticeUrl, AppPrefs.getInstance(context).getLastReadTime());
        AppPrefs.getInstance(context).setLastReadTime(System.currentTimeMillis());
    }

    @Override
    public void showPlatePicker() {

        if (!isViewAttached())
            return;

        // The title means "vehicle information is empty".
        if (plates == null || plates.isEmpty()) {
            getView().showTitle("车辆信息为空");
        } else {
            getView().showLines(plates, plateIndex());
        }

    }

    @Override
    public void showDeleted() {
        // Authorized drivers enter the start flow. Others see "you have not yet passed the driver
        // application".
        if (isAuthorized()) {
            checkLastDepart();
        } else {
            if (isViewAttached())
                getView().showTitle("您还未通过司机端申请");
        }
    }


    @Override
    public void showDeleting() {
        AppNavigator.openLineManager(context);
    }

    @Override
    public void showList() {
        AppNavigator.openUserPanel(context);
    }

    /**
     * Failures are ignored, and a null line info keeps the old lists. After loading, the saved bus
     * and line are reselected through onSelectAt and onDeleteAt, and the second call also updates
     * the time.
     */
    @Override
    public void loadPlatesAndLines() {
        LocationReport params = new LocationReport();
        DriverApiProvider.getDriverApi(context).getShortBusLines(params, new ApiCallback<ShortBusLineResponse>() {
            @Override
            public void onFailure(ApiException e) {
            }

            @Override
            public void onSuccess(ShortBusLineResponse shortBusLineResponse) {
                if (!isViewAttached())
                    return;

                ShortBusLineInfo busLines = shortBusLineResponse.getShortBusLineInfo();
                if (busLines == null) {
                    return;
                }

                plates = busLines.getBuses();
                lines = busLines.getLines();
                // The last started selection is shown again when its bus and line are still listed.
                int plateIndex = BusSessionUtils.findBusIndex(context, plates);
                if (BusSessionUtils.isValidId(plateIndex)) {
                    onSelectAt(plateIndex);
                }
                int lineIndex = BusSessionUtils.findTeamIndex(context, lines);
                if (BusSessionUtils.isValidId(lineIndex)) {
                    // Going through onDeleteAt instead of setting the field also runs
                    // updateTimeSelection for the restored line.
                    onDeleteAt(lineIndex);
                }
            }
        });


    }

    @Override
    public void showSaving() {

        if (isAuthorized()) {
            AppNavigator.openWithdrawals(context);
        } else {
            if (isViewAttached())
                getView().showTitle("您还未通过司机端申请");
        }
    }

    @Override
    public void showSavedHint() {
        AppNavigator.openBusManager(context);
    }

    /**
     * Nothing opens unless the line name, departure id and line id are all present. Long.valueOf
     * throws NumberFormatException if the departure id is not a decimal number.
     */
    @Override
    public void initFromIntent(Intent intent) {
        String lineName = LineIntents.getLineName(intent);
        String departureId = LineIntents.getDepartureId(intent);
        String lineId = LineIntents.getLineId(intent);
        if (lineName == null || departureId == null || lineId == null) {
            return;
        }

        AppNavigator.openRouting(context, lineName, lineId, Long.valueOf(departureId));
    }

    @Override
    public void showEmptyHint() {
        AppNavigator.openNewLineDetail(context);
    }


    @Override
    public void showLinePicker() {
        if (!isViewAttached())
            return;

        if (lines == null || lines.isEmpty()) {
            getView().showTitle("线路信息为空");
        } else {
            getView().showTeams(lines, lineIndex());
        }

    }

    /**
     * Checks plate, then line, then time, and shows the title for the first one missing. Only a
     * complete selection reaches the view's showDialog.
     */
    @Override
    public void showCreate() {
        if (!isViewAttached())
            return;


        if (selectedPlate == null) {
            getView().showTitle("请选择车牌");
            return;
        }

        if (selectedLine == null) {
            getView().showTitle("请选择线路");
            return;
        }

        if (selectedTime == null) {
            getView().showTitle("请选择班次时间");
            return;
        }

        getView().showDialog();
    }

    /**
     * Asks for messages newer than the stored last-read time. The link is stored even when the
     * count is 0; only a positive count calls the view's refreshList.
     */
    @Override
    public void showDialog() {
        UserProfileParams params = new UserProfileParams();
        params.setLrt(AppPrefs.getInstance(context).getLastReadTime());
        DriverApiProvider.getDriverApi(context).getUnread(params, new ApiCallback<UnreadMessage>() {
            @Override
            public void onFailure(ApiException e) {
            }

            @Override
            public void onSuccess(UnreadMessage unread) {
                if (!isViewAttached())
                    return;

                noticeUrl = unread.getLink();

                long count = unread.getUnreadCount();
                if (count > 0) {
                    getView().refreshList();
                }


            }
        });
    }

    /**
     * An unauthorized driver gets both the title and the verify page.
     */
    @Override
    public void showDetail() {
        if (isAuthorized()) {
            AppNavigator.openExtensionQrCode(context);
        } else {
            if (isViewAttached())
                getView().showTitle("您还未通过司机端申请");
            AppNavigator.openVerify(context);
        }
    }

    @Override
    public void refreshList() {
        DriverUser account = AccountManager.getInstance(context).getAccount();
        // Stays null when no account is stored, and the phone editor is opened with that null.
        String contactMobile = null;
        if (account != null) {
            contactMobile = account.getContactMobile();
        }

        AppNavigator.editContactPhone(context, contactMobile);
    }

    /**
     * Renders the stored account. Authent 1 branches on driver type: 0 calls showDeleted, 1 calls
     * showRefreshing, and -1 or any other type calls showSaved. Authent 2 and 3 have their own
     * views, and 0 or any unknown value calls hideDialog.
     */
    @Override
    public void showError() {

        DriverUser account = AccountManager.getInstance(context).getAccount();
        if (!isViewAttached() || account == null)
            return;

        switch (account.getAuthent()) {
            case 0:
            default:
                getView().hideDialog();
                break;

            case 1:
                switch (account.getDriverType()) {

                    case -1:
                    default:
                        getView().showSaved();
                        break;
                    case 0:
                        getView().showDeleted();
                        break;
                    case 1:
                        getView().showRefreshing();
                        break;
                }
                break;
            case 2:
                getView().showSaving();
                break;

            case 3:
                getView().showEmptyBuses();
                break;
        }

        getView().showBusName(account.getPhoto());


        // An income of 0 or more counts as available: it shows the formatted amount. A negative
        // income shows the error and detail views instead.
        if (account.getIncome() >= 0) {
            getView().showDeleting();
        } else {
            getView().showError();
        }

        if (account.getIncome() >= 0) {
            getView().showStatus(NumberUtils.format(account.getIncome()));
        } else {
            getView().showDetail();
        }

        if(TextUtils.isEmpty(account.getBusName())){
            // "未设置" means "not set" and is shown for an empty bus name.
            getView().showMessage("未设置");
        }else{
            getView().showMessage(account.getBusName());
        }


        // A line count of 0 shows "not set"; 3 shows "3条".
        getView().showRoute(account.getLineCount() == 0 ? "未设置" : account.getLineCount() + "条");

        // An empty contact mobile leaves the owner field untouched.
        if(!TextUtils.isEmpty(account.getContactMobile())){
            getView().showOwner(account.getContactMobile());
        }

    }

    @Override
    public void showTimePicker() {
        if (!isViewAttached())
            return;

        // The titles mean "select a line first" and "the selected line has no departures", and the
        // picker opens only when both checks pass.
        if (selectedLine == null) {
            getView().showTitle("请先选择线路");
        } else if (selectedLine.getClassesList() == null || selectedLine.getClassesList().isEmpty()) {
            getView().showTitle("您选择的线路 暂无班次");
        } else {
            getView().showStations(selectedLine.getClassesList(), timeIndex());
        }
    }

    /**
     * The position must index the current plates list.
     */
    @Override
    public void onSelectAt(int position) {
        selectedPlate = plates.get(position);
        if (isViewAttached()) {
            getView().showPlate(selectedPlate.getBusNo());
        }
    }

    @Override
    public void onDeleteAt(int position) {
        // updateTimeSelection follows, so the time always matches the new line.
        selectedLine = lines.get(position);
        if (isViewAttached()) {
            getView().showCode(selectedLine.getLineName());
        }
        updateTimeSelection();
    }

    /**
     * Indexes the selected line's classes list, so a line must be chosen before a time.
     */
    @Override
    public void onSaved(int position) {
        selectedTime = selectedLine.getClassesList().get(position);
        if (isViewAttached()) {
            getView().showDepot(selectedTime.getId());
        }
    }

    /**
     * "还未选择需要申请的司机类型" means "no driver type chosen to apply for". Otherwise the submit page opens
     * with the chosen role's driver type.
     */
    @Override
    public void onLoadStart() {
        if (selectedRole == null) {
            getView().showTitle("还未选择需要申请的司机类型");
        } else {
            AppNavigator.openDriverSubmitPage(context, selectedRole.getDriverType());
        }
    }

    /**
     * The position indexes driverRoles as loaded by loadDriverDetail.
     */
    @Override
    public void onPosition(int position) {
        selectedRole = driverRoles.get(position);
        if (isViewAttached())
            getView().showDate(selectedRole.getTypeName());
    }
}
