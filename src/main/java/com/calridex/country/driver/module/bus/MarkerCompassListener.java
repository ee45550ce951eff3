/*
 * Rotates a map marker to follow the device heading from the orientation sensor. The constructor
 * looks up the sensor service and the default orientation sensor. start registers this listener
 * and stop unregisters it. setMarker can be called at any time; readings that arrive before a
 * marker is set still update lastAngle. Each reading is offset by the screen rotation and
 * normalized, then throttled and filtered for small changes, and finally applied to the marker as
 * 360 minus the angle.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

public class MarkerCompassListener implements SensorEventListener {

    private SensorManager sensorManager;

    private Marker marker;

    private Context context;

    private Sensor sensor;

    /**
     * Last heading applied, in the range -180..180; it starts at 0 and is the reference for the
     * 3-degree change filter.
     */
    private float lastAngle;

    /**
     * Time of the last applied rotation, in milliseconds. It only advances when a reading gets
     * through every filter, so dropped readings do not restart the 100 ms window.
     */
    private long lastUpdateTime = 0;

    public MarkerCompassListener(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void start() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void stop() {
        sensorManager.unregisterListener(this, sensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Throttles updates: any reading within 100 ms of the last applied one is ignored before
        // any angle work is done.
        if (System.currentTimeMillis() - lastUpdateTime < 100) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // normalize the heading to the range -180..180
            float angle = (event.values[0] + getScreenRotation(context)) % 360;
            // Worked example: heading 350 with rotation 0 gives 350, which becomes -10. Java's %
            // keeps the sign of the dividend, so heading 10 with rotation -90 gives -80, which is
            // left as it is.
            if (angle > 180) {
                angle = angle - 360;
            } else if (angle < -180) {
                angle = 360 + angle;
            }
            // Drops changes smaller than 3 degrees so the marker does not jitter. A NaN angle
            // fails this comparison, so it falls through and is replaced by 0 below.
            if (Math.abs(lastAngle - angle) < 3.0f) {
                return;
            }
            if (Float.isNaN(angle)) {
                angle = 0;
            }
            lastAngle = angle;
            if (marker != null) {
                // Example: an angle of 30 sets the marker rotation to 330, and an angle of -10
                // sets it to 370.
                marker.setRotateAngle(360 - angle);
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Turns the display rotation into a degree offset for the sensor heading: 90 for ROTATION_90,
     * 180 for ROTATION_180, -90 for ROTATION_270, and 0 for ROTATION_0 or any other value.
     */
    public static int getScreenRotation(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int orientation = wm.getDefaultDisplay().getRotation();

        switch (orientation) {
            case Surface.ROTATION_90:

                return 90;
            case Surface.ROTATION_180:

                return 180;
            case Surface.ROTATION_270:

                return -90;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }
}
