package com.sonyericsson.extras.liveware.extension.clockisw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.aef.registration.Registration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

import watchhost.WatchHost;
import watchhost.WeatherServer;

/**
 * Registration, connection, the watch face, touch and swipe, the alarms and the light sensor,
 * through ExtensionReceiver and ClockiExtensionService, with the host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    private WatchHost host;

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        host = new WatchHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        // No weather fetches here; WeatherTest covers them.
        prefs.edit().putString("updateInterval", "0").commit();
    }

    private int count(String event) {
        return Collections.frequency(host.events, event);
    }

    @Test
    public void registrationRecordsTheExtensionFetchesWeatherAndOpensTheControl() throws Exception {
        WeatherServer server = WatchHost.startWeatherServer(host.app);
        prefs.edit().putString("updateInterval", "3600000").putBoolean("autoLocation", false)
                .putString("cityName", "Berlin").commit();
        host.register();
        server.stop();
        assertTrue(PreferenceActivitySmartWeather.getWeatherFeed(host.app).contains("Berlin"));
        Cursor row = host.app.getContentResolver().query(Registration.Extension.URI, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Clocki", row.getString(row.getColumnIndex(Registration.Extension.NAME)));
        assertEquals(ClockiExtensionService.EXTENSION_KEY, row.getString(row.getColumnIndex(Registration.Extension.EXTENSION_KEY)));
        assertEquals(220, row.getInt(row.getColumnIndex(Registration.Extension.CONTROL_WIDTH)));
        assertEquals(176, row.getInt(row.getColumnIndex(Registration.Extension.CONTROL_HEIGHT)));
        row.close();
        assertEquals(1, count("start request"));
        assertTrue(host.controlRunning);
    }

    @Test
    public void connectionStartsTheControlAndDisconnectionDropsIt() {
        host.connect(true);
        assertEquals(1, count("start request"));
        assertNotNull(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
        host.connect(false);
        assertNull(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
        int frames = host.frames.size();
        host.timeChanged();
        assertEquals(frames, host.frames.size());
        int screenOn = count("screen on");
        host.connect(true);
        assertEquals(2, count("start request"));
        assertEquals(frames + 1, host.frames.size());
        assertTrue(count("screen on") > screenOn);
        assertNotNull(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
    }

    @Test
    public void autoOpenOffStartsNoControl() {
        prefs.edit().putBoolean("useautoopen", false).commit();
        host.register();
        host.connect(true);
        assertEquals(0, count("start request"));
        assertTrue(host.frames.isEmpty());
    }

    @Test
    public void resumedControlShowsTheFaceAndSetsItsAlarms() {
        long before = System.currentTimeMillis();
        host.connect(true);
        Bitmap frame = BitmapFactory.decodeByteArray(host.frames.get(0), 0, host.frames.get(0).length);
        assertEquals(220, frame.getWidth());
        assertEquals(176, frame.getHeight());
        assertEquals(Control.Intents.SCREEN_STATE_ON, host.screenState);
        ScheduledAlarm screenOff = host.alarm(ClockiExtensionService.INTENT_SCREEN_OFF);
        assertTrue(screenOff.getTriggerAtMs() >= before + 5000 && screenOff.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
        ScheduledAlarm minute = host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL);
        assertEquals(0, minute.getTriggerAtMs() % 60000);
        assertTrue(minute.getTriggerAtMs() > before && minute.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertEquals(60000, minute.getIntervalMs());
    }

    @Test
    public void screenOnTimeOfSixtySecondsSetsNoScreenOffAlarm() {
        prefs.edit().putInt("screenontime", 60).commit();
        host.connect(true);
        assertEquals(Control.Intents.SCREEN_STATE_ON, host.screenState);
        assertNull(host.alarm(ClockiExtensionService.INTENT_SCREEN_OFF));
    }

    @Test
    public void pauseStopsTheControlAndStopListensToTheLightSensor() {
        host.connect(true);
        assertNull(host.sensor);
        host.pause();
        assertEquals(1, count("stop request"));
        assertFalse(host.controlRunning);
        assertEquals("Light", host.sensor);
    }

    @Test
    public void pressAndSwipeToggleTheScreenAndReleaseDoesNot() {
        host.connect(true);
        host.touch(Control.Intents.TOUCH_ACTION_PRESS);
        assertEquals(Control.Intents.SCREEN_STATE_OFF, host.screenState);
        host.touch(Control.Intents.TOUCH_ACTION_RELEASE);
        assertEquals(Control.Intents.SCREEN_STATE_OFF, host.screenState);
        host.touch(Control.Intents.TOUCH_ACTION_PRESS);
        assertEquals(Control.Intents.SCREEN_STATE_ON, host.screenState);
        host.swipe(1);
        assertEquals(Control.Intents.SCREEN_STATE_OFF, host.screenState);
        host.swipe(1);
        assertEquals(Control.Intents.SCREEN_STATE_ON, host.screenState);
    }

    @Test
    public void screenOffAlarmTurnsTheScreenOff() {
        host.connect(true);
        host.fire(host.alarm(ClockiExtensionService.INTENT_SCREEN_OFF));
        assertEquals(Control.Intents.SCREEN_STATE_OFF, host.screenState);
    }

    @Test
    public void minuteTickRedrawsOrWithNoControlListensToTheSensor() {
        host.connect(true);
        int frames = host.frames.size();
        host.fire(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
        assertEquals(frames + 1, host.frames.size());
        host.pause();
        assertEquals(1, count("sensor Light listened to"));
        host.fire(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
        assertEquals(2, count("sensor Light listened to"));
        assertEquals(1, count("sensor Light listened to") - count("sensor Light released"));
        assertEquals(frames + 1, host.frames.size());
    }

    @Test
    public void timeChangeRedraws() {
        host.connect(true);
        int frames = host.frames.size();
        host.timeChanged();
        assertEquals(frames + 1, host.frames.size());
    }

    @Test
    public void darkLightSensorReopensTheControlOnlyAfter600Ms() throws Exception {
        host.connect(true);
        host.pause();
        host.light(0);
        host.light(120);
        assertEquals(1, count("start request"));
        Thread.sleep(700);
        host.light(120);
        assertEquals(1, count("start request"));
        host.light(0);
        assertEquals(2, count("start request"));
        assertTrue(host.controlRunning);
        assertNull(host.sensor);
    }
}
