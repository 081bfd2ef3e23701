/*
 * Stand-in for the SmartExtension utils' sensor exception (no registry serves Sony's library).
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public class AccessorySensorException extends Exception {

    public AccessorySensorException(final String message) {
        super(message);
    }
}
