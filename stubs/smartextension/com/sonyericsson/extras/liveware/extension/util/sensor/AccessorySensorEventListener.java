/*
 * Stand-in for the SmartExtension utils' sensor listener (no registry serves Sony's library).
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public interface AccessorySensorEventListener {

    void onSensorEvent(AccessorySensorEvent sensorEvent);
}
