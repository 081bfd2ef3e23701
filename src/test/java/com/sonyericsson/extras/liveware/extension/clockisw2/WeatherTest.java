package com.sonyericsson.extras.liveware.extension.clockisw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import watchhost.WatchHost;
import watchhost.WeatherServer;

/**
 * The weather fetch and the weather on the face, with the weather server stand-in, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private static final long HOUR = 3600 * 1000;

    private WatchHost host;

    private SharedPreferences prefs;

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        host = new WatchHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        server = WatchHost.startWeatherServer(host.app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void city(String city, String country) {
        prefs.edit().putBoolean("autoLocation", false).putString("cityName", city).putString("countryName", country).commit();
    }

    private WeatherParse fetch() {
        host.app.startService(new Intent(host.app, ClockiExtensionService.class)
                .setAction(ClockiExtensionService.INTENT_ACTION_UPDATEWEATHER));
        host.pump();
        return parsed();
    }

    private WeatherParse parsed() {
        WeatherParse weather = new WeatherParse(host.app);
        weather.parse(0);
        return weather;
    }

    private long updated() {
        return PreferenceActivitySmartWeather.getLastUpdateTime(host.app);
    }

    @Test
    public void fetchSavesTheWeatherOfTheCityWithItsTime() {
        city("Stockholm", "SE");
        long before = System.currentTimeMillis();
        WeatherParse weather = fetch();
        assertEquals("Stockholm", weather.cityname);
        assertEquals("-3", weather.temp_C);
        assertEquals("13d", weather.weatherIcon);
        assertTrue(updated() >= before);
    }

    @Test
    public void fetchUsesThePhonesLocationWhenAutoLocationIsOn() {
        host.locate(35.6, 139.8);
        assertEquals("Tokyo", fetch().cityname);
    }

    @Test
    public void cityAndCountryQueryForms() {
        city("New York", "US");
        assertEquals("New York", fetch().cityname);
        city("London", "CA");
        assertEquals("-1", fetch().temp_C);
        city("London", "Auto");
        assertEquals("7", fetch().temp_C);
    }

    @Test
    public void failuresKeepTheFeedForThreeHoursThenClearIt() throws Exception {
        city("Stockholm", "SE");
        fetch();
        String feed = PreferenceActivitySmartWeather.getWeatherFeed(host.app);
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, feed, System.currentTimeMillis() - HOUR);
        long saved = updated();
        city("Atlantis", "");
        fetch();
        assertEquals(feed, PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        assertEquals(saved, updated());
        // An unreachable server fails the same way.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        prefs.edit().putString("weatherServer", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        fetch();
        assertEquals(feed, PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, feed, System.currentTimeMillis() - 4 * HOUR);
        long before = System.currentTimeMillis();
        assertEquals("?", fetch().temp_C);
        assertEquals("", PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        assertTrue(updated() >= before);
    }

    @Test
    public void updateIntervalOfZeroFetchesNothing() {
        city("Stockholm", "SE");
        prefs.edit().putString("updateInterval", "0").commit();
        fetch();
        assertEquals("", PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        assertEquals(0, updated());
    }

    @Test
    public void staleFeedIsFetchedOnConnectionAndMinuteTick() {
        city("Paris", "FR");
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "", System.currentTimeMillis() - 30 * 60 * 1000);
        host.connect(true);
        assertEquals("", PreferenceActivitySmartWeather.getWeatherFeed(host.app));
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "", System.currentTimeMillis() - 2 * HOUR);
        host.fire(host.alarm(ClockiExtensionService.INTENT_ACTION_STARTINTERVAL));
        assertEquals("Paris", parsed().cityname);
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "", 0);
        host.connect(true);
        assertEquals("Paris", parsed().cityname);
    }

    /** The text as the analog face draws its temperature: DejaVu Sans 18, right-aligned at 216, 24. */
    private static Bitmap temperature(WatchHost host, String text) {
        Bitmap face = Bitmap.createBitmap(220, 176, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTypeface(Typeface.createFromAsset(host.app.getAssets(), "fonts/DejaVuSans.ttf"));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, 216, 24, paint);
        Bitmap frame = Bitmap.createBitmap(220, 176, Bitmap.Config.RGB_565);
        new Canvas(frame).drawBitmap(face, 0, 0, new Paint());
        return frame;
    }

    private static void assertShows(Bitmap expected, Bitmap frame) {
        for (int x = 174; x < 220; x++) {
            for (int y = 0; y < 34; y++) {
                ClockFaceTest.assertColor(expected.getPixel(x, y), frame.getPixel(x, y));
            }
        }
    }

    @Test
    public void faceShowsTheSavedTemperatureInTheChosenUnitAndItsIcon() {
        city("New York", "US");
        fetch();
        prefs.edit().putString("updateInterval", "0").commit();
        host.connect(true);
        Bitmap frame = ClockFaceTest.lastFrame(host);
        assertShows(temperature(host, "3°"), frame);
        ClockFaceTest.assertColor(0xFFFFD600, frame.getPixel(18, 18));
        prefs.edit().putString("unitCF", "Fahrenheit").commit();
        host.timeChanged();
        assertShows(temperature(host, "37°"), ClockFaceTest.lastFrame(host));
    }

    @Test
    public void parseConvertsUnitsAndSkipsMissingFields() {
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "{ \"current\": {\"name\":\"X\",\"weather\":[{\"id\":500,"
                + "\"icon\":\"10n\"}],\"main\":{\"temp\":-0.6,\"pressure\":1013,\"humidity\":80.4},"
                + "\"wind\":{\"speed\":5,\"deg\":90},\"rain\":{\"3h\":2.6},\"snow\":{\"3h\":0.4}}}", 1);
        WeatherParse weather = parsed();
        assertEquals("-1", weather.temp_C);
        assertEquals("31", weather.temp_F);
        assertEquals(500, weather.weatherCode);
        assertEquals("10n", weather.weatherIcon);
        assertEquals("760", weather.pressuremmHg);
        assertEquals("18", weather.windspeedKMPH);
        assertEquals("11", weather.windspeedMiPH);
        assertEquals("3", weather.precipMM);
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "{ \"current\": {\"name\":\"X\",\"weather\":[{"
                + "\"icon\":\"01d\"}],\"main\":{\"pressure\":1000,\"humidity\":50},\"wind\":{\"speed\":1}}}", 1);
        weather = parsed();
        assertEquals("0", weather.temp_C);
        assertEquals(0, weather.weatherCode);
        assertEquals("01d", weather.weatherIcon);
        assertEquals("?", weather.windspeedMPS);
        PreferenceActivitySmartWeather.saveWeatherFeed(host.app, "", 1);
        weather = parsed();
        assertEquals("?", weather.temp_C);
        assertEquals("00d", weather.weatherIcon);
    }
}
