/*
 * Hosts the turn-by-turn navigation screen that takes a driver to the stop of the current
 * responsive-bus order and lets them confirm that the passenger boarded or got off. onCreate wires
 * the navigation view and the shared AMapNavi instance to this activity as listener, then hands
 * the launch intent to the presenter, which calls back drawRoute. A successful route calculation
 * arrives in onCalculateRouteSuccess, which starts navigation. Spoken guidance and reroute tips go
 * through the inherited speech synthesizer, and the navigation view follows the activity lifecycle
 * through onResume, onPause and onDestroy.
 */
package com.calridex.country.driver.responsiveBus.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.responsiveBus.customView.RerouteDialog;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;
import dev.calnotia.chelaile.support.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResponsiveBusMapActivity extends PresenterActivity<ResponsiveBusMapPresenter> implements ResponsiveBusMapView, View.OnClickListener, AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {

    private static final String TAG2 = "busdev" + ResponsiveBusMapActivity.class.getSimpleName();

    protected AMapNaviView naviView;
    protected AMapNavi navi;
    private TextView confirmView;

    @Override
    protected ResponsiveBusMapPresenter createPresenter2() {
        // The presenter gets this activity as its Context, which it uses for resources, the
        // distance search and the order API.
        return new ResponsiveBusMapPresenterImpl(this);
    }

    @Override
    public void showError(String error) {
        TipToast.show2(this, error);
    }

    @Override
    public void showToast(String text) {
        TipToast.show2(this, text);
    }

    @Override
    public void showRerouteTip(String text) {
        // Current speech is stopped before the tip is spoken, so a new reroute tip replaces
        // guidance that is already playing.
        synthesizer.stop();
        speak(text);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void drawRoute(GeoPoint fromGeo, GeoPoint toGeo) {
        List<NaviLatLng> startList = new ArrayList<>();
        List<NaviLatLng> endList = new ArrayList<>();
        List<NaviLatLng> wayPointList = new ArrayList<>();

        NaviLatLng fromPoint = new NaviLatLng(fromGeo.toGcj().getLat(), fromGeo.toGcj().getLng());
        NaviLatLng toPoint = new NaviLatLng(toGeo.toGcj().getLat(), toGeo.toGcj().getLng());
        startList.add(fromPoint);
        endList.add(toPoint);
        // If strategyConvert throws, strategy stays 0 and the route is still calculated with that
        // value.
        int strategy = 0;
        try {
            //再次强调，最后一个参数为false
            strategy = navi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        navi.calculateDriveRoute(startList, endList, wayPointList, strategy);
    }

    @Override
    public void showConfirmText(String phone, boolean isBoarding) {
        // The text is set only for a number of at least 11 characters, and it shows the last four:
        // 12345678901 gives 8901. A null, empty or shorter number leaves the label as it was.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            if (isBoarding) {
                confirmView.setText(getString(R.string.cll_responsive_bus_order_detail_confirm_aboard, phone.substring(phone.length() - 4)));
            } else {
                confirmView.setText(getString(R.string.cll_responsive_bus_order_detail_confirm_get_off, phone.substring(phone.length() - 4)));
            }
        }
    }

    @Override
    public void showExitDialog() {
        RerouteDialog dialog = new RerouteDialog(this);
        // Accepting the dialog returns RESULT_OK with an empty intent to the launching screen
        // before this one closes.
        dialog.setRerouteListener(() -> {
            setResult(RESULT_OK, new Intent());
            finishPage();
        });
        dialog.show();
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Only this overload speaks the guidance text; the single-argument overload below just logs
     * it.
     */
    @Override
    public void onGetNavigationText(int i, String s) {
        Logger.info("devtest", "onGetNavigationText111 == " + s);
        speak(s);
    }

    @Override
    public void onGetNavigationText(String s) {
        Logger.info("devtest", "onGetNavigationText222 == " + s);

    }

    @Override
    public void onEndEmulatorNavi() {
        Log.d(TAG2, "模拟导航停止: ");
    }

    @Override
    public void onArriveDestination() {
        Log.d(TAG2, "到达目的地: ");
    }

    @Override
    public boolean onNaviBackClick() {
        Log.d(TAG2, "     导航页面左下角返回按钮的回调接口 false-由SDK主动弹出『退出导航』对话框，true-SDK不主动弹出『退出导航对话框』，由用户自定义: ");

        // Returning false leaves the exit confirmation dialog to the navigation SDK; confirming
        // that dialog then arrives in onNaviCancel.
        return false;
    }

    @Override
    public void onNaviCancel() {
        Log.d(TAG2, "导航页面左下角返回按钮点击后弹出的『退出导航对话框』中选择『确定』后的回调接口: ");

        // Confirming the SDK exit dialog closes this screen.
        finishPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_responsive_bus_map);

        naviView = ViewUtils.findById(this, R.id.navi_view);
        // The navigation view has to receive onCreate with the saved state before it is used. The
        // same holds for the lifecycle calls forwarded in onResume, onPause and onDestroy.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        // The AMapNavi instance comes from the application context. This activity registers itself
        // as navigation and parallel-road listener and destroys the instance in onDestroy.
        navi = AMapNavi.getInstance(getApplicationContext());
        navi.addAMapNaviListener(this);
        navi.addParallelRoadListener(this);
        //内置语音播报默认关闭 false
        navi.setUseInnerVoice(false, true);

        naviView.getViewOptions().setAutoLockCar(true);
        confirmView = ViewUtils.findById(this, R.id.cll_confirm);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_confirm);
        // This is the last setup step because the presenter may call drawRoute and showConfirmText
        // right away, so the navigation instance, its listeners and the confirm view must already
        // be in place.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行naviView.onResume (),实现导航界面的生命周期管理
        naviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the navigation view, stops and destroys the navigation instance, and stops
        // speech before the base class is torn down.
        naviView.onDestroy();
        navi.stopNavi();
        navi.destroy();
        synthesizer.stop();

        super.onDestroy();
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviMapMode(int showMode) {
        Log.d(TAG2, "导航界面地图状态的回调: " + showMode);
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapCameraInfo, AMapNaviCameraInfo aMapCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {
        Log.d(TAG2, "界面全览按钮的点击回调: ");
    }

    @Override
    public void onLockMap(boolean isLock) {
        Log.d(TAG2, "是否锁定地图的回调: " + isLock);
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    @Override
    public void onNaviSetting() {
        Log.d(TAG2, "面右下角功能设置按钮的回调接口: ");
    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cll_confirm) {
            presenter.onConfirmClick();
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * Left empty: navigation is started from the AMapCalcRouteResult overload below instead.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Starts navigation on the calculated route as soon as calculation succeeds; the failure
        // callback is empty, so a failed calculation starts nothing.
        navi.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }


}
