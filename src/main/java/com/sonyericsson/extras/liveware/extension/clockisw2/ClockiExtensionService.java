/*
 * A background service for a SmartWatch 2 clock extension that reacts to intents in
 * onStartCommand. Registration and accessory connection fetch weather and can start the control.
 * Control resume starts a minute-aligned repeating alarm whose ticks redraw the clock and refresh
 * stale weather. Control stop drops the control reference and starts the watch light sensor, so
 * that darkness can reopen the control. Weather is fetched from the OWM weather API on a
 * LoadWeatherThread, saved through PreferenceActivitySmartWeather, and then drawn. The statics
 * amScreenOff, pendingIntentScreenOff and screen_off are set in onCreate and shared with
 * ClockiControl.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEvent;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEventListener;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorException;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clocki extension service
 */
public class ClockiExtensionService extends ExtensionService 
{
    public static final String LOG_TAG = "ClockiExtension";

    public ClockiExtensionService() {
        super(EXTENSION_KEY);
    }
    /**
     * Actions matched in onStartCommand. The startinterval and screenoff actions are the ones this
     * service puts in its own alarm pending intents.
     */
    static final String INTENT_EXTENSION_REGISTER_REQUEST = "com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
    static final String INTENT_ACCESSORY_CONNECTION = "com.sonyericsson.extras.liveware.aef.registration.ACCESSORY_CONNECTION";
    static final String INTENT_ACTION_STARTINTERVAL = "com.sonyericsson.extras.liveware.extension.clockisw2.action.startinterval";
    static final String INTENT_SCREEN_OFF = "com.sonyericsson.extras.liveware.extension.clockisw2.action.screenoff";
    static final String INTENT_ACTION_UPDATEWEATHER = "com.sonyericsson.extras.liveware.extension.clockisw2.action.updateweather";
    static final String INTENT_ACTION_UPDATEPREFS = "com.sonyericsson.extras.liveware.extension.clockisw2.action.updateprefs";
    static final String INTENT_CONTROL_STOP = "com.sonyericsson.extras.aef.control.STOP";
    static final String INTENT_CONTROL_RESUME = "com.sonyericsson.extras.aef.control.RESUME";
    static final String INTENT_CONTROL_PAUSE = "com.sonyericsson.extras.aef.control.PAUSE";
    public static final String EXTENSION_KEY = "com.sonyericsson.extras.liveware.extension.clockisw2.key";
    /**
     * The statics below are shared with ClockiControl. screen_off true means the watch display is
     * off.
     */
    static boolean smartwatchConnected = true;
    private Clocks clocks;
    private ClockiControl mClockiControl;
    /**
     * The host package used for every control start request and for the sensor manager.
     */
    private String mhostAppPackageNameSW2 = "com.sonymobile.smartconnect.smartwatch2";
    static AlarmManager amScreenOff;
    static PendingIntent pendingIntentScreenOff;
    static boolean screen_off;
	/**
	 * With the same component, action and request code 0, this pending intent matches any earlier
	 * one, so cancel removes the existing minute tick. Passing stop false arms a new tick.
	 */
	private void UpdateInterval(boolean stop)
    {
        Intent i = new Intent(this, ClockiExtensionService.class);
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        i.setAction(INTENT_ACTION_STARTINTERVAL);
        PendingIntent pi = PendingIntent.getService(this, 0, i,PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
        if (!stop) {
            long currtime = System.currentTimeMillis(); 
            // Rounds up to the next whole minute. For example, 125000 ms becomes 120000 + 60000 =
            // 180000, so ticks land at each minute's start.
            currtime = ((currtime / 60000)*60000) + 60000;
            am.setRepeating(AlarmManager.RTC_WAKEUP, currtime, 60000, pi);
        	}
        }
	
    /**
     * Counts connected accessories whose marketing name is SmartWatch 2. A null cursor or any of
     * the caught query errors gives false.
     */
    static boolean areSW2Connected(final Context context) {
        boolean connected = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Registration.Device.URI, null, "accessory_connected = 1 and marketingName = \"SmartWatch 2\"",
                            null, null);
            if (cursor == null) {
                return false;
            }
            connected = (cursor.getCount() > 0);
        } catch (SQLException ex) {
            Dbg.e("Failed to query connected accessories", ex);
        } catch (SecurityException ex) {
            Dbg.e("Failed to query connected accessories", ex);
        } catch (IllegalArgumentException ex) {
            Dbg.e("Failed to query connected accessories", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return connected;
    }
    
    
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class handles its own intents first, and its return value is passed through.
        // The checks below are separate ifs, so each action is tested in turn.
        int retVal = super.onStartCommand(intent, flags, startId);
		if (intent != null )
        {
        if (INTENT_SCREEN_OFF.equals(intent.getAction()))
        {
        	// The screen-off alarm only acts when a control exists.
        	if (mClockiControl != null) {mClockiControl.setScreenOFF(true);}
        	}
		if (INTENT_EXTENSION_REGISTER_REQUEST.equals(intent.getAction()))
		{
			// On registration, weather is fetched without a staleness check, and the control opens
			// when auto open is on.
			UpdateWeather(true);
			if (ClockiPreferenceActivity.getAutoOpen(this))
			{
				screen_off = false;
	            controlStartRequest(mhostAppPackageNameSW2);
				}
			}
        
        if (INTENT_ACCESSORY_CONNECTION.equals(intent.getAction()))
		{
			if (areSW2Connected(this))
			{
				// Weather is refreshed only when the last update plus the interval is in the past.
				// For example, a last update at 1,000,000 with an interval of 1,800,000 becomes
				// stale after 2,800,000.
				if ((PreferenceActivitySmartWeather.getLastUpdateTime(this) + PreferenceActivitySmartWeather.getUpdateInterval(this)) < System.currentTimeMillis())
				{ UpdateWeather(true);	}
				if (ClockiPreferenceActivity.getAutoOpen(this))
				{
					screen_off = false;
					controlStartRequest(mhostAppPackageNameSW2);
					}
				}
			else
			{
			// With the watch gone, the minute tick stops and the control reference is dropped
			// under the service lock.
			UpdateInterval(true);
			synchronized (this) { mClockiControl = null; }
			}
			}
		if (INTENT_CONTROL_RESUME.equals(intent.getAction()))
		{
				// While the control is showing, the light sensor is not needed, so it is released
				// and the minute tick is restarted.
				if (mLightSensor != null)
				{
					mLightSensor.unregisterListener();
					mLightSensor = null;
					}
				UpdateInterval(false);
			}

		if (INTENT_CONTROL_STOP.equals(intent.getAction()))
		{
				synchronized (this) { mClockiControl = null; }
				// Listens for darkness, which reopens the control; startSensor does nothing when
				// auto open is off.
				startSensor();
			}
		if (INTENT_ACTION_UPDATEWEATHER.equals(intent.getAction()))
		{
		    UpdateWeather(true);
			}
		if (INTENT_ACTION_UPDATEPREFS.equals(intent.getAction()))
		{
			// The style preference is used as an index to pick the clock that ClockiControl.draw
			// renders. The existing control is then redrawn, or a new one is requested.
			ClockiPreferenceActivity.clock = clocks.clockslist.get(ClockiPreferenceActivity.getClockStyle(this));
			if (mClockiControl != null)
			{
				mClockiControl.setScreenON();
				mClockiControl.draw();
				}
			else
			{
				screen_off = false;
				controlStartRequest(mhostAppPackageNameSW2);
				}
			}
		// Redraws straight away so the clock shows the new time before the next minute tick.
		if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())){
        	if (mClockiControl != null)
        	{
        		mClockiControl.draw();
        		}
        	}
        if (INTENT_ACTION_STARTINTERVAL.equals(intent.getAction()))
        {
        		if ((PreferenceActivitySmartWeather.getLastUpdateTime(this) + PreferenceActivitySmartWeather.getUpdateInterval(this)) < System.currentTimeMillis())
				{
        			UpdateWeather(true);
        			}
        		// A tick with no control restarts the sensor. Because startSensor releases any
        		// earlier listener, repeated ticks do not stack listeners.
        		if (mClockiControl != null)
            	{ mClockiControl.draw(); }
        		else
        			{ startSensor(); }
            }
        }
        return retVal;
    }

    /**
     * Non-null only while listening; it is cleared when the control resumes or when darkness opens
     * the control.
     */
    private AccessorySensor mLightSensor = null;
    // Set on the first event after startSensor and reset by it. A reading of exactly 0 opens the
    // control only if it arrives more than 600 ms after that event.
    private long time_work = 0;
    /**
     * Does nothing unless auto open is enabled. A sensor already listened to is released first.
     * A failed registration is only logged.
     */
    private void startSensor() {
    	if (ClockiPreferenceActivity.getAutoOpen(this))
    	{
        if (mLightSensor != null) mLightSensor.unregisterListener();
        // Resetting lets the next event start a new 600 ms window.
        time_work = 0;
        AccessorySensorManager mSensorManager = new AccessorySensorManager(this, mhostAppPackageNameSW2);
        mLightSensor = mSensorManager.getSensor("Light");
        if (mLightSensor != null) {
            try {
                    mLightSensor.registerFixedRateListener(mLightListener, 4);
                } catch (AccessorySensorException e) {
                    Log.d(LOG_TAG, "Failed to register listener");
                }
            } 
    	}
    }
    // Opens the control once the light sensor reads dark for longer than 600 ms
    private final AccessorySensorEventListener mLightListener = new AccessorySensorEventListener() {
		@Override
	public void onSensorEvent(AccessorySensorEvent sensorEvent) {
            if (sensorEvent != null) {
            	// The first event stamps the time, so that event itself can never open the
            	// control.
            	if (time_work == 0) time_work = System.currentTimeMillis();
                float[] values = sensorEvent.getSensorValues();
                if ((values[0]==0) && ((System.currentTimeMillis() - time_work) > 600))
                {
                	screen_off = false;
                	controlStartRequest(mhostAppPackageNameSW2);
                	// Released after starting the control, so one dark period opens it only once.
                	if (mLightSensor != null)
                	{
                		mLightSensor.unregisterListener();
                		mLightSensor = null;
            			}
                	}
                }
        	}
        };
	@Override
    public void onCreate() {
        super.onCreate();
        Intent i = new Intent(this, ClockiExtensionService.class);
		// These shared statics are set before any control exists, and ClockiControl relies on
		// them.
		amScreenOff = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        i.setAction(ClockiExtensionService.INTENT_SCREEN_OFF);
        pendingIntentScreenOff = PendingIntent.getService(this, 0, i,PendingIntent.FLAG_CANCEL_CURRENT);
        // The screen is treated as off until a control turns it on.
        screen_off = true;
    	clocks = new Clocks(getApplicationContext());
    	// The clock must be chosen here, before any draw reads ClockiPreferenceActivity.clock.
    	ClockiPreferenceActivity.clock = clocks.clockslist.get(ClockiPreferenceActivity.getClockStyle(this));
    	ClockiPreferenceActivity.setSummary();
        }
    
	@Override
    public void onDestroy() {
        // Stops sensor events and the minute alarm so neither outlives the service.
        if (mLightSensor != null) mLightSensor.unregisterListener();
        UpdateInterval(true);
        super.onDestroy();
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new ClockiRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return true;
    	}

    @Override
    public ControlExtension createControlExtension(final String hostAppPackageName) {
		// The reference is kept so intents can redraw or switch the screen; it is cleared on stop
		// or disconnect.
		mClockiControl = new ClockiControl(hostAppPackageName, this, new Handler());
        return mClockiControl;
    	}
    
    private void UpdateWeather(boolean redraw)
    {
        // An interval of 0 or less turns off every weather fetch, including the fetch on
        // registration.
        if (PreferenceActivitySmartWeather.getUpdateInterval(this) > 0)
        {
        new LoadWeatherThread(this,redraw).start();
        }
        }
    
    /**
     * Reads the location and service settings under the service lock, tries the fetch up to three
     * times, then saves the result and redraws.
     */
    public class LoadWeatherThread extends Thread 
    {
    	private boolean mRedraw;
    	private Context mContext;
    	private String CityName,CountryName;
    	private boolean AutoLocation;
    	private int NumDays;
    	private int WeatherService;
    	
        LoadWeatherThread(Context context,boolean redraw)
        {
        	mRedraw = redraw;
        	mContext = context;
            }
    	
        /**
         * Returns "" on a non-200 response, an empty body or a failed request. Otherwise the body
         * is wrapped as {
         * "current": <body> }.
         */
        public String readWeatherFeedOWM()
        {
			// With auto location and a GPS fix, the query uses lat and lon. Without a fix,
			// citycountry stays "". Otherwise a city and country such as "New York" and "US"
			// become "q=New+York,US".
			StringBuilder builder = new StringBuilder();
			try {
				String citycountry = "";
				if (AutoLocation)
				{
				   GPSTracker mGPS = new GPSTracker(mContext);
		           if (mGPS.canGetLocation()) {
		               
		                Location location = mGPS.getLocation();
		                citycountry = "lat="+location.getLatitude()+"&lon="+location.getLongitude();
		           		}
				}
				else
				{
				   // Matches two unsigned digit runs separated by a comma, such as "51, 0"; a city
				   // name that matches is sent as it is.
				   Pattern pattern = Pattern.compile("(\\d+),\\s*(\\d+)");
		           Matcher matcher = pattern.matcher(CityName);
		           if(matcher.find()) 
		             citycountry = CityName; 
		           else
		           {
		        			citycountry = CityName.replace(" ", "+");
		        			// The country is added unless it is "Auto" or empty.
		        			if (!CountryName.equalsIgnoreCase("Auto") && !CountryName.equalsIgnoreCase("")) citycountry = citycountry + "," + CountryName.replace(" ","+");
		           }
		           citycountry = "q="+citycountry;
				}
				// The wrapper is opened before the request; on any failure the builder is dropped
				// and "" is returned.
				builder.append("{ \"current\": ");	
                URL u = new URL(PreferenceActivitySmartWeather.getWeatherServer(mContext)+"/data/2.5/weather?"+citycountry+"&mode=json"+"&units=metric&APPID=YOUR_OWM_APP_ID");
				HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) 
				{
				urlConnection.disconnect();
				return "";
				}
				try {
					InputStream content = new BufferedInputStream(urlConnection.getInputStream());
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line +'\n');
						}
					reader.close();
					}
				finally {
					// This runs even if reading throws, and its return replaces that exception. A
					// content length of -1 (unknown) does not count as empty.
					if (urlConnection.getContentLength() == 0) { urlConnection.disconnect(); return ""; }
					urlConnection.disconnect();
					}
				builder.append("}");
			} catch (Exception e) {Log.d("Error....", e.toString()); return "";}					
	    return builder.toString();
        }        
        
		@Override
        public void run() {
        

            	try 
            	{
				// This is the same lock onStartCommand holds when it clears mClockiControl.
				synchronized (ClockiExtensionService.this) {
					AutoLocation = PreferenceActivitySmartWeather
							.getAutoLocation(mContext);
					CityName = PreferenceActivitySmartWeather
							.getCityName(mContext);
					CountryName = PreferenceActivitySmartWeather
							.getCountryName(mContext);
					NumDays = PreferenceActivitySmartWeather.getNumDays(mContext);
					WeatherService = PreferenceActivitySmartWeather
							.getWeatherService(mContext);
				}

					String weatherFeed = "";
					
					// Only the OWM service fetches, with the third try made after a 1 s pause. Any
					// other service leaves the feed empty.
					if (WeatherService == WeatherParse.WEATHER_SERVICE_OWM) {
						weatherFeed = readWeatherFeedOWM();
						if (weatherFeed.equals(""))
							weatherFeed = readWeatherFeedOWM();
						if (weatherFeed.equals(""))
						{
							sleep(1000);
							weatherFeed = readWeatherFeedOWM();
							}
						}
					synchronized (ClockiExtensionService.this) 
					{
					// A successful feed is saved with the current time, and the clock is redrawn
					// if requested and a control exists.
					if (!weatherFeed.equals(""))
					{
	                	PreferenceActivitySmartWeather.saveWeatherFeed(mContext,weatherFeed,System.currentTimeMillis());
	                	if ((mRedraw) && (mClockiControl != null))
	                	{
	                		mClockiControl.draw();
	                		}
	                	}
					else
					{
					// After a failed fetch the old feed is kept until 3 hours (10,800,000 ms) have
					// passed since the last update. After that, an empty feed is saved with the
					// current time.
					if ((PreferenceActivitySmartWeather.getLastUpdateTime(mContext)+(3*3600*1000)) < System.currentTimeMillis())
					{
					//invalidate weather
					PreferenceActivitySmartWeather.saveWeatherFeed(mContext,weatherFeed,System.currentTimeMillis());
					if ((mRedraw) && (mClockiControl != null))
					{ mClockiControl.draw();}
					}
					}
            			}
            	} catch (Exception e) {}
            }
        }
}
