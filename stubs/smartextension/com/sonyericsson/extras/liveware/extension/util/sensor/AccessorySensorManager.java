/*
 * Stand-in for the SmartExtension utils' sensor manager (no registry serves Sony's library): hands
 * out the watch's sensors of a host app by type name.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import android.content.Context;

public class AccessorySensorManager {

    private final Context mContext;

    private final String mHostAppPackageName;

    public AccessorySensorManager(final Context context, final String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /** The sensor of that type ("Light", ...) on the host's watch. */
    public AccessorySensor getSensor(final String sensorType) {
        return new AccessorySensor(mContext, mHostAppPackageName, sensorType);
    }
}
