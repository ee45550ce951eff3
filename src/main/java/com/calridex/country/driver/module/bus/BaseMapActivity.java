/*
 * Base map screen. onCreate inflates the subclass layout, takes the MapView and settings helper
 * from the MapLayout, hides the built-in controls, and registers the activity for map-loaded,
 * camera and marker events. When location is enabled, the LocationSource it installs only captures
 * the map's listener, so the my-location dot moves only when updateMyLocation pushes a point.
 * requestLocation reports through onLocated, which converts to GCJ, draws and centres the point,
 * or through onLocateFailed. The activity forwards its lifecycle calls to the MapView and stops
 * and restarts the compass listener on pause and resume.
 */
package com.calridex.country.driver.module.bus;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calridex.country.driver.base.SpeechActivity;
import com.calridex.country.driver.location.AmapLocationCallback;
import com.calridex.country.driver.location.LocationHelper;
import com.calridex.country.driver.location.LocationInfo2;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.nav.LatLngConverter;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

/**
 *  地图基类
 */
@Deprecated
public abstract class BaseMapActivity extends SpeechActivity implements AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

    protected MapLayout mapLayout;
    /**
     * Last located point, stored in GCJ form by onLocated; null until the first fix arrives.
     */
    protected GeoPoint currentPoint;
    protected MapSettingsHelper mapSettings;
    protected AMap aMap;
    protected MapView mapView;
    /**
     * Handed over by the map when it activates the LocationSource set up in onCreate; while it is
     * null, updateMyLocation does nothing at all.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created only when isLocationEnabled returns true, which is why every lifecycle use checks it
     * for null.
     */
    private MarkerCompassListener compassListener;

    /**
     * Converts the point to an AMap LatLng and moves the camera there through MapSettingsHelper at
     * the given zoom.
     */
    protected void moveToPointWithZoom(GeoPoint point, float zoom) {
        LatLng latLng = LatLngConverter.toLatLng(point);
        mapSettings.moveCamera(latLng, zoom, true);
    }


    /**
     * Goes through getDefaultZoom, so a subclass that overrides it changes the zoom of every
     * moveToPoint call.
     */
    protected void moveToPoint(GeoPoint point) {
        moveToPointWithZoom(point, getDefaultZoom());
    }

    protected float getDefaultZoom() {
        return 14.0f;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Read once in onCreate; returning false skips the location source, the my-location type and
     * the compass listener.
     */
    protected boolean isLocationEnabled() {
        return true;
    }

    /**
     * Called when locating fails; a subclass that shows a loading state hides it here.
     */
    protected void hideLoading() {
    }

    /**
     * requestLocation passes null here; the default reaction hides any loading state and shows a
     * toast.
     */
    protected void onLocateFailed(@Nullable GeoPoint currentPoint) {
        hideLoading();
        TipToast.show2(this, "定位失败");
    }

    /**
     * The point is converted before it is stored, so updateMyLocation and moveToPoint both receive
     * the GCJ point; subclasses that override this should keep that order.
     */
    protected void onLocated(@NonNull GeoPoint geoPoint) {
        this.currentPoint = geoPoint.toGcj();
        updateMyLocation(currentPoint);
        moveToPoint(currentPoint);
    }

    /**
     * The callback sends failure to onLocateFailed(null) and success to onLocated with the fix's
     * GeoPoint, so subclasses react by overriding those two hooks.
     */
    protected void requestLocation() {
        LocationHelper.requestLocation(this, new AmapLocationCallback() {
            @Override
            protected void onLocationFailed() {
                BaseMapActivity.this.onLocateFailed(null);
            }

            @Override
            protected void onLocation(LocationInfo2 locationInfo) {
                BaseMapActivity.this.onLocated(locationInfo.getGeoPoint());
            }
        });
    }

    /**
     * Converts the point to an android Location for the listener captured by the LocationSource,
     * then passes the same latitude and longitude to onMyLocationChanged; before the map activates
     * the source, the hook is skipped too.
     */
    protected void updateMyLocation(GeoPoint point) {
        if (locationListener != null) {
            Location location = LatLngConverter.toLocation(point);
            locationListener.onLocationChanged(location);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            onMyLocationChanged(latLng);
        }
    }

    protected void onMyLocationChanged(LatLng target) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mapLayout = ViewUtils.findById(this, R.id.cll_map_layout);
        mapView = mapLayout.getMapView();
        // The MapView receives the saved state before its map and settings are read below.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        mapSettings = mapLayout.getMapCtrl();
        // The map's zoom, scale, compass and my-location controls are all turned off.
        mapSettings.setZoomControlsEnabled(false);
        mapSettings.setScaleControlsEnabled(false);
        mapSettings.setCompassEnabled(false);
        mapSettings.setMyLocationButtonEnabled(false);
        mapSettings.setLogoPosition(2);

        // The activity itself is every listener; the empty implementations further down are for
        // subclasses to override.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);

        if (isLocationEnabled()) {
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // This source starts no location updates of its own; activate only keeps the listener
            // so updateMyLocation can push points.
            aMap.setLocationSource(new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    locationListener = onLocationChangedListener;
                }

                // Nothing to stop, because activate started nothing; locationListener is kept as
                // it was.
                @Override
                public void deactivate() {

                }
            });
            // Started here and again in onResume; onPause stops it.
            compassListener = new MarkerCompassListener(this);
            compassListener.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (compassListener != null) {
            // The marker reference is cleared and the listener dropped; stopping itself is left to
            // onPause.
            compassListener.setMarker(null);
            compassListener = null;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes every marker click, so the map's default marker handling does
        // not run unless a subclass returns false.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The compass listener is stopped on pause and started again in onResume.
        if (compassListener != null) {
            compassListener.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if(compassListener != null) {
            compassListener.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView's state goes into the same Bundle that onCreate passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
