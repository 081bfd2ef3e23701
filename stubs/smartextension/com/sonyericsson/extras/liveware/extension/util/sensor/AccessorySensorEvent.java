/*
 * Stand-in for the SmartExtension utils' sensor event (no registry serves Sony's library): one
 * reading's values; a light sensor gives one value, its lux.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public class AccessorySensorEvent {

    private final float[] mValues;

    public AccessorySensorEvent(final float[] values) {
        mValues = values;
    }

    public float[] getSensorValues() {
        return mValues;
    }
}
