/*
 * Weather settings screen, plus static accessors for the weather settings and the cached weather
 * feed, all kept in the default shared preferences. On creation it loads the weather preference
 * layout and makes the openweathermap item open that site. While the screen is resumed, every
 * preference change sends an update-prefs action to ClockiExtensionService. Keys that affect what
 * is fetched or when also send an update-weather action, and switching the weather service first
 * empties the cached feed. The getters work from any context and return fixed defaults for keys
 * never stored.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferenceActivitySmartWeather extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.preference_weather);

        Preference preference_openweathermap = findPreference("openweathermap");
        preference_openweathermap
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(final Preference preference) {
                        // ACTION_VIEW with an http URI lets the system choose an app that can show
                        // the page.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://openweathermap.org/"));
                        startActivity(myIntent);
                        return true;
                    }
                });
    }

    /**
     * Returns a localized compass label, or an empty string when speed is exactly 0 or the sector
     * falls outside 0 to 7.
     */
    static String getNESW(final Context mContext, final float azimut, final float speed) {

        String result = null;

        // Adding 22.5 centers each 45-degree sector on its label: azimut 0 gives 22.5, sector 0;
        // azimut 100 gives 122.5 / 45 = 2.72, sector 2; azimut 350 gives 372.5 % 360 = 12.5,
        // sector 0 again.
        final float azimutf = (azimut + 22.5f) % 360;

        if (speed == 0) {
            result = "";
        } else {
            // Java keeps the sign in % and the cast truncates toward zero, so a sum between -45
            // and 0 still lands in sector 0. By contrast, azimut -100 gives -77.5 / 45 = -1.72,
            // index -1, and falls to the default.
            switch ((int)(azimutf / 45)) {
            case 0:
                result = mContext.getString(R.string.S);
                break;
            case 1:
                result = mContext.getString(R.string.SW);
                break;
            case 2:
                result = mContext.getString(R.string.W);
                break;
            case 3:
                result = mContext.getString(R.string.NW);
                break;
            case 4:
                result = mContext.getString(R.string.N);
                break;
            case 5:
                result = mContext.getString(R.string.NE);
                break;
            case 6:
                result = mContext.getString(R.string.E);
                break;
            case 7:
                result = mContext.getString(R.string.SE);
                break;
            default:
                result = "";
            }
        }
        return result;
    }

    /**
     * Feed text and its timestamp go in a single commit, so they are stored together.
     */
    static void saveWeatherFeed(final Context mContext, final String readWeatherFeed,
            final long lastUpdateTime) {
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit();

        mEditor.putString("WEATHERFEED", readWeatherFeed);
        mEditor.putLong("WEATHERUPDTIME", lastUpdateTime);

        mEditor.commit();
    }

    static String getWeatherFeed(final Context mContext) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        return mSharedPreferences.getString("WEATHERFEED", "");
    }

    static long getWeatherFeedUpdateTime(final Context mContext) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        // Returns 0 until saveWeatherFeed has run.
        return mSharedPreferences.getLong("WEATHERUPDTIME", 0);
    }

    public static Long getLastUpdateTime(final Context mContext) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        return mSharedPreferences.getLong("WEATHERUPDTIME", 0);
    }

    /**
     * Always 1, whatever is stored under numDays.
     */
    static int getNumDays(final Context mContext) {
        return 1;
    }

    static long getUpdateInterval(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The interval is stored as a string, so a non-numeric value makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(sharedPrefs.getString("updateInterval", "3600000"));
    }

    static String getCountryName(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("countryName", "");
    }

    static String getCityName(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("cityName", "");
    }

    static String getUnitCF(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("unitCF", "Celsius");
    }

    static String getUnitWindSpeed(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("unitWindSpeed", "Meters");
    }

    static String getUnitPressure(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("unitPressure", "mmHg");
    }

    /**
     * The weather server's address, without a trailing slash; no screen shows it.
     */
    static String getWeatherServer(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getString("weatherServer", "http://api.openweathermap.org");
    }

    static boolean getAutoLocation(final Context mContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return sharedPrefs.getBoolean("autoLocation", true);
    }

    /**
     * Ignores any stored weatherservice value and always returns WEATHER_SERVICE_OWM.
     */
    static int getWeatherService(final Context mContext) {
        return WeatherParse.WEATHER_SERVICE_OWM;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered only while resumed, so changes made while this screen is paused send no
        // service intents from here.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences pref, final String key) {

        // Sent for every key, before the key checks below.
        UpdatePrefs();

        // Empties the cached feed and stamps the current time. The commit inside saveWeatherFeed
        // notifies this listener again for WEATHERFEED and WEATHERUPDTIME, which only re-sends
        // update-prefs, since neither key is checked below.
        if (key.equals("weatherservice"))
            saveWeatherFeed(this, "", System.currentTimeMillis());

        // Keys that change what or where is fetched send updateweather.
        if (key.equals("updateInterval") || key.equals("autoLocation") || key.equals("countryName")
                || key.equals("cityName") || key.equals("showLocation") || key.equals("weatherservice")
                || key.equals("numDays")) {

            UpdateAutoUpdPrefs();
        }
    }

    protected void UpdatePrefs() {
        Intent serviceIntent = new Intent(this, ClockiExtensionService.class);
        serviceIntent.setAction(ClockiExtensionService.INTENT_ACTION_UPDATEPREFS);
        startService(serviceIntent);
    }

    /**
     * The intent carries only the action and no values.
     */
    protected void UpdateAutoUpdPrefs() {
        Intent serviceIntent = new Intent(this, ClockiExtensionService.class);
        serviceIntent.setAction(ClockiExtensionService.INTENT_ACTION_UPDATEWEATHER);
        startService(serviceIntent);
    }

}
