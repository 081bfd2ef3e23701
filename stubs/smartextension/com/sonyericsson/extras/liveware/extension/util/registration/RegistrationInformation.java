/*
 * Stand-in for the SmartExtension utils' registration information (no registry serves Sony's
 * library): what ExtensionService's registration reads and records at the host app.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * This stub has only one abstract method; the library's class also asks for the required API
 * versions.
 */
public abstract class RegistrationInformation {

    /**
     * The extension's row for the host's Registration.Extension table: its name, icons,
     * configuration activity and text, control size and sensor.
     */
    public abstract ContentValues getExtensionRegistrationConfiguration();
}
