/*
 * Shows an empty-state screen. The constructor paints the window background, inflates a fixed
 * layout into this RelativeLayout and stores its icon, description text and action button. Each
 * public method then passes one text, image, visibility or click setting to one of those children.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class DefaultEmptyPage extends RelativeLayout {

    protected ImageView bottomDecoration;
    protected ImageView icon;
    protected TextView describeView;
    protected Button actionButton;

    /**
     * Using this view as the inflate root attaches the layout's children directly to the page,
     * which is why findViewById on the page finds them; the lookups must follow the inflate call
     * or they return null.
     */
    public DefaultEmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.windowBackground);
        LayoutInflater.from(context).inflate(R.layout.cll_inflate_default_empty_page, this);
        icon = findViewById(R.id.cll_comp_icon);
        describeView = findViewById(R.id.cll_comp_describe);
        actionButton = findViewById(R.id.cll_comp_action);
    }

    public void setActionVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public void setActionDescribe(String describe) {
        actionButton.setText(describe);
    }

    public void setDescribeVisibility(int visibility) {
        describeView.setVisibility(visibility);
    }

    /**
     * Does nothing while the decoration field is null.
     */
    public void setBottomDecorationVisibility(int visibility) {
        if (bottomDecoration != null) {
            bottomDecoration.setVisibility(visibility);
        }
    }

    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setDescribe(String describe) {
        describeView.setText(describe);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * The listener goes on the action button only, so taps elsewhere on the page are not reported.
     */
    public void setOnEmptyListener(View.OnClickListener onEmptyListener) {
        actionButton.setOnClickListener(onEmptyListener);
    }
}
