/*
 * Edits one line through a presenter that holds it. The presenter reads the intent first, and once
 * the views are bound loadData fills them through the setters below. Station rows and the next
 * button only forward clicks, and station picks come back through onActivityResult, which goes
 * straight to the presenter. The type and time rows open dialogs whose choice is written to the
 * row at once and then reported to the presenter. Which layout shows and when next is enabled are
 * left to the presenter.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.widget.LineDetailItemView;
import com.calridex.country.driver.module.bus.widget.LineTimeSelectDialog;
import com.calridex.country.driver.module.bus.widget.LineTypeSelectDialog;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

/**
 * Adds or edits a line: start, via and end stations, then the route type (type -1 drivers) or the
 * first and last times (type 0 drivers), then goes on to the save page.
 */
public class LineDetailActivity extends PresenterActivity<RouteEditPresenter>
        implements LineDetailView, View.OnClickListener {

    private TextView titleText;
    private LineDetailItemView startItem;
    private LineDetailItemView viaItem;
    private LineDetailItemView endItem;
    private LineDetailItemView typeItem;
    private LineDetailItemView firstTimeItem;
    private LineDetailItemView finalTimeItem;
    private View nextButton;

    @Override
    protected RouteEditPresenter createPresenter2() {
        return new LineDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail);
        // Runs before the views are bound, so a setter called from here would find the fields
        // still null.
        presenter.init(getIntent());
        titleText = ViewUtils.findById(this, R.id.cll_title);
        startItem = ViewUtils.findById(this, R.id.cll_start_station);
        viaItem = ViewUtils.findById(this, R.id.cll_middle_station);
        endItem = ViewUtils.findById(this, R.id.cll_end_station);
        typeItem = ViewUtils.findById(this, R.id.cll_line_type);
        firstTimeItem = ViewUtils.findById(this, R.id.cll_line_first_time);
        finalTimeItem = ViewUtils.findById(this, R.id.cll_line_final_time);
        nextButton = ViewUtils.findById(this, R.id.next_btn);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_start_station, R.id.cll_middle_station,
                R.id.cll_end_station, R.id.cll_line_type, R.id.cll_line_first_time, R.id.cll_line_final_time, R.id.next_btn);
        // Runs after the views are bound, since it fills them at once.
        presenter.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the presenter; the activity keeps no request codes of its own.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cll_back) {
            finish();
        } else if (id == R.id.cll_start_station) {
            presenter.onStartStationClick();
        } else if (id == R.id.cll_end_station) {
            presenter.onEndStationClick();
        } else if (id == R.id.cll_middle_station) {
            presenter.onViaStationsClick();
        } else if (id == R.id.cll_line_type) {
            // The dialog opens on the presenter's current index so the present choice is marked.
            // The row text comes from the dialog's item text, not from the presenter.
            LineTypeSelectDialog.create(this, presenter.getSelectedIndex())
                    .setOnSelectListener(new LineTypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onSelected(int index, String itemText) {
                            typeItem.setContent(itemText);
                            presenter.onSelectIndex(index);
                        }
                    }).show();
        } else if (id == R.id.cll_line_first_time) {
            // Each time row has its own dialog. Its text is written to the row and the same string
            // goes to the presenter, so the edit shows before the presenter acts on it.
            LineTimeSelectDialog.create(this).setOnSelectListener(new LineTimeSelectDialog.OnLineTimeSelectListener() {
                @Override
                public void onSelected(String text) {
                    firstTimeItem.setContent(text);
                    presenter.onLineStartChanged(text);
                }
            }).show();
        } else if (id == R.id.cll_line_final_time) {
            LineTimeSelectDialog.create(this).setOnSelectListener(new LineTimeSelectDialog.OnLineTimeSelectListener() {
                @Override
                public void onSelected(String text) {
                    finalTimeItem.setContent(text);
                    presenter.onLineEndChanged(text);
                }
            }).show();
        } else if (id == R.id.next_btn) {
            presenter.next();
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setStartStation(String station) {
        startItem.setContent(station);
    }

    @Override
    public void setEndStation(String station) {
        endItem.setContent(station);
    }

    @Override
    public void setStationCountText(String stationCountText) {
        // The via row shows a count text, not the station names.
        viaItem.setContent(stationCountText);
    }

    @Override
    public void showCityLayout() {
        // showRouteTypeLayout below does the exact opposite, so after either call only the type
        // row or the two time rows are visible.
        typeItem.setVisibility(View.GONE);
        firstTimeItem.setVisibility(View.VISIBLE);
        finalTimeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRouteTypeLayout() {
        typeItem.setVisibility(View.VISIBLE);
        firstTimeItem.setVisibility(View.GONE);
        finalTimeItem.setVisibility(View.GONE);
    }

    @Override
    public void setLineStartText(String lineStart) {
        firstTimeItem.setContent(lineStart);
    }

    @Override
    public void setLineEndText(String lineEnd) {
        finalTimeItem.setContent(lineEnd);
    }

    @Override
    public void setRouteType(String routeType) {
        typeItem.setContent(routeType);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // A disabled button delivers no clicks, so presenter.next is not reached while saving is
        // off.
        nextButton.setEnabled(enabled);
    }
}
