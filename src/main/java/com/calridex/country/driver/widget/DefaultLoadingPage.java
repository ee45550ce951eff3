/*
 * Shows a loading screen by inflating a fixed layout into this view. Its single text label can be
 * set through setDescribe or reached through the public field.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public final class DefaultLoadingPage extends RelativeLayout {
    /**
     * Filled in the constructor; public so callers can style the label directly.
     */
    public TextView describeView;

    public DefaultLoadingPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.windowBackground);
        LayoutInflater.from(context).inflate(R.layout.cll_inflate_default_loading_page, this);
        describeView = findViewById(R.id.cll_loading_text_1);
    }

    public void setDescribe(String describe) {
        describeView.setText(describe);
    }
}
