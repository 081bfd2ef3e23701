/*
 * Stand-in for the SmartExtension utils' extension service (no registry serves Sony's library),
 * written from the project's calls: it registers the extension with the watch's host app, routes
 * the host's control intents to the ControlExtension it creates for that host, hands light readings
 * to the sensor listener and sends the host start requests.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtensionService extends Service {

    protected final String mExtensionKey;

    /** The running control of each host app, by the host's package name. */
    private final Map<String, ControlExtension> mControls = new HashMap<String, ControlExtension>();

    public ExtensionService(final String extensionKey) {
        mExtensionKey = extensionKey;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (Registration.Intents.EXTENSION_REGISTER_REQUEST_INTENT.equals(action)) {
                register();
            } else if (AccessorySensor.SENSOR_DATA_INTENT.equals(action)) {
                AccessorySensor.dispatch(intent);
            } else if (action != null && action.startsWith("com.sonyericsson.extras.aef.control.")) {
                onControlIntent(intent);
            }
        }
        return keepRunningWhenConnected() ? START_STICKY : START_NOT_STICKY;
    }

    private void register() {
        // Registration is one synchronous insert into the host's extension table, whereas the
        // library's service registers from a background task and checks each host's API levels.
        ContentValues values = getRegistrationInformation().getExtensionRegistrationConfiguration();
        values.put(Registration.Extension.PACKAGE_NAME, getPackageName());
        getContentResolver().insert(Registration.Extension.URI, values);
    }

    private void onControlIntent(Intent intent) {
        String action = intent.getAction();
        String host = intent.getStringExtra(Control.Intents.EXTRA_HOST_PACKAGE_NAME);
        ControlExtension control = mControls.get(host);
        if (Control.Intents.CONTROL_START_INTENT.equals(action)) {
            control = createControlExtension(host);
            if (control == null) {
                return;
            }
            mControls.put(host, control);
            control.onStart();
        } else if (control == null) {
            return;
        } else if (Control.Intents.CONTROL_RESUME_INTENT.equals(action)) {
            control.onResume();
        } else if (Control.Intents.CONTROL_PAUSE_INTENT.equals(action)) {
            control.onPause();
        } else if (Control.Intents.CONTROL_STOP_INTENT.equals(action)) {
            mControls.remove(host);
            control.onStop();
            control.onDestroy();
        } else if (Control.Intents.CONTROL_TOUCH_EVENT_INTENT.equals(action)) {
            // The touch event holds only the action; the library's ControlTouchEvent also carries
            // position and time.
            control.onTouch(new ControlTouchEvent(intent.getIntExtra(Control.Intents.EXTRA_TOUCH_ACTION, -1)));
        } else if (Control.Intents.CONTROL_SWIPE_EVENT_INTENT.equals(action)) {
            control.onSwipe(intent.getIntExtra(Control.Intents.EXTRA_SWIPE_DIRECTION, -1));
        }
    }

    /** Asks the host app to start this extension's control on its watch. */
    protected void controlStartRequest(final String hostAppPackageName) {
        Intent intent = new Intent(Control.Intents.CONTROL_START_REQUEST_INTENT);
        intent.putExtra(Control.Intents.EXTRA_EXTENSION_PACKAGE_NAME, getPackageName());
        intent.setPackage(hostAppPackageName);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract RegistrationInformation getRegistrationInformation();

    /** True keeps the service alive between the host's intents (START_STICKY). */
    protected abstract boolean keepRunningWhenConnected();

    /** The control shown on the given host's watch; null when the extension has none. */
    public ControlExtension createControlExtension(final String hostAppPackageName) {
        return null;
    }
}
