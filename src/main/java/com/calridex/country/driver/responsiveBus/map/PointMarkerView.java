/*
 * Inflates a marker layout holding a status label, a name label and an icon, and fills them for a
 * pickup or drop-off stop. The three-argument constructor does all inflation and view lookup, and
 * the shorter constructors delegate to it. setStation must come after construction, and it can be
 * called again to switch the same view between the two looks.
 */
package com.calridex.country.driver.responsiveBus.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

/**
 * 上下车点自定义View
 */
public class PointMarkerView extends RelativeLayout {

    private TextView statusView;
    private TextView nameView;
    private ImageView iconView;
    /**
     * Kept so that setStation can resolve strings, colors and drawables.
     */
    private Context context;

    /**
     * Creates the view in code without attributes.
     */
    public PointMarkerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cll_inflate_point_marker, this);
        statusView = ViewUtils.findInView(this, R.id.cll_station_status);
        nameView = ViewUtils.findInView(this, R.id.cll_station_name);
        iconView = ViewUtils.findInView(this, R.id.cll_icon);
    }


    /**
     * Sets the name, then chooses the whole look from isUp. True gives the boarding label, its
     * color and the start icon. False gives the alighting label, a color from the navigation
     * library's resources and the end icon.
     */
    public void setStation(String stationName, boolean isUp) {
        nameView.setText(stationName);
        if (isUp) {
            statusView.setText(context.getResources().getString(R.string.cll_responsive_map_up_poi));
            statusView.setTextColor(context.getResources().getColor(R.color.ygkj_c4));
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_start_poi));
        } else {
            statusView.setText(context.getResources().getString(R.string.cll_responsive_map_down_poi));
            statusView.setTextColor(context.getResources().getColor(com.amap.api.navi.R.color.c_1));
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_end_poi));
        }
    }
}
