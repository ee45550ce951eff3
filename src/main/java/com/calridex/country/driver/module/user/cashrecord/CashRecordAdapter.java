/*
 * Feeds a RecyclerView with withdrawal records, framed by one fixed header row and one load-more
 * footer row. The caller fills the list through setRecords and drives the footer's state with
 * showFooterLoading, showEmpty and hideLoading. Binding the footer row calls the registered
 * LoadMoreListener whenever the footer reports it can load more. Positions are offset by one for
 * the header, so record i sits at adapter position i + 1 and the footer always comes last.
 */
package com.calridex.country.driver.module.user.cashrecord;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.country.driver.api.model.RecordItem;
import com.calridex.country.driver.widget.LoadMoreFooter;
import com.calridex.country.driver.widget.LoadMoreListener;
import com.calridex.country.driver.widget.LoadMoreViewHolder;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.b;
import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理账单列表
 */

public class CashRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * A single footer view is created with the adapter. Its state decides whether binding the
     * footer row asks for more data.
     */
    private LoadMoreFooter footer;


    /**
     * The adapter owns this list. setRecords copies entries into it, so the caller's list is never
     * held.
     */
    private List<RecordItem> records;

    private LoadMoreListener loadMoreListener;

    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_ITEM = 1;

    private static final int VIEW_TYPE_FOOTER = 2;

    public CashRecordAdapter(Context context) {
        this.context = context;
        footer = new LoadMoreFooter(context);
        records = new ArrayList<>();
    }

    /**
     * Without a listener, the footer row still shows, but binding it never requests more data.
     */
    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void showFooterLoading() {
        footer.startLoading();
    }

    public void showEmpty() {
        footer.showEnd();
    }

    public void hideLoading() {
        footer.reset();
    }

    /**
     * Replaces the list rather than appending to it, so a caller paging through results must pass
     * the full accumulated list each time. A null argument makes addAll throw after the old
     * entries have already been cleared.
     */
    public void setRecords(List<RecordItem> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Two extra rows hold the header and footer. With an empty list the count is 2, so the
        // header and footer still show and the footer may trigger a load right away.
        return records.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records, position 0 is the header, positions 1 to 3 are items and position 4 is
        // the footer.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position <= records.size()) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_FOOTER;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(parent);
            case VIEW_TYPE_ITEM:
                return new ItemViewHolder(parent);
            case VIEW_TYPE_FOOTER:
                // Wraps the shared footer instance instead of inflating a new view.
                return new LoadMoreViewHolder(footer);
        }
        // Not reached in practice, since getItemViewType only returns the three types above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_ITEM:
                // Subtracts one to skip the header row, so position 1 reads records.get(0).
                RecordItem record = records.get(position - 1);
                ItemViewHolder h = (ItemViewHolder) holder;
                // Every status branch rewrites all four views because holders are recycled. A
                // status outside 0 to 3 sets nothing, and the row keeps whatever the holder last
                // showed.
                switch (record.getStatus()) {
                    case 0:
                        h.nameView.setText(record.getName());
                        h.timeView.setText(b.a(record.getCreateTime()));
                        // Status 0 shows no badge: empty text and background resource 0 clear what
                        // a recycled holder may still carry.
                        h.statusView.setText("");
                        h.statusView.setBackgroundResource(0);
                        h.feeView.setText(b.b(record.getMoney()));
                        h.feeView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_3));
                        break;
                    case 1:
                        h.nameView.setText(record.getName());
                        h.timeView.setText(b.a(record.getCreateTime()));
                        h.statusView.setText("提现中");
                        h.statusView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c6_5));
                        h.statusView.setBackgroundResource(R.drawable.cll_bg_get_cash_receive);
                        h.feeView.setText(b.b(record.getMoney()));
                        h.feeView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_3));
                        break;
                    case 2:
                        h.nameView.setText(record.getName());
                        h.timeView.setText(b.a(record.getCreateTime()));
                        h.statusView.setText("提现成功");
                        h.statusView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_3));
                        h.statusView.setBackgroundResource(R.drawable.cll_bg_get_cash_success);
                        h.feeView.setText(b.b(record.getMoney()));
                        h.feeView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_3));
                        break;
                    case 3:
                        h.nameView.setText(record.getName());
                        h.timeView.setText(b.a(record.getCreateTime()));
                        // Only the failed status colors the badge and the amount with ygkj_c3_5
                        // instead of ygkj_c3_3.
                        h.statusView.setText("提现失败");
                        h.statusView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_5));
                        h.statusView.setBackgroundResource(R.drawable.cll_bg_get_cash_failed);
                        h.feeView.setText(b.b(record.getMoney()));
                        h.feeView.setTextColor(ContextCompat.getColor(context, R.color.ygkj_c3_5));
                        break;
                }
                break;
            case VIEW_TYPE_FOOTER:
                // Binding the footer means it has come into view. Paging is triggered here, gated
                // by footer.canLoadMore() so that footer state, not scroll position alone, decides
                // whether another request fires.
                if (this.loadMoreListener != null && footer.canLoadMore()) {
                    loadMoreListener.onLoadMore();
                }
                break;
        }
    }

    /**
     * The header row is inflated from a fixed layout and never bound.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cll_apt_cash_record_header, parent, false));
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        //提现项目
        private TextView nameView;

        //提现状态
        private TextView statusView;

        //提现时间
        private TextView timeView;

        // 手续费
        private TextView feeView;


        /**
         * Looks up the four text views once, so binding only has to set their contents.
         */
        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cll_apt_cash_record_item, parent, false));
            nameView = ViewUtils.findInView(itemView, R.id.cll_name);
            statusView = ViewUtils.findInView(itemView, R.id.cll_cash_status);
            timeView = ViewUtils.findInView(itemView, R.id.cll_time);
            feeView = ViewUtils.findInView(itemView, R.id.cll_fee);
        }
    }


}
