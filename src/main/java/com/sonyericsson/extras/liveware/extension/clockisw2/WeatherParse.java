/*
 * Turns the cached weather feed JSON, read through PreferenceActivitySmartWeather, into
 * display-ready strings and numbers held in package-visible fields. parse simply delegates to
 * parseOWM, which reads the "current" object and fills the temperature, pressure, humidity, wind
 * and precipitation fields, each in several units. The fields start as "?" (or zero, or "00d" for
 * the icon), so callers see these defaults until a parse succeeds. Any failure is caught and
 * printed, leaving the fields partly updated.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;

import org.json.JSONObject;

public class WeatherParse {
    static int WEATHER_SERVICE_WWO = 0;
    static int WEATHER_SERVICE_OWM = 1;
    int maxtemp;
    int mintemp;
    private Context mContext;
    String temp_C = "?";
    String temp_F = "?";
    String tempMaxC = "?";
    String tempMinC = "?";
    String tempMaxF = "?";
    String tempMinF = "?";
    int weatherCode = 0;
    String observation_time = "?";
    String pressurehPa = "?";
    String pressuremmHg = "?";
    String humidity = "?";
    float winddirDegree = 0.0f;
    String windspeedKMPH = "?";
    String windspeedMiPH = "?";
    String windspeedMPS = "?";
    String precipMM = "?";
    String cityname = "?";
    String weatherIcon = "00d";
    int[] temparr = null;

    WeatherParse(Context context) {
        this.mContext = context;
    }

    /**
     * A showday of 0 fills the current-conditions fields; any other value only sets cityname and
     * resets the day array and temperature extremes.
     */
    protected void parseOWM(int showday) {
        String weatherFeed = PreferenceActivitySmartWeather.getWeatherFeed(this.mContext);
        try {
            JSONObject jweather = new JSONObject(weatherFeed);
            if (jweather != null) {
                JSONObject jcurrent = jweather.getJSONObject("current");
                this.cityname = jcurrent.getString("name");
                if (showday == 0) {
                    // optDouble gives NaN when "temp" is absent, and Math.round(NaN) is 0, so a
                    // missing temperature shows as 0.
                    double temp = jcurrent.getJSONObject("main").optDouble("temp");
                    this.temp_C = String.valueOf(Math.round(temp));
                    // Celsius to Fahrenheit: 20 becomes 36 + 32 = 68.
                    double tempF = (1.8d * temp) + 32.0d;
                    this.temp_F = String.valueOf(Math.round(tempF));
                    try {
                        // Only a missing id is tolerated here; the unguarded icon read below still
                        // aborts the rest if "weather" is absent.
                        this.weatherCode = jcurrent.getJSONArray("weather").getJSONObject(0).getInt("id");
                    } catch (Exception e) {
                    }
                    this.weatherIcon = jcurrent.getJSONArray("weather").getJSONObject(0).getString("icon");
                    double pressure = jcurrent.getJSONObject("main").getDouble("pressure");
                    this.pressurehPa = String.valueOf(Math.round(pressure));
                    // hPa to mmHg: 1013 becomes about 759.8, shown as 760.
                    double pressureMMHg = pressure * 0.75006375541921d;
                    this.pressuremmHg = String.valueOf(Math.round(pressureMMHg));
                    double hum = jcurrent.getJSONObject("main").getDouble("humidity");
                    this.humidity = String.valueOf(Math.round(hum));
                    this.winddirDegree = (float) jcurrent.getJSONObject("wind").getDouble("deg");
                    float wspeed = (float) jcurrent.getJSONObject("wind").getDouble("speed");
                    this.windspeedMPS = String.valueOf(Math.round(wspeed));
                    // Speed arrives in m/s: 5 m/s gives 18 km/h, and 18 × 0.6213712 ≈ 11.2, shown
                    // as 11 mph.
                    this.windspeedKMPH = String.valueOf(Math.round((wspeed * 3600.0f) / 1000.0f));
                    this.windspeedMiPH = String.valueOf(Math.round(((wspeed * 3600.0f) / 1000.0f) * 0.6213712f));
                    float rain = 0.0f;
                    try {
                        // A missing rain or snow object leaves its amount at 0 rather than failing
                        // the parse.
                        rain = (float) jcurrent.getJSONObject("rain").getDouble("3h");
                    } catch (Exception e) {
                    }
                    float snow = 0.0f;
                    try {
                        snow = (float) jcurrent.getJSONObject("snow").getDouble("3h");
                    } catch (Exception e) {
                    }
                    // Shows the larger of the two 3-hour amounts, rounded to whole millimetres.
                    this.precipMM = String.valueOf(Math.round(Math.max(rain, snow)));
                }
                // One zero-filled slot per configured day; the extremes start at the int limits,
                // so any real reading is higher or lower than them.
                this.temparr = new int[PreferenceActivitySmartWeather.getNumDays(this.mContext)];
                this.maxtemp = Integer.MIN_VALUE;
                this.mintemp = Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            // JSON errors land here; values assigned before the failure are kept.
            e.printStackTrace();
        }
    }

    protected void parse(int showday) {
        parseOWM(showday);
    }
}
