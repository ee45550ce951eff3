/*
 * Reusable empty-state view. It paints the window background colour and inflates an icon, a
 * description and an action button. It exposes setters for their content and visibility and for
 * the button's click listener. The visibility setters take View.VISIBLE, INVISIBLE or GONE.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class ResponsiveBusDefaultEmptyPage extends RelativeLayout {

    protected ImageView iconView;
    /**
     * Not looked up in the constructor, so it stays null unless a subclass assigns it; the setter
     * below checks for that.
     */
    protected ImageView bottomDecoration;
    protected TextView describeView;
    protected Button actionButton;
    public ResponsiveBusDefaultEmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.windowBackground);
        // The two-argument inflate attaches the layout's views directly to this page.
        LayoutInflater.from(context).inflate(R.layout.cll_inflate_responsive_bus_default_empty_page, this);

        iconView = findViewById(R.id.cll_comp_icon);
        describeView = findViewById(R.id.cll_comp_describe);
        actionButton = findViewById(R.id.cll_comp_action);
    }

    /**
     * 设置 ActionDescribe
     */
    public void setActionDescribe(String describe) {
        actionButton.setText(describe);
    }

    /**
     * 设置 action 的显示与隐藏
     */
    public void setActionVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    /**
     * 设置 底部装饰 的显示与隐藏
     */
    public void setBottomDecorationVisibility(int visibility) {
        if (bottomDecoration != null) {
            bottomDecoration.setVisibility(visibility);
        }
    }

    /**
     * 设置 Describe
     */
    public void setDescribe(String describe) {
        describeView.setText(describe);
    }

    /**
     * 设置 describe 的显示与隐藏
     */
    public void setDescribeVisibility(int visibility) {
        describeView.setVisibility(visibility);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * 设置空页面监听
     */
    public void setOnEmptyListener(View.OnClickListener listener) {
        // The listener goes on the action button only; taps elsewhere on the page are not handled
        // here.
        actionButton.setOnClickListener(listener);
    }


}
