/*
 * Wraps an AMap so camera moves and UI-control switches can be chained: each method applies one
 * change to the map or its UiSettings and returns the same helper. The map is fixed at
 * construction, and each setter fetches getUiSettings afresh rather than keeping it.
 */
package com.calridex.country.driver.module.bus;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/** 设置地图的镜头及界面控件 */
public class MapSettingsHelper {
    public MapSettingsHelper(AMap amap) {
        // Every method calls straight into this map, so it must not be null.
        this.map = amap;
    }

    /**
     * 地图镜头的改变
     *
     * @param latLng   经纬度
     * @param zoom     缩放到的级别
     * @param animated 是否以动画形式来改变
     */
    public MapSettingsHelper moveCamera(
        LatLng latLng, float zoom, boolean animated) {
        // One update sets target and zoom together, so a single move covers both; e.g.
        // moveCamera(p, 16f, true) pans and zooms to p at level 16 in one animated step.
        final CameraUpdate update =
            CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        // animateCamera eases to the target, while moveCamera jumps there at once.
        if (animated) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
        // Returns this so calls chain, e.g. helper.moveCamera(p, 15f,
        // false).setRotateEnabled(false).
        return this;
    }

    /**
     * 设置地图是否可以旋转
     *
     * @param enabled true，可以旋转，false不可以旋转
     */
    public MapSettingsHelper setRotateEnabled(boolean enabled) {
        map.getUiSettings().setRotateGesturesEnabled(enabled);
        return this;
    }

    /**
     * 设置地图是否可以控制倾角
     *
     * @param enabled true，可控制倾角, false不可控制倾角
     */
    public MapSettingsHelper setTiltEnabled(boolean enabled) {
        map.getUiSettings().setTiltGesturesEnabled(enabled);
        return this;
    }

    /**
     * 设置地图Logo的位置
     *
     * @param position logo的位置
     */
    public MapSettingsHelper setLogoPosition(int position) {
        // position is passed straight to UiSettings.setLogoPosition, with no range check here.
        map.getUiSettings().setLogoPosition(position);
        return this;
    }

    /**
     * 设置地图是否显示定位按钮
     *
     * @param enabled true,显示 false不显示
     */
    public MapSettingsHelper setMyLocationButtonEnabled(boolean enabled) {
        map.getUiSettings().setMyLocationButtonEnabled(enabled);
        return this;
    }

    /**
     * 设置地图是否显示缩放按钮
     *
     * @param enabled true,显示 false不显示
     */
    public MapSettingsHelper setZoomControlsEnabled(boolean enabled) {
        map.getUiSettings().setZoomControlsEnabled(enabled);
        return this;
    }

    /**
     * 设置地图是否显示比例尺
     */
    public MapSettingsHelper setScaleControlsEnabled(boolean enabled) {
        map.getUiSettings().setScaleControlsEnabled(enabled);
        return this;
    }

    /**
     * 设置地图是否显示指南针
     */
    public MapSettingsHelper setCompassEnabled(boolean enabled) {
        map.getUiSettings().setCompassEnabled(enabled);
        return this;
    }

    /**
     * Held for the helper's lifetime; the helper neither replaces nor releases it.
     */
    private AMap map;
}
