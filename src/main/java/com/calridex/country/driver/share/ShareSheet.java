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

    /**
     * The dialog is built inside the super constructor, so configureDialog runs before any field
     * of this subclass is initialised.
     */
    public ShareSheet(Activity activity) {
        super(activity);
    }

    @Override
    protected void configureDialog(ActionSheet dialog) {
        // List order sets the display order. Each id must match a handleResult code, because
        // getItemId returns it as the selected item's id.
        List<ShareItem> list = new ArrayList<>();
        ShareItem shareItem1 = new ShareItem();
        shareItem1.setId(2);
        shareItem1.setTitle(activity.getString(R.string.cll_share_wxcirlce));
        shareItem1.setIconRes(R.drawable.more_share_friends_ic);
        list.add(shareItem1);

        ShareItem shareItem5 = new ShareItem();
        shareItem5.setId(5);
        shareItem5.setTitle(activity.getString(R.string.cll_share_sina_weibo));
        shareItem5.setIconRes(R.drawable.more_share_sina_ic);
        list.add(shareItem5);

        ShareItem shareItem4 = new ShareItem();
        shareItem4.setId(4);
        shareItem4.setTitle(activity.getString(R.string.cll_share_qzone));
        shareItem4.setIconRes(R.drawable.more_share_zone_ic);
        list.add(shareItem4);

        ShareItem shareItem3 = new ShareItem();
        shareItem3.setId(3);
        shareItem3.setTitle(activity.getString(R.string.cll_share_qq));
        shareItem3.setIconRes(R.drawable.more_share_qq_ic);
        list.add(shareItem3);

        ShareItem shareItem = new ShareItem();
        shareItem.setId(1);
        shareItem.setTitle(activity.getString(R.string.cll_share_wechat));
        shareItem.setIconRes(R.drawable.more_share_weixin_ic);
        list.add(shareItem);

        ShareItem shareItem2 = new ShareItem();
        // The cancel row has no icon, so its iconRes stays 0 when bound.
        shareItem2.setId(-1);
        shareItem2.setTitle(activity.getString(R.string.cancel));
        list.add(shareItem2);

        BaseListAdapter<ShareItem,
                BaseListAdapter.ViewHolder> adapter = new BaseListAdapter<ShareItem, BaseListAdapter.ViewHolder>
                (activity, R.layout.cll_apt_share_sheet_item, list) {

            @Override
            protected void convert(BaseListAdapter.ViewHolder holder, int position, ShareItem item) {
                ImageView iconImg = (ImageView) holder.getView(R.id.cll_apt_prefix_img);
                TextView titleTv = (TextView) holder.getView(R.id.cll_apt_content_tv);

                iconImg.setImageResource(item.getIconRes());
                titleTv.setText(item.getTitle());
            }

            @Override
            public long getItemId(int position) {
                ShareItem item = getItem(position);
                return item.getId();
            }
        };
        dialog.setAdapter(adapter);
    }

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
        // Returned for any mode outside 1 to 5.
        return "未知分享成功";
    }
}
