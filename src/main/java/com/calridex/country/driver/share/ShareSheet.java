/*
 * Concrete share controller with String results. It fills the action sheet with rows for WeChat
 * timeline, Weibo, Qzone, QQ, WeChat and a cancel row, in that display order, and turns a finished
 * share's mode code into a Chinese success message.
 */
package com.calridex.country.driver.share;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.widget.BaseListAdapter;
import com.calridex.driver.standard.R;
import dev.calnotia.chelaile.support.widget.sheet.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享listview
 */

public class ShareSheet extends ShareController<String> {

    public ShareSheet(Activity activity) {
        super(activity);
    }

    @Override
    protected void configureDialog(ActionSheet dialog) {
        // Each id matches a case in handleResult: 1 to 5 for the platforms and -1 for cancel.
        List<ShareItem> list = new ArrayList<>();
        ShareItem timelineItem = new ShareItem();
        timelineItem.setId(2);
        timelineItem.setTitle(activity.getString(R.string.cll_share_wxcirlce));
        timelineItem.setIconRes(R.drawable.more_share_friends_ic);
        list.add(timelineItem);

        ShareItem weiboItem = new ShareItem();
        weiboItem.setId(5);
        weiboItem.setTitle(activity.getString(R.string.cll_share_sina_weibo));
        weiboItem.setIconRes(R.drawable.more_share_sina_ic);
        list.add(weiboItem);

        ShareItem qzoneItem = new ShareItem();
        qzoneItem.setId(4);
        qzoneItem.setTitle(activity.getString(R.string.cll_share_qzone));
        qzoneItem.setIconRes(R.drawable.more_share_zone_ic);
        list.add(qzoneItem);

        ShareItem qqItem = new ShareItem();
        qqItem.setId(3);
        qqItem.setTitle(activity.getString(R.string.cll_share_qq));
        qqItem.setIconRes(R.drawable.more_share_qq_ic);
        list.add(qqItem);

        ShareItem wechatItem = new ShareItem();
        wechatItem.setId(1);
        wechatItem.setTitle(activity.getString(R.string.cll_share_wechat));
        wechatItem.setIconRes(R.drawable.more_share_weixin_ic);
        list.add(wechatItem);

        // The cancel row sets no icon, so convert gives its ImageView resource 0.
        ShareItem cancelItem = new ShareItem();
        cancelItem.setId(-1);
        cancelItem.setTitle(activity.getString(R.string.cancel));
        list.add(cancelItem);

        BaseListAdapter<ShareItem,
                BaseListAdapter.ViewHolder> adapter = new BaseListAdapter<ShareItem, BaseListAdapter.ViewHolder>
                (activity, R.layout.cll_apt_share_sheet_item, list) {

            @Override
            protected void convert(BaseListAdapter.ViewHolder holder, int position, ShareItem item) {
                ImageView iconImg = holder.getView(R.id.cll_apt_prefix_img);
                TextView titleTv = holder.getView(R.id.cll_apt_content_tv);

                iconImg.setImageResource(item.getIconRes());
                titleTv.setText(item.getTitle());
            }

            // Returns the item's platform code instead of its position, so the selected row's id
            // can be used directly as the share mode.
            @Override
            public long getItemId(int position) {
                ShareItem item = getItem(position);
                return item.getId();
            }
        };
        dialog.setAdapter(adapter);
    }

    /**
     * Codes follow createListener: 1 WeChat friend, 2 timeline, 3 QQ, 4 Qzone, 5 Weibo. Any other
     * code gets the generic unknown-share message.
     */
    @Override
    protected String getSuccessMessage(int shareMode) {
        switch (shareMode) {
            case 1:
                return "微信分享成功";
            case 2:
                return "朋友圈分享成功";
            case 3:
                return "QQ分享成功";
            case 4:
                return "QQ空间分享成功";
            case 5:
                return "新浪微博分享成功";
        }
        return "未知分享成功";
    }
}
