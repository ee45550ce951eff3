/*
 * Driver order screen that combines an AMap map with a sliding panel of orders. The constructor
 * inflates the layout, binds views, configures the map and wires the panel callbacks in that
 * order, because each later step uses views found by bindViews. Order-list events arrive through
 * OrderPanelLayout and are forwarded to the single OrderPageListener. updateData redraws the
 * route, refits the camera and replaces the station markers. A tracking flag, shared by the locate
 * button, map touches and updateData, switches between following the driver and a plain position
 * marker; the host must relay onResume, onPause and onDestroy to the map.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.route.GeoUtils;
import com.calridex.country.driver.location.AmapLocationCallback;
import com.calridex.country.driver.location.LocationHelper;
import com.calridex.country.driver.location.LocationInfo2;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.module.bus.MapSettingsHelper;
import com.calridex.country.driver.nav.LatLngConverter;
import com.calridex.country.driver.responsiveBus.map.DottedRoutePolylineDrawer;
import com.calridex.country.driver.responsiveBus.map.PointMarkerView;
import com.calridex.country.driver.responsiveBus.map.PolylineLayer;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.DisplayUtils;
import dev.calnotia.androidkit.utils.h;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.support.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderPage extends LinearLayout implements AMap.OnCameraChangeListener, View.OnClickListener, AMap.OnMapLoadedListener {

    private static final String TAG = "wuzhen" + OrderPage.class.getSimpleName();

    /**
     * Receives personal-entry clicks and the order events forwarded from the panel; it is null
     * until setOrderPageListener is called, and events before that are dropped.
     */
    private OrderPageListener listener;

    private SlidingUpPanelLayout slidingPanel;

    private MapView mapView;
    private AMap aMap;
    private ImageView locateButton;
    private LinearLayout personalEnter;
    private LinearLayout dragView;
    private OrderPanelLayout orderPanelLayout;
    /**
     * Wrapper over aMap used for the UI settings and for the camera move in onMapLoaded;
     * startTracking builds its own wrapper instead.
     */
    private MapSettingsHelper cameraController;
    private Context context;

    /**
     * Created on the first showRoutes call and reused afterwards; clearRoutes does nothing while
     * it is null.
     */
    private PolylineLayer<GeoPoint> overlayManager;
    /**
     * True while the camera follows the driver with location type 4. startTracking sets it;
     * showNormalLocation clears it, and any map touch triggers that.
     */
    private boolean tracking;
    /**
     * When false, the locate button opens the GPS dialog instead of starting tracking.
     */
    private boolean gpsEnabled = true;
    /**
     * True when the last finished camera change ended below zoom 15.
     */
    private boolean lowZoom = true;

    /**
     * Station markers currently on the map, kept so the next updateData can remove them.
     */
    private List<Marker> markers = new ArrayList<>();



    public OrderPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_map_order_page, this, true);
        bindViews();
        initMap();
        setupPanelListeners();

        // Both views report to onClick below, which tells them apart by id.
        ViewUtils.setOnClickListeners(this, locateButton, personalEnter);
    }

    /**
     * Leaves tracking mode: shows the gray locate icon and switches to location type 5, the same
     * style initMap installs at start-up.
     */
    private void showNormalLocation() {
        tracking = false;
        locateButton.setImageResource(R.drawable.ic_gray_transit_locate);
        aMap.setMyLocationStyle(aMap.getMyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_my_position_ic))
                .strokeColor(ContextCompat.getColor(context, android.R.color.transparent))
                .radiusFillColor(ContextCompat.getColor(context, android.R.color.transparent))
                .myLocationType(5));
    }

    private void clearRoutes() {
        if (overlayManager != null) {
            overlayManager.clear();
        }
    }

    private void setupPanelListeners() {
        slidingPanel.setPanelStateListener(new SlidingUpPanelLayout.PanelStateListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Only the collapsed state passes false; every other state passes true.
                if (SlidingUpPanelLayout.PanelState.COLLAPSED.equals(newState)) {
                    orderPanelLayout.setNoNetworkPosition(false);
                } else {
                    orderPanelLayout.setNoNetworkPosition(true);
                }
            }
        });
        // Each callback is passed on unchanged, completing the chain from OrderListView to
        // OrderPanelLayout to this page to the OrderPageListener.
        orderPanelLayout.setOrderLayoutListener(new OrderPanelLayout.OrderLayoutListener() {
            @Override
            public void onErrorRetry() {
                if (listener != null) {
                    listener.onErrorRetry();
                }
            }

            @Override
            public void onRecoverOrder(long orderId) {
                if (listener != null) {
                    listener.onRecoverOrder(orderId);
                }
            }

            @Override
            public void onOrderDetail(BusOrder order) {
                if (listener != null) {
                    listener.onOrderDetail(order);
                }
            }

            @Override
            public void onOrderAction(long orderId, int action) {
                if (listener != null) {
                    listener.onOrderAction(orderId, action);
                }
            }

            @Override
            public void onTabSelected(int position) {
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
    }

    /**
     * 地图相关初始化
     * */
    private void initMap() {

        // onCreate must run before getMap so the map object exists; passing null means no saved
        // state is restored.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        // Stored so that onMapLoaded can move the camera through the same helper.
        cameraController = new MapSettingsHelper(aMap);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        //设置一些amap的属性
        try {
            MapSettingsHelper settings = cameraController;
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setRotateEnabled(false);
            settings.setTiltEnabled(false);
            settings.setLogoPosition(2);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(this, "应用在后台，内部 getUiSettings 可能为空");
        }

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 自定义定位蓝点图标
        aMap.setMyLocationStyle(aMap.getMyLocationStyle().
                myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_my_position_ic)).
                strokeColor(ContextCompat.getColor(context, android.R.color.transparent)).
                radiusFillColor(ContextCompat.getColor(context, android.R.color.transparent)).
                        myLocationType(5));

        // Any touch on the map while tracking clears tracking and switches back to the
        // non-following style.
        aMap.setOnMapTouchListener(motionEvent -> {
            if (tracking) {
                showNormalLocation();
            }
        });
    }

    private void bindViews() {
        slidingPanel = ViewUtils.findInView(this, R.id.cll_sliding_layout);
        mapView = ViewUtils.findInView(this, R.id.cll_mapview);
        locateButton = ViewUtils.findInView(this, R.id.cll_mapview_my_location);
        personalEnter = ViewUtils.findInView(this, R.id.cll_personal_enter);
        dragView = ViewUtils.findInView(this, R.id.cll_dragView);
        orderPanelLayout = ViewUtils.findInView(this, R.id.cll_panel);
        // The panel starts collapsed. The state listener is attached later, in
        // setupPanelListeners, so this initial state is set before any listener is registered.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Enters tracking mode even when there is no location fix yet; in that case only the icon and
     * location style change, and the camera stays where it is.
     */
    private void startTracking() {
        tracking = true;
        if (aMap.getMyLocation() != null) {
            // This GeoPoint constructor takes longitude before latitude, tagged as GCJ;
            // LatLngConverter turns it back into an AMap LatLng for a move at zoom 16.
            GeoPoint geoPoint = new GeoPoint("gcj", aMap.getMyLocation().getLongitude(), aMap.getMyLocation().getLatitude());

            new MapSettingsHelper(aMap).moveCamera(LatLngConverter.toLatLng(geoPoint), 16.0F, true);
        }
        locateButton.setImageResource(R.drawable.ic_gray_transit_track_locate);
        aMap.setMyLocationStyle(aMap.getMyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_my_position_ic))
                .strokeColor(ContextCompat.getColor(context, android.R.color.transparent))
                .radiusFillColor(ContextCompat.getColor(context, android.R.color.transparent))
                .myLocationType(4));
    }

    private void showGpsDialog() {
        // The dialog dismisses itself before either callback runs, so the empty negative handler
        // just leaves it closed.
        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        dialog.setTitleVisible(false);
        dialog.setContent("开启GPS");
        dialog.setContentSize(16f);
        dialog.setContentColor(getResources().getColor(com.amap.api.navi.R.color.f_c_1));
        dialog.setPositiveColor(getResources().getColor(com.amap.api.navi.R.color.c_1_d));
        dialog.setNegativeColor(getResources().getColor(com.amap.api.navi.R.color.c_33));
        dialog.setNegativeText(getResources().getString(R.string.cancel));
        dialog.setPositiveText(getResources().getString(R.string.confirm_2));
        dialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onPositiveClick() {
                // If GPS is switched off, the user is sent through h.b; if GPS is on, the app
                // settings screen is opened instead.
                if (!GeoUtils.isGpsEnabled(getContext())) {
                    h.b(getContext());
                } else {
                    GeoUtils.openAppSettings(getContext());
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    private void showRoutes(List<GeoPoint> routes) {
        // Created once with argument 2 and then reused; each call swaps in a new drawer for the
        // given points and adds it to the map.
        if (overlayManager == null) {
            overlayManager = new PolylineLayer<>(2);
        }
        DottedRoutePolylineDrawer routesDrawer = new DottedRoutePolylineDrawer(mapView, routes);
        overlayManager.setDrawer(routesDrawer);
        overlayManager.addToMap(aMap);
    }

    /**
     * Animates the camera to fit the route, leaving 30dp on the left and right, 65dp plus the
     * value from DisplayUtils.getStatusBarHeight at the top, and 235dp at the bottom, which clears the sliding panel.
     */
    private void fitBounds(List<GeoPoint> data) {
        // The route's bounding corners and their midpoint are passed to GeoUtils.buildBounds to
        // form the area to frame.
        LatLng[] bounds = GeoUtils.toBoundsCorners(data);
        GeoPoint mid = GeoUtils.midpoint(bounds);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(GeoUtils.buildBounds(mid, bounds),
                DisplayUtils.dp2px(context, 30),
                DisplayUtils.dp2px(context, 30),
                DisplayUtils.dp2px(context, 65) + DisplayUtils.getStatusBarHeight(context),
                DisplayUtils.dp2px(context, 235)));
    }

    public void updateData(List<GeoPoint> route, List<RouteStop> allStations) {
        // The old route is removed first, so a null or empty route leaves no line and no camera
        // move.
        clearRoutes();
        if (route != null && !route.isEmpty()) {
            showRoutes(route);
            fitBounds(route);
        }

        // remove() takes each marker off the map; clearing the list then drops the references so
        // stale markers are not removed twice.
        if (!markers.isEmpty()) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        markers.clear();
        if (allStations != null && !allStations.isEmpty()) {
            for (RouteStop station : allStations) {
                PointMarkerView markerView = new PointMarkerView(context);
                markerView.setStation(station.getStopName(), station.isStart());
                // Each station view is rendered to a bitmap icon. Anchor (0.5, 1) puts the icon's
                // bottom centre on the stop's coordinate, and zIndex 3 layers it above overlays
                // with a lower z.
                Marker stationMarker = aMap.addMarker(new MarkerOptions().zIndex(3.0F).icon(BitmapDescriptorFactory.fromView(markerView)).
                        position(new LatLng(station.getLocation().getLat(), station.getLocation().getLng())).anchor(0.5f, 1f));

                markers.add(stationMarker);
            }

        } else {
            // No stations means following the driver, even when a route was drawn. For example, a
            // route with an empty station list starts the fit animation, and then startTracking
            // may move the camera to the driver at zoom 16.
            startTracking();
        }

    }

    public void showErrorPage(String message) {
        orderPanelLayout.showErrorPage(message);
    }

    public void showOrders(List<BusOrder> orders, int tab) {
        orderPanelLayout.showOrders(orders, tab);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        float currentZoom = cameraPosition.zoom;
        Logger.debug(this , "currentZoom == " + currentZoom);
        // The threshold is inclusive: zoom 15.0 clears lowZoom, while 14.9 sets it.
        if (currentZoom >= 15.0F) {
            if (lowZoom) {
                lowZoom = false;
            }
        } else {
            if (!lowZoom) {
                lowZoom = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cll_personal_enter:
                if(listener != null){
                    listener.onPersonalEnter();
                }
                break;
            case R.id.cll_mapview_my_location:
                // Tapping while already tracking does nothing.
                if (gpsEnabled) {
                    if (!tracking) {
                        startTracking();
                    }
                } else {
                    showGpsDialog();
                }
                break;
        }
    }

    /**
     * Runs once the map has finished loading and asks LocationHelper for the current position.
     */
    @Override
    public void onMapLoaded() {
        /**
         * 获取当前位置坐标
         * */
        LocationHelper.requestLocation(getContext(), new AmapLocationCallback() {
            @Override
            protected void onLocation(LocationInfo2 locationInfo) {
                Logger.debug(OrderPage.this, "onLocationSuccess");
                // The fix is converted to GCJ before use, and the camera moves to it at zoom 16
                // through cameraController.
                final LatLng location = new LatLng(
                        locationInfo.getGeoPoint().toGcj().getLat(),
                        locationInfo.getGeoPoint().toGcj().getLng());
                cameraController.moveCamera(location, 16.0F, true);
            }
        });
    }

    /**
     * Events handled by the page's owner; every method except onPersonalEnter comes from the order
     * panel.
     */
    public interface OrderPageListener {

        void onPersonalEnter();

        void onErrorRetry();

        void onRecoverOrder(long orderId);

        void onOrderDetail(BusOrder order);

        void onOrderAction(long orderId, int action);

        void onTabSelected(int position);
    }

    public void setOrderPageListener(OrderPageListener listener) {
        this.listener = listener;
    }

    /**
     * The map view follows the hosting screen's lifecycle: paused and resumed with it, and
     * destroyed when the screen is.
     */
    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

}
