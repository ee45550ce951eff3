/*
 * Extends the navigation view with map listener forwarding, route image and colour settings from
 * the view options, and wiring for optional traffic, direction, zoom and overview button widgets.
 * Each widget kind has a primary and a secondary slot, filled through the set...View methods,
 * which also hook clicks back into this view. Camera changes rotate the direction widgets, update
 * zoom button states and then reach the caller's listener. Lock zoom, lock tilt, traffic light and
 * route marker visibility are cached in fields so onMapLoaded and onNaviStart can apply them
 * again.
 */
package app.navi.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRouteGreyColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;

import java.util.List;

public final class AutoNaviOverlay extends EyrieNaviView {
    /**
     * Optional caller callbacks, each replaced by its setter; every forwarding method checks for
     * null first, so leaving one unset just skips forwarding.
     */
    private AMap.OnPolylineClickListener polylineClickListener;
    private AMap.OnMarkerClickListener markerClickListener;
    private AMap.OnMapLoadedListener mapLoadedListener;
    private AMap.OnCameraChangeListener cameraChangeListener;
    private AMap.OnMapTouchListener mapTouchListener;
    /**
     * Cached so onNaviStart can apply the last requested traffic light visibility again.
     */
    private boolean trafficLightsVisible;
    /**
     * The three route marker flags are cached by setRouteMarkerVisible and passed again to
     * setRouteAnnotationVisible in onNaviStart.
     */
    private boolean routeStartMarkerVisible;
    private boolean routeEndMarkerVisible;
    private boolean routeWayMarkerVisible;
    /**
     * Last tilt and zoom copied from viewOptions by applyForeground; getLockTilt and getLockZoom
     * return these cached values.
     */
    private int lockTilt;
    private int lockZoom;

    /**
     * Primary and secondary instances of each widget; any of them may stay null, and each user
     * checks for null before use.
     */
    TrafficButtonView trafficButtonView;
    TrafficButtonView secondTrafficButtonView;
    DirectionView directionView;
    DirectionView secondDirectionView;
    ZoomButtonView zoomButtonView;
    ZoomButtonView secondZoomButtonView;
    OverviewButtonView overviewButtonView;
    OverviewButtonView secondOverviewButtonView;

