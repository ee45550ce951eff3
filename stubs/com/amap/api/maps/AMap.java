// Stand-in for the AMap SDK (map renderer), written from the app's calls.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing but records it: markers, polylines, camera and my-location state, readable
 * through getMarkers/getPolylines/getCameraPosition/getMyLocation. Camera moves apply at once and post
 * onCameraChange + onCameraChangeFinish on the main looper; onMapLoaded is posted by MapView.onCreate.
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final View owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location myLocation;
    private AMapLocationClient locationClient;
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;

    AMap(View owner) {
        this.owner = owner;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] made = new Marker[1];
        made[0] = new Marker(options, () -> markers.remove(made[0]));
        markers.add(made[0]);
        return made[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] made = new Polyline[1];
        made[0] = new Polyline(options, () -> polylines.remove(made[0]));
        polylines.add(made[0]);
        return made[0];
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        // animateCamera jumps straight to the target here, just like moveCamera. The real AMap
        // animates the camera over a duration.
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        camera = update.applyTo(camera, owner.getWidth(), owner.getHeight());
        final CameraPosition reached = camera;
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(reached);
                cameraListener.onCameraChangeFinish(reached);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    /**
     * The listener is stored but no marker tap ever reaches it in this stub. The real AMap calls
     * it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style != null ? style : new MyLocationStyle();
    }

    public void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    /**
     * The source is activated at once and its fixes become getMyLocation(); without a source,
     * enabling the layer asks the AMap location client for one fix.
     */
    public void setLocationSource(LocationSource source) {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null) {
            source.activate(location -> myLocation = location);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && locationSource == null) {
            requestOneFix();
        } else if (!enabled) {
            stopLocationClient();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last fix from the location source or the location client, or null before the first. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** What is drawn now: markers and polylines added and not yet removed, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    void load() {
        handler.post(() -> {
            if (loadedListener != null) {
                loadedListener.onMapLoaded();
            }
        });
    }

    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        myLocationEnabled = false;
        stopLocationClient();
        if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    private void requestOneFix() {
        stopLocationClient();
        AMapLocationClient client = new AMapLocationClient(owner.getContext().getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == 0) {
                myLocation = location;
            }
            stopLocationClient();
        });
        locationClient = client;
        client.startLocation();
    }

    private void stopLocationClient() {
        if (locationClient != null) {
            AMapLocationClient client = locationClient;
            locationClient = null;
            client.stopLocation();
            client.onDestroy();
        }
    }
}
