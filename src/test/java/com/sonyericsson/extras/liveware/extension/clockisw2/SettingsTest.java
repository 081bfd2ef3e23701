package com.sonyericsson.extras.liveware.extension.clockisw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import watchhost.WatchHost;

/** The settings and weather settings screens, through the real activities. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private WatchHost host;

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        host = new WatchHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        prefs.edit().putString("updateInterval", "0").commit();
    }

    private static <T extends PreferenceActivity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Taps the preference's row, as the list does. */
    private static void tap(PreferenceActivity activity, String key) {
        activity.findPreference(key).performClick(activity.getPreferenceScreen());
    }

    /** The actions of the intents sent to the service since the last call, without running them. */
    private List<String> sent() {
        List<String> actions = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) actions.add(intent.getAction());
        return actions;
    }

    private static View find(View view, String classSuffix) {
        if (view.getClass().getName().endsWith(classSuffix)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), classSuffix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void clockStyleDialogListsTheFacesAndSavesTheTappedOne() {
        ClockiPreferenceActivity activity = open(ClockiPreferenceActivity.class);
        tap(activity, "clockstyle");
        AlertDialog dialog = (AlertDialog) ((ClockSelector) activity.findPreference("clockstyle")).getDialog();
        ListView list = dialog.getListView();
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.imageclock)).getDrawable());
            assertEquals(i == 0, ((RadioButton) row.findViewById(R.id.ckbox)).isChecked());
        }
        rows.getView(1, null, list).performClick();
        assertEquals("1", prefs.getString("clockstyle", null));
        assertFalse(dialog.isShowing());
        host.pump();
        assertTrue(host.controlRunning);
        ClockFaceTest.assertColor(0xFF102010, ClockFaceTest.lastFrame(host).getPixel(2, 170));
    }

    @Test
    public void storedStyleWithNoRowChecksNone() {
        prefs.edit().putString("clockstyle", "7").commit();
        ClockiPreferenceActivity activity = open(ClockiPreferenceActivity.class);
        tap(activity, "clockstyle");
        ListView list = ((AlertDialog) ((ClockSelector) activity.findPreference("clockstyle")).getDialog()).getListView();
        for (int i = 0; i < 3; i++) {
            assertFalse(((RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.ckbox)).isChecked());
        }
    }

    @Test
    public void hueRingColourIsSavedAndTintsTheFaceWithItsBoxOn() {
        host.connect(true);
        prefs.edit().putInt("clockcolor", 0xFF00FF00).commit();
        ClockiPreferenceActivity activity = open(ClockiPreferenceActivity.class);
        tap(activity, "clockcolor");
        AlertDialog dialog = (AlertDialog) ((DialogPreference) activity.findPreference("clockcolor")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00FF00, prefs.getInt("clockcolor", 0));
        tap(activity, "clockcolor");
        dialog = (AlertDialog) ((DialogPreference) activity.findPreference("clockcolor")).getDialog();
        View ring = find(dialog.getWindow().getDecorView(), "ColorPickerView");
        long now = SystemClock.uptimeMillis();
        // The right edge of the ring, drawn around (root width / 2 - 32, 170) with radius 88.
        float x = ring.getRootView().getWidth() / 2 - 32 + 88, y = 170;
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int color = prefs.getInt("clockcolor", 0);
        assertEquals(0xFFFF0000, color);
        assertTrue(sent().contains(ClockiExtensionService.INTENT_ACTION_UPDATEPREFS));
        ((CheckBoxPreference) activity.findPreference("useclockcolor")).setChecked(true);
        host.pump();
        assertTrue(ClockFaceTest.has(ClockFaceTest.lastFrame(host), color, 80, 112, 140, 128));
    }

    @Test
    public void brightnessBarSavesAnIntThatDimsTheNextFrameUntilBackAt100() {
        host.connect(true);
        ClockiPreferenceActivity activity = open(ClockiPreferenceActivity.class);
        ListView list = activity.getListView();
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == activity.findPreference("brightness")) row = list.getAdapter().getView(i, null, list);
        }
        SeekBar bar = (SeekBar) find(row, "SeekBar");
        bar.setProgress(50);
        assertEquals(50, prefs.getInt("brightness", 0));
        host.pump();
        ClockFaceTest.assertColor(0xFF00000C, ClockFaceTest.lastFrame(host).getPixel(40, 88));
        bar.setProgress(100);
        host.pump();
        ClockFaceTest.assertColor(0xFF1E3A8A, ClockFaceTest.lastFrame(host).getPixel(40, 88));
    }

    @Test
    public void onlyFaceKeysSendUpdatePrefsAndTheWeatherRowOpensItsScreen() {
        ClockiPreferenceActivity activity = open(ClockiPreferenceActivity.class);
        sent();
        ((CheckBoxPreference) activity.findPreference("useautoopen")).setChecked(false);
        prefs.edit().putInt("screenontime", 20).commit();
        assertEquals(new ArrayList<String>(), sent());
        ((CheckBoxPreference) activity.findPreference("usebackgroundcolor")).setChecked(true);
        assertEquals(1, sent().size());
        tap(activity, "weathersettingsmenuitem");
        assertEquals(PreferenceActivitySmartWeather.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherScreenSendsItsChangesToTheService() {
        PreferenceActivitySmartWeather activity = open(PreferenceActivitySmartWeather.class);
        sent();
        ((EditTextPreference) activity.findPreference("cityName")).setText("Berlin");
        List<String> actions = sent();
        assertTrue(actions.contains(ClockiExtensionService.INTENT_ACTION_UPDATEPREFS));
        assertTrue(actions.contains(ClockiExtensionService.INTENT_ACTION_UPDATEWEATHER));
        ((ListPreference) activity.findPreference("unitCF")).setValue("Fahrenheit");
        assertEquals(java.util.Collections.singletonList(ClockiExtensionService.INTENT_ACTION_UPDATEPREFS), sent());
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "{}", 1);
        ((ListPreference) activity.findPreference("weatherservice")).setValue("0");
        assertEquals("", PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        tap(activity, "openweathermap");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("openweathermap.org", browser.getData().getHost());
    }
}
