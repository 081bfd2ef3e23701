/*
 * Stand-in for the SmartExtension utils' accessory sensor (no registry serves Sony's library),
 * written from the project's calls: registering asks the host app for readings at a fixed rate;
 * the host sends them back as SENSOR_DATA_INTENT, which ExtensionService hands to dispatch.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.aef.registration.Registration;

import java.util.HashMap;
import java.util.Map;

public class AccessorySensor {

    /** Extension to host: send readings of EXTRA_SENSOR_TYPE every EXTRA_SENSOR_RATE ms, or stop. */
    public static final String SENSOR_REGISTER_INTENT = "com.sonyericsson.extras.aef.sensor.REGISTER";
    public static final String SENSOR_UNREGISTER_INTENT = "com.sonyericsson.extras.aef.sensor.UNREGISTER";
    /** Host to extension: one reading, EXTRA_SENSOR_VALUES of EXTRA_SENSOR_TYPE. */
    public static final String SENSOR_DATA_INTENT = "com.sonyericsson.extras.aef.sensor.DATA";
    public static final String EXTRA_SENSOR_TYPE = "sensor_type";
    public static final String EXTRA_SENSOR_RATE = "sensor_rate";
    public static final String EXTRA_SENSOR_VALUES = "sensor_values";

    /** The registered listener of each sensor type. */
    private static final Map<String, AccessorySensorEventListener> sListeners =
            new HashMap<String, AccessorySensorEventListener>();

    private final Context mContext;

    private final String mHostAppPackageName;

    private final String mType;

    AccessorySensor(final Context context, final String hostAppPackageName, final String type) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
        mType = type;
    }

    /**
     * Throws when no watch is connected to the host, since the sensor is on the watch.
     */
    public void registerFixedRateListener(final AccessorySensorEventListener listener, final int rate)
            throws AccessorySensorException {
        Cursor cursor = mContext.getContentResolver().query(Registration.Device.URI, null,
                Registration.Device.ACCESSORY_CONNECTED + " = 1", null, null);
        boolean connected = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (!connected) {
            throw new AccessorySensorException("No accessory connected for sensor " + mType);
        }
        // The static map keeps one listener per type across the app, so a second sensor object of
        // the same type replaces the first one's listener, unlike the library, where each sensor
        // holds its own.
        synchronized (sListeners) {
            sListeners.put(mType, listener);
        }
        mContext.sendBroadcast(hostIntent(SENSOR_REGISTER_INTENT).putExtra(EXTRA_SENSOR_RATE, rate));
    }

    public void unregisterListener() {
        synchronized (sListeners) {
            sListeners.remove(mType);
        }
        mContext.sendBroadcast(hostIntent(SENSOR_UNREGISTER_INTENT));
    }

    private Intent hostIntent(final String action) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_SENSOR_TYPE, mType);
        intent.putExtra(Control.Intents.EXTRA_EXTENSION_PACKAGE_NAME, mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        return intent;
    }

    /** Hands a reading from the host to the listener of its sensor type, if one is registered. */
    public static void dispatch(final Intent intent) {
        // dispatch is not part of the library, where sensor readings reach the extension over a
        // local socket; here they arrive as broadcast intents that the service passes in.
        AccessorySensorEventListener listener;
        synchronized (sListeners) {
            listener = sListeners.get(intent.getStringExtra(EXTRA_SENSOR_TYPE));
        }
        if (listener != null) {
            listener.onSensorEvent(new AccessorySensorEvent(intent.getFloatArrayExtra(EXTRA_SENSOR_VALUES)));
        }
    }
}
