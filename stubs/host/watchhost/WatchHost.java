/*
 * Stand-in for the SmartWatch 2 and its host app on the phone (a device and the program that
 * drives it, which can't be had here), and the start. As the host it keeps the device table
 * (HostProvider), answers the extension's start and stop requests, keeps the screen state, writes
 * each frame to target/watch-frames and prints a line per event; it sends touches, swipes, a
 * pause, light readings and (dis)connection. As Android it hands each started-service intent to
 * one ClockiExtensionService and fires alarms as they fall due.
 *
 * Start: mvn test -Dtest=WatchHost [-Dwatch.minutes=1] runs run() for that many minutes of watch
 * time from the real date and time, with the weather server stand-in and the phone in Stockholm.
 */
package watchhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.clockisw2.ClockiExtensionService;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHost {

    public static final String HOST_PACKAGE = "com.sonymobile.smartconnect.smartwatch2";

    public final Application app = RuntimeEnvironment.getApplication();

    public final List<String> events = new ArrayList<String>();

    public final List<byte[]> frames = new ArrayList<byte[]>();

    public int screenState = -1;

    public boolean controlRunning = false;

    /** The sensor type the extension listens to, null when none. */
    public String sensor = null;

    public ServiceController<ClockiExtensionService> service = null;

    private final File frameDir = new File("target/watch-frames");

    private final BroadcastReceiver hostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onExtensionIntent(intent);
        }
    };

    public WatchHost() {
        Robolectric.buildContentProvider(HostProvider.class).create(Registration.AUTHORITY);
        ContentValues watch = new ContentValues();
        watch.put(Registration.Device.MARKETING_NAME, "SmartWatch 2");
        watch.put(Registration.Device.ACCESSORY_CONNECTED, 0);
        app.getContentResolver().insert(Registration.Device.URI, watch);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {Control.Intents.CONTROL_START_REQUEST_INTENT,
                Control.Intents.CONTROL_STOP_REQUEST_INTENT, Control.Intents.CONTROL_DISPLAY_DATA_INTENT,
                Control.Intents.CONTROL_SET_SCREEN_STATE_INTENT, AccessorySensor.SENSOR_REGISTER_INTENT,
                AccessorySensor.SENSOR_UNREGISTER_INTENT}) {
            filter.addAction(action);
        }
        app.registerReceiver(hostReceiver, filter);
        frameDir.mkdirs();
    }

    private void onExtensionIntent(Intent intent) {
        String action = intent.getAction();
        if (Control.Intents.CONTROL_START_REQUEST_INTENT.equals(action)) {
            log("start request");
            if (controlRunning) return;
            controlRunning = true;
            send(new Intent(Control.Intents.CONTROL_START_INTENT));
            send(new Intent(Control.Intents.CONTROL_RESUME_INTENT));
        } else if (Control.Intents.CONTROL_STOP_REQUEST_INTENT.equals(action)) {
            log("stop request");
            controlRunning = false;
            send(new Intent(Control.Intents.CONTROL_STOP_INTENT));
        } else if (Control.Intents.CONTROL_DISPLAY_DATA_INTENT.equals(action)) {
            byte[] png = intent.getByteArrayExtra(Control.Intents.EXTRA_DATA);
            frames.add(png);
            File file = new File(frameDir, String.format("frame-%04d.png", frames.size()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            log("frame " + frames.size() + " -> " + file.getPath());
        } else if (Control.Intents.CONTROL_SET_SCREEN_STATE_INTENT.equals(action)) {
            screenState = intent.getIntExtra(Control.Intents.EXTRA_SCREEN_STATE, -1);
            // Every state other than on is logged as screen off, although the SmartExtension API
            // also has dim and auto screen states.
            log(screenState == Control.Intents.SCREEN_STATE_ON ? "screen on" : "screen off");
        } else if (AccessorySensor.SENSOR_REGISTER_INTENT.equals(action)) {
            sensor = intent.getStringExtra(AccessorySensor.EXTRA_SENSOR_TYPE);
            log("sensor " + sensor + " listened to");
        } else if (AccessorySensor.SENSOR_UNREGISTER_INTENT.equals(action)) {
            log("sensor " + sensor + " released");
            sensor = null;
        }
    }

    private void log(String event) {
        events.add(event);
        System.out.println("[watch " + String.format("%tT", System.currentTimeMillis()) + "] " + event);
    }

    /** Broadcasts a host intent to the extension's package, as the host app does. */
    public void send(Intent intent) {
        intent.putExtra(Control.Intents.EXTRA_HOST_PACKAGE_NAME, HOST_PACKAGE);
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    public void register() {
        send(new Intent(Registration.Intents.EXTENSION_REGISTER_REQUEST_INTENT));
        pump();
    }

    public void connect(boolean connected) {
        ContentValues values = new ContentValues();
        values.put(Registration.Device.ACCESSORY_CONNECTED, connected ? 1 : 0);
        app.getContentResolver().update(Registration.Device.URI, values, null, null);
        log(connected ? "watch connected" : "watch disconnected");
        if (!connected && controlRunning) {
            // The host ends the control on a watch that has gone away, as after a stop request.
            log("control stopped");
            controlRunning = false;
            send(new Intent(Control.Intents.CONTROL_STOP_INTENT));
        }
        send(new Intent(Registration.Intents.ACCESSORY_CONNECTION_INTENT));
        pump();
    }

    public void touch(int touchAction) {
        // The touch carries only its action, whereas the host app also sends the touch's position
        // and time.
        send(new Intent(Control.Intents.CONTROL_TOUCH_EVENT_INTENT).putExtra(Control.Intents.EXTRA_TOUCH_ACTION, touchAction));
        pump();
    }

    public void swipe(int direction) {
        send(new Intent(Control.Intents.CONTROL_SWIPE_EVENT_INTENT).putExtra(Control.Intents.EXTRA_SWIPE_DIRECTION, direction));
        pump();
    }

    /** The user leaves the control on the watch. */
    public void pause() {
        send(new Intent(Control.Intents.CONTROL_PAUSE_INTENT));
        pump();
    }

    /** A light sensor reading, sent only while the extension listens to the sensor. */
    public void light(float lux) {
        if (sensor != null) {
            // Readings go out as a broadcast intent, whereas the SmartExtension library delivers
            // sensor data over a local socket.
            send(new Intent(AccessorySensor.SENSOR_DATA_INTENT).putExtra(AccessorySensor.EXTRA_SENSOR_TYPE, sensor)
                    .putExtra(AccessorySensor.EXTRA_SENSOR_VALUES, new float[] {lux}));
            pump();
        }
    }

    /** Android's broadcast after the system time is set. */
    public void timeChanged() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        pump();
    }

    /** The scheduled alarm whose intent has that action, or null. */
    public ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            if (action.equals(pending.getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    public void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        pump();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Runs until nothing is left to do: weather fetches end, broadcasts are delivered, started
     * services get their intents, and alarms that are due fire.
     */
    public void pump() {
        boolean busy = true;
        while (busy) {
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof ClockiExtensionService.LoadWeatherThread) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) service = Robolectric.buildService(ClockiExtensionService.class).create();
                service.withIntent(intent).startCommand(0, 1);
                busy = true;
            }
            ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
            // Alarms fire only while pump runs, at most one due alarm per pass, whereas Android's
            // alarm service fires each alarm at its time without being polled.
            if (next != null && next.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms().fireAlarm(next);
                busy = true;
            }
        }
    }

    /** Points the extension at the weather server stand-in. */
    public static WeatherServer startWeatherServer(Context context) throws IOException {
        WeatherServer server = new WeatherServer(new File("stubs/host/places.tsv"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("weatherServer", server.address()).commit();
        return server;
    }

    /** The phone's last known location, as its GPS gives it. */
    public void locate(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void run() throws Exception {
        WeatherServer weather = startWeatherServer(app);
        locate(59.3, 18.1);
        log("weather server at " + weather.address() + ", phone in Stockholm");
        register();
        connect(true);
        long end = System.currentTimeMillis() + Long.getLong("watch.minutes", 1) * 60000;
        while (System.currentTimeMillis() < end) {
            pump();
            Thread.sleep(100);
        }
        log(frames.size() + " frames in " + frameDir.getAbsolutePath());
        weather.stop();
    }
}
