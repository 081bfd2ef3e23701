package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * What the extension registers with the host app: its name, key and icons, the settings screen,
 * and a control of the SmartWatch 2 display size that uses the watch's light sensor.
 */
public class ClockiRegistrationInformation extends RegistrationInformation {

    final Context mContext;

    protected ClockiRegistrationInformation(Context context) {
        mContext = context;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        ContentValues values = new ContentValues();
        values.put(Registration.Extension.NAME, mContext.getString(R.string.extension_name));
        values.put(Registration.Extension.EXTENSION_KEY, ClockiExtensionService.EXTENSION_KEY);
        values.put(Registration.Extension.HOST_APP_ICON_URI, getUriString(R.drawable.icon));
        values.put(Registration.Extension.EXTENSION_ICON_URI, getUriString(R.drawable.icon_extension));
        values.put(Registration.Extension.CONFIGURATION_ACTIVITY, ClockiPreferenceActivity.class.getName());
        values.put(Registration.Extension.CONFIGURATION_TEXT, mContext.getString(R.string.configuration_text));
        values.put(Registration.Extension.CONTROL_WIDTH, ClockiControl.getSupportedControlWidth(mContext));
        values.put(Registration.Extension.CONTROL_HEIGHT, ClockiControl.getSupportedControlHeight(mContext));
        values.put(Registration.Extension.SENSOR_TYPE, "Light");
        return values;
    }

    private String getUriString(int resourceId) {
        return "android.resource://" + mContext.getPackageName() + "/" + resourceId;
    }
}
