/*
 * Settings screen for the clock extension, plus static accessors that read and write its values in
 * the default shared preferences. On creation it fills the clock style list from the Clocks
 * catalogue, storing each entry's list index as its value, and makes the weather item open the
 * weather settings screen. While the screen is resumed it listens for preference changes. For keys
 * that affect drawing, it sends an update-prefs action to ClockiExtensionService. The static
 * getters work from any context without this activity running, and each falls back to a fixed
 * default when its key was never stored.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

public class ClockiPreferenceActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Values of the accelmode preference as parsed by getAccelmode; 0 is also that getter's
     * default.
     */
    static final int DEVICE_ACCEL_NO = 0;

    static final int DEVICE_ACCEL_MOVEMENT = 1;

    static final int DEVICE_ACCEL_GESTURE = 2;

    static ListPreference clockstyle = null;

    static SharedPreferences mSettings = null;

    static SharedPreferences.Editor mSettingsEditor = null;

    static Clocks.Clock clock = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.addPreferencesFromResource(R.xml.preference);

        clockstyle = (ListPreference)findPreference("clockstyle");

        List<CharSequence> preassigned_entries = new LinkedList<CharSequence>();
        List<CharSequence> preassigned_entry_values = new LinkedList<CharSequence>();

        Clocks clocks = new Clocks(this);

        // Each entry value is the clock's position in clockslist as a string, e.g. the third clock
        // stores "2", which getClockStyle parses back. Reordering clockslist therefore changes
        // which clock a saved value selects.
        for (int i = 0; i < clocks.clockslist.size(); i++) {
            preassigned_entries.add(clocks.clockslist.get(i).name);
            preassigned_entry_values.add("" + i);
        }

        // Entries and values come from the same loop, so both arrays have equal length and
        // matching order, which ListPreference needs to pair each label with its value.
        clockstyle.setEntryValues(preassigned_entry_values.toArray(new CharSequence[preassigned_entry_values
                .size()]));
        clockstyle.setEntries(preassigned_entries.toArray(new CharSequence[preassigned_entries
                .size()]));

        Preference preference_weathersettings = findPreference("weathersettingsmenuitem");
        preference_weathersettings
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(final Preference preference) {
                        // Clicking opens PreferenceActivitySmartWeather; returning true marks the
                        // click as handled.
                        Intent dialogIntent = new Intent(ClockiPreferenceActivity.this,
                                PreferenceActivitySmartWeather.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        ClockiPreferenceActivity.this.startActivity(dialogIntent);
                        return true;
                    }
                });
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences pref, final String key) {
        setSummary();

        // Only keys that change how the clock is drawn reach the service; a change to any other
        // key sends nothing from here.
        if (key.equals("clockstyle") || key.equals("brightness") || key.equals("backgroundcolor")
                || key.equals("usebackgroundcolor") || key.equals("clockcolor")
                || key.equals("useclockcolor")) {
            UpdatePrefs();
        }
    }

    /**
     * The intent carries only the action and no values, so the service has to reread the stored
     * settings itself.
     */
    protected void UpdatePrefs() {
        Intent serviceIntent = new Intent(this, ClockiExtensionService.class);
        serviceIntent.setAction(ClockiExtensionService.INTENT_ACTION_UPDATEPREFS);
        this.startService(serviceIntent);
    }

    static boolean getAutoOpen(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("useautoopen", true);
    }

    static int getAccelmode(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is stored as a string, so it is parsed here; a stored value that is not a
        // decimal integer makes parseInt throw NumberFormatException.
        String str = pref.getString("accelmode", "0");
        return Integer.parseInt(str);
    }

    static int getScreenOnTime(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("screenontime", 5);
    }

    static int getBrightness(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("brightness", 100);
    }

    static int getClockStyle(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the index written by onCreate's entry values; the default "0" selects the first
        // clock in clockslist.
        String str = pref.getString("clockstyle", "0");
        return Integer.parseInt(str);
    }

    /**
     * Colors are ARGB ints, the form ColorDialogPreference persists; the default is opaque white.
     */
    static int getClockColor(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("clockcolor", Color.WHITE);
    }

    /**
     * Opaque black is returned when no background color was stored.
     */
    static int getBackgroundColor(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("backgroundcolor", Color.BLACK);
    }

    static boolean getUseClockColor(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("useclockcolor", false);
    }

    static boolean getUseBackgroundColor(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("usebackgroundcolor", false);
    }

    static void setSummary() {
    }

    /**
     * Writes the mode as a decimal string, e.g. 2 becomes "2", and commit writes it synchronously
     * before returning.
     */
    static void setRingerMode(final int ringer_mode, final Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mSettingsEditor = mSettings.edit();
        mSettingsEditor.putString("ringer_mode", "" + ringer_mode);
        mSettingsEditor.commit();
    }

    static void setConnectedRingerMode(final int connect_ringer_mode, final Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mSettingsEditor = mSettings.edit();
        mSettingsEditor.putString("connect_ringer_mode", "" + connect_ringer_mode);
        mSettingsEditor.commit();
    }

    static void setDisconnectedRingerMode(final int disconnect_ringer_mode, final Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mSettingsEditor = mSettings.edit();
        mSettingsEditor.putString("disconnect_ringer_mode", "" + disconnect_ringer_mode);
        mSettingsEditor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setSummary();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onPause, so onSharedPreferenceChanged only fires while
        // the screen is in the foreground.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

}
