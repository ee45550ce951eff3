/*
 * Tab title item for the order list: it inflates a title text and a divider, and switches between
 * a selected and an unselected style. Until setOrderIsSelect is called, the inflated layout's own
 * styling applies.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

public class ResponsiveBusOrderItemView extends LinearLayout {

    /**
     * Kept for the colour lookups in setOrderIsSelect.
     */
    private Context context;

    private TextView titleView;
    private View dividerView;

    public ResponsiveBusOrderItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponsiveBusOrderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_order_title, this, true);
        titleView = ViewUtils.findInView(this, R.id.cll_responsive_bus_order_text);
        dividerView = ViewUtils.findInView(this, R.id.cll_responsive_bus_order_divide);
    }

    /**
     * Selected means 15sp bold text in colour c_23 with the divider shown. Unselected means 13sp
     * normal white text with the divider INVISIBLE, so the divider keeps its space and the item's
     * height stays the same in both states.
     */
    public void setOrderIsSelect(boolean isSelect) {
        if(isSelect){
            titleView.setTextSize(15);
            titleView.setTextColor(ContextCompat.getColor(context, com.amap.api.navi.R.color.c_23));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dividerView.setVisibility(VISIBLE);
        } else {
            titleView.setTextSize(13);
            titleView.setTextColor(ContextCompat.getColor(context, com.amap.api.navi.R.color.white));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dividerView.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
