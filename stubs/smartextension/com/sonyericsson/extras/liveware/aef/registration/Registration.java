/*
 * Stand-in for the SmartExtension API's registration part (no registry serves Sony's library):
 * the host app's intents and its content provider tables, named from the project's calls.
 */
package com.sonyericsson.extras.liveware.aef.registration;

import android.net.Uri;

public class Registration {

    public static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.registration";

    public interface Intents {
        /** Host to extension: register now. */
        String EXTENSION_REGISTER_REQUEST_INTENT =
                "com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
        /** Host to extension: an accessory was connected or disconnected. */
        String ACCESSORY_CONNECTION_INTENT =
                "com.sonyericsson.extras.liveware.aef.registration.ACCESSORY_CONNECTION";
    }

    /** The host's table of accessories, one row per watch. */
    public interface Device {
        /**
         * Only two of the host's device columns are named here; the library's Device columns also
         * include model and vendor.
         */
        Uri URI = Uri.parse("content://" + AUTHORITY + "/device");
        String MARKETING_NAME = "marketingName";
        String ACCESSORY_CONNECTED = "accessory_connected";
    }

    /** The host's table of registered extensions, one row per extension package. */
    public interface Extension {
        Uri URI = Uri.parse("content://" + AUTHORITY + "/extension");
        String PACKAGE_NAME = "packageName";
        String NAME = "name";
        String EXTENSION_KEY = "extension_key";
        String HOST_APP_ICON_URI = "host_app_icon_uri";
        String EXTENSION_ICON_URI = "extension_icon_uri";
        String CONFIGURATION_ACTIVITY = "configuration_activity";
        String CONFIGURATION_TEXT = "configuration_text";
        String CONTROL_WIDTH = "control_width";
        String CONTROL_HEIGHT = "control_height";
        String SENSOR_TYPE = "sensor_type";
    }
}
