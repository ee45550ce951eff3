/*
 * Screen for editing the via-station list. The presenter comes from createPresenter2. onCreate
 * initialises it with the intent, builds the list and then calls loadData, which fills the adapter
 * through showStations. The RecyclerView has a header holding the complete/edit button and a
 * footer holding the add and save buttons. Their clicks and the back key go to the presenter,
 * while deletions and long-press drags change the adapter's station list directly. Drags also
 * renumber each station's order. showUnsavedChanges offers saving through the presenter or leaving
 * without it.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.StationListAdapter;
import com.calridex.country.driver.module.bus.widget.MessageDialog;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.Collections;
import java.util.List;

/**
 * 中途站
 */
public class StationActivity extends PresenterActivity<StationPresenter> implements StationListView, View.OnClickListener,
        com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener, com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener {

    private SwipeMenuRecyclerView recyclerView;
    private StationListAdapter adapter;
    private TextView completeHeaderView;
    private Button saveButton;

    /**
     * Swiping is off and reordering works only by long-press drag. The header and footer are
     * attached through the library's addHeaderView and addFooterView calls.
     */
    private void initRecyclerView() {
        // Swiping is off and only long-press dragging reorders stations; onSwipeFlags also returns
        // 0.
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationListAdapter(this);
        // Deletion is handled by the adapter alone, without the presenter.
        adapter.setListener(new StationListAdapter.OnStationDeleteListener() {
            @Override
            public void onDelete(int position) {
                adapter.removeStation(position);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemMoveListener(this);
        // Inflated against the list for layout params but not attached; addHeaderView attaches it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_station, recyclerView, false);
        completeHeaderView = ViewUtils.findInView(headerView, R.id.complete_station_header);
        completeHeaderView.setOnClickListener(this);
        // The header takes adapter position 0, which is why drag positions below are shifted by
        // one.
        recyclerView.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_station, recyclerView, false);
        LinearLayout addStationButton = ViewUtils.findInView(footerView, R.id.add_station_footer);
        addStationButton.setOnClickListener(this);
        saveButton = ViewUtils.findInView(footerView, R.id.save_station_footer);
        saveButton.setOnClickListener(this);
        // The footer comes after all stations, at position stations count plus one.
        recyclerView.addFooterView(footerView);
        recyclerView.setOnItemMovementListener(this);
    }

    private void initViews() {
        recyclerView = ViewUtils.findById(this, R.id.swip_recy_view);
        ImageView backButton = ViewUtils.findById(this, R.id.page_back_btn);
        TextView title = ViewUtils.findById(this, android.support.v4.R.id.title);
        title.setText(getResources().getString(R.string.add_middle_station));
        backButton.setOnClickListener(this);
    }

    @Override
    public StationListAdapter getStationAdapter() {
        return adapter;
    }

    @Override
    public void showStations(List<Station> stations) {
        // Adds to any stations already in the adapter rather than replacing them.
        adapter.addStations(stations);
    }

    @Override
    protected StationPresenter createPresenter2() {
        return new StationListPresenter(this);
    }

    @Override
    public void showMessage(String msg) {
        TipToast.show2(this, msg);
    }

    @Override
    public void setEditButtonText(String str) {
        completeHeaderView.setText(str);
    }

    @Override
    public void finishWithStations() {
        finish();
    }

    @Override
    public void addStation(Station station) {
        this.adapter.addStation(station);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_btn:
                presenter.onBack();
                break;
            case R.id.save_station_footer:
                presenter.onSave();
                break;
            case R.id.add_station_footer:
                presenter.onAddStation();
                break;
            case R.id.complete_station_header:
                presenter.onCompleteHeader();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before the views exist, and loadData only after the adapter is built, because
        // showStations writes into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        presenter.init(getIntent());
        initViews();
        initRecyclerView();
        presenter.loadData();
    }

    /**
     * Returning 0 blocks dragging. Position 0 is the header, and the second check rejects the
     * position equal to the station count plus the footer count. E.g. with 3 stations and 1
     * footer, stations sit at 1 to 3 and the footer at 4, which is refused.
     */
    @Override
    public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        //不是第一个
        if (position == 0) {
            return 0;
        }
        //不是最后一个
        if (position == adapter.getStations().size() + this.recyclerView.getFooterItemCount()) {
            return 0;
        }
        int dragFlags = 0;
        // Uses the list passed to the callback, while the footer count above comes from the field.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // 上下拖动
                dragFlags = 3;
            }
        }
        return dragFlags;
    }

    @Override
    public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Moves between holders of different view types are refused.
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }
        //减去头部占用的位置
        final int fromPosition = srcHolder.getAdapterPosition() - 1;
        final int toPosition = targetHolder.getAdapterPosition() - 1;
        //开始交换
        Collections.swap(adapter.getStations(), fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Each swapped station gets its new index plus one as its order string; swapping indexes 1
        // and 2 gives "2" and "3".
        adapter.getStations().get(fromPosition).setOrder("" + (fromPosition + 1));
        adapter.getStations().get(toPosition).setOrder("" + (toPosition + 1));
        adapter.notifyItemChanged(fromPosition);
        adapter.notifyItemChanged(toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

    }

    @Override
    public void showUnsavedChanges() {
        // Confirm saves through the presenter; cancel closes the screen without saving.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(R.string.save_line);
        dialog.setMessage(getResources().getString(R.string.save_all));
        dialog.setCancelText(getResources().getString(R.string.cancel));
        dialog.setConfirmText(getResources().getString(R.string.save));
        dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.onSave();
            }
        });
        dialog.setOnCancelListener(new MessageDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                StationActivity.this.finish();
            }
        });
        dialog.show();
    }
}