    // Syncs the cached lock zoom and tilt with the view options.
    private void applyForeground() {
        try {
            // Zoom is only cached here, while a changed tilt is also pushed to the camera. If
            // viewOptions is null, the getter throws inside the try and both cached values stay as
            // they were.
            if (viewOptions.getZoom() != this.lockZoom) {
                this.lockZoom = viewOptions.getZoom();
            }

            if (viewOptions.getTilt() != this.lockTilt) {
                this.lockTilt  = viewOptions.getTilt();
                setCameraTilt(this.lockTilt);
            }
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }


    @Override
    protected final void applyViewOptions() {
        super.applyViewOptions();
        // Only the traffic route arrow image goes to slot 5 here; the other custom route images
        // are set in checkViewOptions.
        RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
        if (options != null) {
            Bitmap trafficBitmap = options.getArrowOnTrafficRoute();
            if (trafficBitmap != null) {
                byte[] png = EyrieNaviView.bitmapToPng(trafficBitmap);
                setCustomRouteImage(5, png, png.length, trafficBitmap.getWidth(), trafficBitmap.getHeight());
            }
        }
    }

    @Override
    public final void checkViewOptions() {
        super.checkViewOptions();

        // Each panel needs the layout to be visible plus its own flag; the speed panel instead
        // needs navi type 1.
        setLaneEffective(viewOptions.isLayoutVisible() && viewOptions.isLaneInfoShow());
        setCrossEffective(viewOptions.isLayoutVisible() && viewOptions.isEyrieCrossDisplay());
        setSpeedEffective(viewOptions.isLayoutVisible() && 1 == naviInstance.getNaviType());
        setTmcEffective(viewOptions.isLayoutVisible() && viewOptions.isTrafficBarEnabled());

        // Each non-null bitmap is encoded as PNG and sent with its byte length and pixel size to
        // its own slot: start 0, end 1, way 2, car 3, corners 4, monitor 6. A null bitmap leaves
        // that slot as it was.
        Bitmap startMarker = viewOptions.getStartMarker();
        if (startMarker != null) {
            byte[] png = EyrieNaviView.bitmapToPng(startMarker);
            setCustomRouteImage(0, png, png.length, startMarker.getWidth(), startMarker.getHeight());
        }
        Bitmap endMarker = viewOptions.getEndMarker();
        if (endMarker != null) {
            byte[] png = EyrieNaviView.bitmapToPng(endMarker);
            setCustomRouteImage(1, png, png.length, endMarker.getWidth(), endMarker.getHeight());
        }
        Bitmap wayMarker = viewOptions.getWayMarker();
        if (wayMarker != null) {
            byte[] png = EyrieNaviView.bitmapToPng(wayMarker);
            setCustomRouteImage(2, png, png.length, wayMarker.getWidth(), wayMarker.getHeight());
        }
        Bitmap carBitmap = viewOptions.getCarBitmap();
        if (carBitmap != null) {
            byte[] png = EyrieNaviView.bitmapToPng(carBitmap);
            setCustomRouteImage(3, png, png.length, carBitmap.getWidth(), carBitmap.getHeight());
        }
        Bitmap cornersBitmap = viewOptions.getFourCornersBitmap();
        if (cornersBitmap != null) {
            byte[] png = EyrieNaviView.bitmapToPng(cornersBitmap);
            setCustomRouteImage(4, png, png.length, cornersBitmap.getWidth(), cornersBitmap.getHeight());
        }
        Bitmap monitorBitmap = viewOptions.getMonitorMarker();
        if (monitorBitmap != null) {
            byte[] png = EyrieNaviView.bitmapToPng(monitorBitmap);
            setCustomRouteImage(6, png, png.length, monitorBitmap.getWidth(), monitorBitmap.getHeight());
        }
        RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
        if (options != null) {
            setTurnArrowColor(options.getArrowColor());
            setTurnArrowSideColor(options.getArrowSideColor());
            setTurnArrow3D(options.isTurnArrowIs3D());
            // Inside this block the camera bubble needs both flags; when the overlay options are
            // null, nothing here changes it, and onNaviStart decides it instead.
            setCameraBubbleVisible(viewOptions.isCameraBubbleShow() && options.isShowCameOnRoute());
            final float lineWidth = options.getLineWidth();
            // A width of zero or less, and a null or empty colour list below, leave the current
            // setting in place.
            if (lineWidth > 0) {
                setRouteLineWidth(lineWidth);
            }
            final List<CoreRouteDashedLineColor> dashedLineList = options.getDashedLineColor();
            if (dashedLineList != null && !dashedLineList.isEmpty()) {
                setDashedLineColor(dashedLineList);
            }
            final List<CoreRouteGreyColor> routeGreyColor = options.getRouteGreyColor();
            if (routeGreyColor != null && !routeGreyColor.isEmpty()) {
                setRouteGreyColor(routeGreyColor);
            }
            final List<CoreRouteTrafficStatusColor> routeStatusColor = options.getRouteStatusColor();
            if (routeStatusColor != null && !routeStatusColor.isEmpty()) {
                setRouteStatusColor(routeStatusColor);
            }
        }
    }

    @Override
    public final int getLockTilt() {
        return lockTilt;
    }

    @Override
    public final int getLockZoom() {
        return lockZoom;
    }

    @Override
    public final boolean isOrientationLandscape() {
        try {
            // The activity is looked up from the context once and kept in the field for later
            // calls.
            if (activity == null) {
                activity = NaviUtils.getActivity(context);
            }
            // Landscape if the activity requests landscape or its configuration reports it;
            // otherwise the context configuration is checked. Any exception gives false.
            if (activity != null && (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                return true;
            }
            if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean isRouteOverviewNow() {
        return this.routeOverview;
    }

    @Override
    public final boolean isTrafficLine() {
        return aMap.isTrafficEnabled();
    }

    @Override
    public final void layoutIntersectionView(final boolean landscape, final int width, final int height) {
        // Returns without touching the frame when the cross display is off.
        if (!viewOptions.isEyrieCrossDisplay()) {
            return;
        }
        Rect frameRect;
        if (landscape) {
            frameRect = viewOptions.getEyrieCrossLandscape();
            if (frameRect == null) {
                // The landscape default covers roughly the left half of the view. offset is the
                // part of the given height beyond the view's own height: with height 1080 and
                // getHeight() 1000, offset is 80, so bottom is 1080 - dp(90) - 80.
                final int offset = height - getHeight();
                final int left = NaviUtils.dipToPixel(context, 3);
                final int top = NaviUtils.dipToPixel(context, 86);
                final int right = (width / 2) + NaviUtils.dipToPixel(context, 4);
                final int bottom = height - NaviUtils.dipToPixel(context, 90) - offset;
                setWidgetFrame(3, left, top, right, bottom);
                return;
            }
        } else {
            frameRect = viewOptions.getEyrieCrossVertical();
            if (frameRect == null) {
                final int left = NaviUtils.dipToPixel(context, 3);
                final int top = NaviUtils.dipToPixel(context, 51);
                final int right = width - NaviUtils.dipToPixel(context, 5);
                // The portrait default spans nearly the full width and ends at 40% of the height,
                // e.g. height 2000 gives bottom 800.
                final int bottom = (int)((double)height * 0.4);
                setWidgetFrame(3, left, top, right, bottom);
                return;
            }
        }
        // A rectangle from the view options is used exactly as given for either orientation.
        setWidgetFrame(3, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    @Override
    public final void onCameraChange(final CameraPosition position) {
        super.onCameraChange(position);

        final DirectionView direction1 = this.directionView;
        if (direction1 != null) {
            // Rotates the widget opposite to the map bearing, e.g. bearing 90 gives 270.
            direction1.setRotate(360 - position.bearing);
        }
        final DirectionView direction2 = this.secondDirectionView;
        if (direction2 != null) {
            direction2.setRotate(360 - position.bearing);
        }

        final ZoomButtonView secondZoom = this.secondZoomButtonView;
        if (secondZoom != null) {
            // Zoom is compared exactly: at 20 only zoom-in is disabled, at 3 only zoom-out is
            // disabled, and any other value enables both. Going from 20 straight to 3 would leave
            // zoom-in off until some other zoom value arrives.
            if (position.zoom == 20) {
                secondZoom.getZoomInBtn().setEnabled(false);
            } else if (position.zoom != 3) {
                secondZoom.getZoomInBtn().setEnabled(true);
                secondZoomButtonView.getZoomOutBtn().setEnabled(true);
            } else {
                secondZoom.getZoomOutBtn().setEnabled(false);
            }
        }

        final ZoomButtonView zoom = this.zoomButtonView;
        if (zoom != null) {
            if (position.zoom == 20) {
                zoom.getZoomInBtn().setEnabled(false);
            } else if (position.zoom != 3) {
                zoom.getZoomInBtn().setEnabled(true);
                zoomButtonView.getZoomOutBtn().setEnabled(true);
            } else {
                zoom.getZoomOutBtn().setEnabled(false);
            }
        }

        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onCameraChange(position);
        }
    }

    @Override
    public final void onCameraChangeFinish(final CameraPosition position) {
        super.onCameraChangeFinish(position);
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    @Override
    public final void onClick(final View view) {
        // Both traffic buttons flip the current map traffic state; setTrafficLine then updates
        // both buttons to match.
        if (view == trafficButtonView || view == secondTrafficButtonView) {
            setTrafficLine(!aMap.isTrafficEnabled());
        } else if (view == directionView) {
            try {
                aMap.animateCamera(CameraUpdateFactory.changeBearing(0));
                setCarLock(false);
            } catch (final Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (view == overviewButtonView || view == secondOverviewButtonView) {
            // The overview buttons toggle between route overview and lock mode; every registered
            // navi view listener is told after the switch.
            if (routeOverview) {
                recoverLockMode();
            } else {
                displayOverview();
            }
            for (final AMapNaviViewListener listener : listeners) {
                listener.onScanViewButtonClick();
            }
        }
    }

    @Override
    public final void onMapLoaded() {
        super.onMapLoaded();
        // The cached lock zoom and tilt are resynced from the view options once the map is loaded,
        // before the caller's callback runs.
        applyForeground();
        if (this.mapLoadedListener != null) {
            this.mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        if (this.markerClickListener != null) {
            this.markerClickListener.onMarkerClick(marker);
        }
        // The caller's return value is ignored; this method always returns false.
        return false;
    }

    @Override
    public final void onNaviStart() {
        super.onNaviStart();
        final RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
        // With no overlay options, the camera bubble follows the view option alone; otherwise the
        // route option must also allow it.
        setCameraBubbleVisible(viewOptions.isCameraBubbleShow() && (options == null || options.isShowCameOnRoute()));
        // Applies the cached visibility flags again so settings made before navigation started are
        // applied once it starts.
        showTrafficLights(this.trafficLightsVisible);
        setRouteAnnotationVisible(this.routeStartMarkerVisible, this.routeEndMarkerVisible, this.routeWayMarkerVisible);
        setSpeedEffective(viewOptions.isLayoutVisible() && 1 == naviInstance.getNaviType());
    }

    @Override
    public final void onPolylineClick(final Polyline polyline) {
        if (this.polylineClickListener != null) {
            this.polylineClickListener.onPolylineClick(polyline);
        }
    }

    @Override
    public final void onTouch(final MotionEvent event) {
        super.onTouch(event);
        if (this.mapTouchListener != null) {
            this.mapTouchListener.onTouch(event);
        }
    }

    @Override
    public final void setCarOverlayVisible(final boolean visible) {
        setCarVisible(visible);
    }

    @Override
    public final void setDirectionView(final DirectionView view, final boolean primary) {
        if (view == null) {
            return;
        }
        try {
            if (primary) {
                directionView = view;
                view.setOnClickListener(this);
            } else {
                secondDirectionView = view;
            }
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public final void setLockTilt(final int tilt) {
        // An unchanged value returns early; otherwise the new value is written into viewOptions
        // and applyForeground copies it back into the cached field, also setting the camera tilt.
        if (tilt == this.lockTilt) {
            return;
        }
        if (viewOptions != null) {
            viewOptions.setTilt(tilt);
        }
        applyForeground();
    }

    @Override
    public final void setLockZoom(final int zoom) {
        if (zoom == this.lockZoom) {
            return;
        }
        if (viewOptions != null) {
            viewOptions.setZoom(zoom);
        }
        applyForeground();
    }

    @Override
    public final void setOnCameraChangeListener(final AMap.OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    @Override
    public final void setOnMapLoadedListener(final AMap.OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    @Override
    public final void setOnMapTouchListener(final AMap.OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    @Override
    public final void setOnMarkerClickListener(final AMap.OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    @Override
    public final void setOnPolylineClickListener(final AMap.OnPolylineClickListener listener) {
        this.polylineClickListener = listener;
    }

    @Override
    public final void setOverviewButtonView(final OverviewButtonView view, final boolean primary) {
        if (view == null) {
            return;
        }
        try {
            // Both primary and secondary overview buttons get this view as click listener, and
            // onClick handles either one.
            view.setOnClickListener(this);
            if (primary) {
                overviewButtonView = view;
            } else {
                secondOverviewButtonView = view;
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void setRouteMarkerVisible(final boolean start, final boolean end, final boolean way) {
        // The flags are stored before being applied so onNaviStart can apply them again.
        this.routeStartMarkerVisible = start;
        this.routeEndMarkerVisible = end;
        this.routeWayMarkerVisible = way;
        setRouteAnnotationVisible(start, end, way);
    }

    @Override
    public final void setTrafficButtonView(final TrafficButtonView button, final boolean primary) {
        if (button == null) {
            return;
        }
        try {
            // Both traffic buttons are routed to onClick, where either one toggles traffic.
            button.setOnClickListener(this);
            if (primary) {
                this.trafficButtonView = button;
            } else {
                this.secondTrafficButtonView = button;
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void setTrafficLightsVisible(final boolean visible) {
        // Stored first so onNaviStart applies the same value again.
        this.trafficLightsVisible = visible;
        showTrafficLights(visible);
    }

    @Override
    public final void setTrafficLine(boolean open) {
        super.setTrafficLine(open);
        // Keeps the displayed state of both traffic buttons equal to the requested state.
        final TrafficButtonView traffic1 = this.trafficButtonView;
        if (traffic1 != null) {
            traffic1.setIsTrafficOpen(open);
        }
        final TrafficButtonView traffic2 = this.secondTrafficButtonView;
        if (traffic2 != null) {
            traffic2.setIsTrafficOpen(open);
        }
    }

    @Override
    public final void setZoomButtonView(final ZoomButtonView view, final boolean primary) {
        if (view == null) {
            return;
        }
        try {
            // The zoom buttons call zoomIn and zoomOut directly instead of going through onClick;
            // both slots get the same wiring.
            view.getZoomInBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    AutoNaviOverlay.this.zoomIn();
                }
            });
            view.getZoomOutBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    AutoNaviOverlay.this.zoomOut();
                }
            });
            if (primary) {
                this.zoomButtonView = view;
            } else {
                this.secondZoomButtonView = view;
            }
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public final void zoomIn() {
        try {
            // The car lock is released before zooming, so the camera does not stay locked on the
            // car after a manual zoom. Errors are printed and the zoom is skipped.
            setCarLock(false);
            aMap.animateCamera(CameraUpdateFactory.zoomIn());
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public final void zoomOut() {
        try {
            setCarLock(false);
            aMap.animateCamera(CameraUpdateFactory.zoomOut());
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }

    protected AutoNaviOverlay() {
        // Passes null to the parent constructor.
        super(null);
    }
}
