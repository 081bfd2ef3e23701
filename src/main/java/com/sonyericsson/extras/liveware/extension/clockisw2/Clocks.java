/*
 * Loads every clock skin described in the clocks XML resource when constructed, and renders any of
 * them as a watch-face bitmap on demand. The constructor fills clockslist through parse(), which
 * decodes each skin's face and hand bitmaps with the shared mBitmapOptions and attaches optional
 * text, AM/PM and weather field descriptors to a Clock. Clock.getBitmap later reads those
 * descriptors, the user's colour preferences and the current time to paint one 220x176 frame.
 * Typefaces is a process-wide cache of asset fonts shared by all text fields.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Clocks {
	/**
	 * Decode settings shared by parse() and by getBitmap's canvas density, so skin bitmaps are
	 * decoded and drawn with one density value.
	 */
	BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
	/**
	 * Skins in the order their clock elements appear in the XML; filled once by the constructor.
	 */
	List<Clock> clockslist = new ArrayList<Clock>();
	
	private Context mContext;
	
	public Clocks(Context context){
		mContext = context;
		// Equal source and target density together with inScaled false make the skin bitmaps keep
		// their pixel size on every screen density, which the fixed 220x176 layout below depends
		// on.
		this.mBitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    this.mBitmapOptions.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
	    this.mBitmapOptions.inScaled = false;
	    this.mBitmapOptions.inDither = false;
	    
		// A parse failure is only printed, so clockslist keeps the clocks read before the error;
		// unchecked exceptions such as a bad colour string are not caught here.
		try {
			parse();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
  /**
   * Walks the XML once: each clock start tag creates a Clock, and its child elements are consumed
   * by an inner loop up to the matching clock end tag before the outer loop advances again.
   */
  private void parse() throws XmlPullParserException, IOException{
    XmlResourceParser parser = mContext.getResources().getXml(R.xml.clocks);

		int event = parser.getEventType();
		// The event is re-read at the top of the body, so the loop condition tests the state
		// before the last parser.next() call.
		while(event != XmlPullParser.END_DOCUMENT){
			event = parser.getEventType();
			
			if(event == XmlPullParser.START_TAG){
				if(parser.getName().contentEquals("clock")){
					Clock clock = new Clock();					
					clockslist.add(clock);					
					clock.name = parser.getAttributeValue(null, "clock_name");
					String background_color = parser.getAttributeValue(null, "background");
					// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a missing
					// or unknown value throws an unchecked exception that aborts the whole parse.
					clock.background = Color.parseColor(background_color);
					
					clock.clock_skin = parser.getAttributeValue(null, "clock_skin");					
					// getIdentifier maps the skin name to a drawable id in this package, e.g.
					// clock_skin "face1" resolves R.drawable.face1.
					int ClockFaceResourceId = mContext.getResources().getIdentifier(clock.clock_skin,"drawable", mContext.getPackageName());
					clock.ClockFaceBitmap = BitmapFactory.decodeResource(mContext.getResources(), ClockFaceResourceId, mBitmapOptions);
					
					clock.hour_skin = parser.getAttributeValue(null, "hour_skin");
					// Hands are optional; a skin without hour_skin or minute_skin leaves the
					// bitmap null and getBitmap skips that hand.
					if (clock.hour_skin != null){
					  int ArrowHourResourceId = mContext.getResources().getIdentifier(clock.hour_skin,"drawable", mContext.getPackageName());
					  clock.ArrowHourbitmap = BitmapFactory.decodeResource(mContext.getResources(), ArrowHourResourceId, mBitmapOptions);
					}
					
					clock.minute_skin = parser.getAttributeValue(null, "minute_skin");
					if (clock.minute_skin != null){
						int ArrowMinuteResourceId = mContext.getResources().getIdentifier(clock.minute_skin,"drawable", mContext.getPackageName());
						clock.ArrowMinutebitmap = BitmapFactory.decodeResource(mContext.getResources(), ArrowMinuteResourceId, mBitmapOptions);
					}
				  // nextTag skips whitespace and requires the next event to be a start or end tag,
				  // so text content between the child elements would throw.
				  parser.nextTag();
					event = parser.getEventType();

					// Runs until the closing clock tag; end tags of child elements fail every
					// START_TAG test below and are just stepped over.
					while(event != XmlPullParser.END_TAG || !parser.getName().contentEquals("clock")){
						if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("date")){
							clock.dateshow = new DateField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.dateshow.font_color = Color.parseColor(font_color);
	            // Integer attributes fall back to 10 when absent, for size and position alike.
	            clock.dateshow.font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.dateshow.font_name = parser.getAttributeValue(null, "font_name");
	            clock.dateshow.mask = parser.getAttributeValue(null, "mask");
	            clock.dateshow.x = parser.getAttributeIntValue(null, "x", 10);
	            clock.dateshow.y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            // Align.valueOf is case-sensitive and accepts only LEFT, CENTER or RIGHT; any
	            // other text throws IllegalArgumentException.
	            if(align != null)
	              clock.dateshow.align = Align.valueOf(align);
	            else
	              clock.dateshow.align = Align.CENTER;
	          }
	          if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("dayofweek")){
	            clock.dayofweekshow = new DayofweekField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.dayofweekshow.font_color = Color.parseColor(font_color);
	            clock.dayofweekshow.font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.dayofweekshow.font_name = parser.getAttributeValue(null, "font_name");
	            clock.dayofweekshow.mask = parser.getAttributeValue(null, "mask");
	            clock.dayofweekshow.x = parser.getAttributeIntValue(null, "x", 10);
	            clock.dayofweekshow.y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            if(align != null)
	              clock.dayofweekshow.align = Align.valueOf(align);
	            else
	              clock.dayofweekshow.align = Align.CENTER;
	          }
	          if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("digitalclock")){
	            clock.digitalclock = new DigitalClockField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.digitalclock.font_color = Color.parseColor(font_color);
	            clock.digitalclock.font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.digitalclock.font_name = parser.getAttributeValue(null, "font_name");
	            clock.digitalclock.mask = parser.getAttributeValue(null, "mask");
	            clock.digitalclock.ampmmask = parser.getAttributeValue(null, "ampmmask");
	            clock.digitalclock.x = parser.getAttributeIntValue(null, "x", 10);
	            clock.digitalclock.y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            if(align != null)
	              clock.digitalclock.align = Align.valueOf(align);
	            else
	              clock.digitalclock.align = Align.CENTER;
	          }
	          // Tags named extra0 to extra9 fill the matching slot of clock.extra.
	          if(event == XmlPullParser.START_TAG && parser.getName().startsWith("extra")){
	        	  // The digits after the five-letter prefix give the slot, e.g. "extra3" becomes
	        	  // 3; "extra" alone fails parseInt and "extra10" falls outside the ten-slot
	        	  // array.
	        	  int extra_id = Integer.parseInt(parser.getName().substring(5));
	        	  clock.extra[extra_id] = new ExtraField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.extra[extra_id].font_color = Color.parseColor(font_color);
	            clock.extra[extra_id].font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.extra[extra_id].font_name = parser.getAttributeValue(null, "font_name");
	            clock.extra[extra_id].mask = parser.getAttributeValue(null, "mask");
	            clock.extra[extra_id].ampmmask = parser.getAttributeValue(null, "ampmmask");
	            clock.extra[extra_id].x = parser.getAttributeIntValue(null, "x", 10);
	            clock.extra[extra_id].y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            if(align != null)
	            	clock.extra[extra_id].align = Align.valueOf(align);
	            else
	            	clock.extra[extra_id].align = Align.CENTER;
	          }
	           
	          // amstr and pmstr are drawn verbatim, so both should be present for a 12-hour skin.
	          if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("ampm")){	            
	            clock.ampm = new AMPMField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.ampm.font_color = Color.parseColor(font_color);
	            clock.ampm.font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.ampm.font_name = parser.getAttributeValue(null, "font_name");
	            clock.ampm.amstr = parser.getAttributeValue(null, "amstr");
	            clock.ampm.pmstr = parser.getAttributeValue(null, "pmstr");
	            clock.ampm.x = parser.getAttributeIntValue(null, "x", 10);
	            clock.ampm.y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            if(align != null)
	              clock.ampm.align = Align.valueOf(align);
	            else
	              clock.ampm.align = Align.CENTER;
	          }
	          
	          // Icon placement is a box rather than a text anchor; missing attributes give an
	          // 18x18 box at the origin.
	          if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("weathericon")){
	            clock.weathericon = new WeatherIconField();
	            String color = parser.getAttributeValue(null, "color");
	            clock.weathericon.color = Color.parseColor(color); 	            
	            clock.weathericon.left = parser.getAttributeIntValue(null, "left", 0);
	            clock.weathericon.top = parser.getAttributeIntValue(null, "top", 0);
	            clock.weathericon.width = parser.getAttributeIntValue(null, "width", 18);
	            clock.weathericon.height = parser.getAttributeIntValue(null, "height", 18);	            
	          }
	          // units is true only for the case-insensitive text "true"; Boolean.parseBoolean
	          // turns null or anything else into false.
	          if(event == XmlPullParser.START_TAG && parser.getName().contentEquals("weathertemperature")){	            
	            clock.weathertemperature = new WeatherTemperatureField();
	            String font_color = parser.getAttributeValue(null, "font_color");
	            clock.weathertemperature.font_color = Color.parseColor(font_color);
	            clock.weathertemperature.font_size = parser.getAttributeIntValue(null, "font_size", 10);
	            clock.weathertemperature.units_font_size = parser.getAttributeIntValue(null, "units_font_size", 10);
	            clock.weathertemperature.font_name = parser.getAttributeValue(null, "font_name");
	            clock.weathertemperature.x = parser.getAttributeIntValue(null, "x", 10);
	            clock.weathertemperature.y = parser.getAttributeIntValue(null, "y", 10);
	            String align = parser.getAttributeValue(null, "align");
	            if(align != null)
	              clock.weathertemperature.align = Align.valueOf(align);
	            else
	              clock.weathertemperature.align = Align.CENTER;
	            String units = parser.getAttributeValue(null, "units");
	            clock.weathertemperature.units = Boolean.parseBoolean(units);
	                        
	          }
	          
						// Advances to the next child tag or to the clock end tag that ends this
						// loop.
						parser.nextTag();						
						event = parser.getEventType();
					}
				}
			}		
			// Steps past the current event, including the clock end tag reached by the inner loop.
			parser.next();
		}
		
		parser.close();
	}

  /**
   * One parsed skin. Its bitmaps are decoded once in parse(), while getBitmap builds a new frame
   * on every call.
   */
  public class Clock {
		public Bitmap ArrowHourbitmap;
		public Bitmap ArrowMinutebitmap;
		public Bitmap ClockFaceBitmap;
		
		public int background;
		public String name;
		public DateField dateshow;
		public DayofweekField dayofweekshow;
		public DigitalClockField digitalclock;		
		/**
		 * Ten slots indexed by the number in the extraN tag name; unused slots stay null.
		 */
		public ExtraField[] extra = new ExtraField[10];
		public AMPMField ampm; 
		public WeatherIconField weathericon;
		public WeatherTemperatureField weathertemperature = null;

		public String clock_skin;
		public String hour_skin;
		public String minute_skin;
				
    /**
     * Paints in a fixed order: background, face, text fields, weather, hour hand, then minute
     * hand, so the hands always cover everything else.
     */
    protected Bitmap getBitmap(){
    	int width = 220;
    	int height = 176;
        // A new bitmap per call; every x and y from the XML is a pixel offset inside this 220x176
        // area.
        Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        final Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Align.LEFT);
        mPaint.setFilterBitmap(true);    	
        
        //colorfilter. first set default 
    	float r = 1f;
    	float g = 1f;
    	float b = 1f;
    	
    	ColorMatrix cm = new ColorMatrix();
    	    	
    	// When the clock-colour preference is on, mPaint tints the face and hands; otherwise r, g
    	// and b stay 1 and the matrix is the identity.
    	if (ClockiPreferenceActivity.getUseClockColor(mContext)){
			r = Color.red(ClockiPreferenceActivity.getClockColor(mContext))/255f;
			g = Color.green(ClockiPreferenceActivity.getClockColor(mContext))/255f;
			b = Color.blue(ClockiPreferenceActivity.getClockColor(mContext))/255f;
    	}
    	
    	// Multiplies each channel by the chosen factor and keeps alpha. For clock colour #FF8000,
    	// white face pixels become r=1, g about 0.50, b=0, i.e. orange, while black pixels stay
    	// black.
    	cm.set(new float[] { r, 0, 0, 0, 0, 
    	                         0, g, 0, 0, 0,
    	                         0, 0, b, 0, 0,
    	                         0, 0, 0, 1f, 0 });
		
		mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        
		Calendar c = Calendar.getInstance();
		float minute = c.get(Calendar.MINUTE);
		// Calendar.HOUR is 0..11, so both noon and midnight give hour 0.
		float hour = c.get(Calendar.HOUR); //0..11
		int ampmcurrent = c.get(Calendar.AM_PM); //AM=0 PM=1		        		
		
  		// Uses the same density as the decode options, so the canvas and the skin bitmaps agree on
  		// density.
  		canvas.setDensity(mBitmapOptions.inDensity);
        // The background-colour preference overrides the skin's own background colour.
        if(ClockiPreferenceActivity.getUseBackgroundColor(mContext))
        	canvas.drawColor(ClockiPreferenceActivity.getBackgroundColor(mContext));
        else
        	canvas.drawColor(background);

        // Centres the face with integer division, e.g. a 176x176 face lands at (22, 0).
        canvas.drawBitmap(ClockFaceBitmap, (width-ClockFaceBitmap.getWidth())/2, (height-ClockFaceBitmap.getHeight())/2, mPaint);

        if(dateshow != null){
          Date date = new Date();
          // The mask is a SimpleDateFormat pattern in the default locale, e.g. "dd.MM" on 5 March
          // gives "05.03".
          SimpleDateFormat dateFormat = new SimpleDateFormat(dateshow.mask, Locale.getDefault());
          String datestring = dateFormat.format(date);
          
          Paint datePaint = new Paint();
          if(ClockiPreferenceActivity.getUseClockColor(mContext))
            datePaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
          else 
            datePaint.setColor(dateshow.font_color);
          datePaint.setTextSize(dateshow.font_size);
          if(dateshow.font_name != null){
            // Font names are relative to the assets fonts folder, e.g. "digital.ttf" loads
            // "fonts/digital.ttf"; if loading fails, the null typeface leaves the paint's default
            // font.
            Typeface tf = Typefaces.get(mContext, "fonts/" + dateshow.font_name);
            datePaint.setTypeface(tf);
          }
          datePaint.setAntiAlias(true);
          datePaint.setTextAlign(dateshow.align);
          // x is the anchor for the chosen alignment and y is the text baseline, not the top edge.
          canvas.drawText(datestring, dateshow.x, dateshow.y, datePaint);
          
        }
        if(dayofweekshow != null){
          Date date = new Date();
          SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat(dayofweekshow.mask, Locale.getDefault());
          String dayOfWeek = dayOfWeekFormat.format(date);
          
          Paint dayofweekPaint = new Paint();
          if(ClockiPreferenceActivity.getUseClockColor(mContext))
            dayofweekPaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
          else 
            dayofweekPaint.setColor(dayofweekshow.font_color);
          dayofweekPaint.setTextSize(dayofweekshow.font_size);
          if(dayofweekshow.font_name != null){
            Typeface tf = Typefaces.get(mContext, "fonts/" + dayofweekshow.font_name);
            dayofweekPaint.setTypeface(tf);
          }
          dayofweekPaint.setAntiAlias(true);
          dayofweekPaint.setTextAlign(dayofweekshow.align);
          // The day name is upper-cased, e.g. a mask "EEE" giving "Mon" in an English locale is
          // drawn as "MON".
          canvas.drawText(dayOfWeek.toUpperCase(), dayofweekshow.x, dayofweekshow.y, dayofweekPaint);
          
        }
        if(digitalclock != null){
          Date date = new Date();
          SimpleDateFormat timestrFormat;
          // The system 24-hour setting picks the pattern: mask (e.g. "HH:mm") in 24-hour mode,
          // ampmmask (e.g. "h:mm") otherwise.
          if (DateFormat.is24HourFormat(mContext))
            timestrFormat = new SimpleDateFormat(digitalclock.mask, Locale.getDefault());        	
          else 
            timestrFormat = new SimpleDateFormat(digitalclock.ampmmask, Locale.getDefault());
          String timestr = timestrFormat.format(date);
          
          Paint digitalclockPaint = new Paint();
          if(ClockiPreferenceActivity.getUseClockColor(mContext))
            digitalclockPaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
          else 
            digitalclockPaint.setColor(digitalclock.font_color);
          digitalclockPaint.setTextSize(digitalclock.font_size);
          if(digitalclock.font_name != null){
            Typeface tf = Typefaces.get(mContext, "fonts/" + digitalclock.font_name);
            digitalclockPaint.setTypeface(tf);
          }
          digitalclockPaint.setAntiAlias(true);
          digitalclockPaint.setTextAlign(digitalclock.align);
          canvas.drawText(timestr, digitalclock.x, digitalclock.y, digitalclockPaint);
          
        }
        // Stops at the first empty slot, so extras must be numbered from 0 without gaps; with
        // extra0 and extra2 only extra0 is drawn.
        for(int extra_id = 0; extra_id < extra.length && extra[extra_id] != null; extra_id++){
          Date date = new Date();
          SimpleDateFormat timestrFormat;
          if (DateFormat.is24HourFormat(mContext))
            timestrFormat = new SimpleDateFormat(extra[extra_id].mask, Locale.getDefault());
          else 
            timestrFormat = new SimpleDateFormat(extra[extra_id].ampmmask, Locale.getDefault());
          String timestr = timestrFormat.format(date);
          
          Paint extraPaint = new Paint();
          if(ClockiPreferenceActivity.getUseClockColor(mContext))
            extraPaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
          else 
            extraPaint.setColor(extra[extra_id].font_color);
          extraPaint.setTextSize(extra[extra_id].font_size);
          if(extra[extra_id].font_name != null){
            Typeface tf = Typefaces.get(mContext, "fonts/" + extra[extra_id].font_name);
            extraPaint.setTypeface(tf);
          }
          extraPaint.setAntiAlias(true);
          extraPaint.setTextAlign(extra[extra_id].align);
          canvas.drawText(timestr, extra[extra_id].x, extra[extra_id].y, extraPaint);
          
        }

        // The AM/PM label appears only in 12-hour mode, where the digital time pattern would not
        // carry it itself.
        if(ampm != null && !DateFormat.is24HourFormat(mContext)){
          
          Paint ampmPaint = new Paint();
          if(ClockiPreferenceActivity.getUseClockColor(mContext))
            ampmPaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
          else 
            ampmPaint.setColor(ampm.font_color);
          ampmPaint.setTextSize(ampm.font_size);
          if(ampm.font_name != null){
            Typeface tf = Typefaces.get(mContext, "fonts/" + ampm.font_name);
            ampmPaint.setTypeface(tf);
          }
          ampmPaint.setAntiAlias(true);
          ampmPaint.setTextAlign(ampm.align);
          if(ampmcurrent == Calendar.AM){
            canvas.drawText(ampm.amstr, ampm.x, ampm.y, ampmPaint);
          }else{
            canvas.drawText(ampm.pmstr, ampm.x, ampm.y, ampmPaint);
          }
          
        }
        
        

        // Weather data is loaded once and shared by the temperature text and the icon, and only
        // when the skin declares at least one of them.
        if((weathertemperature != null) || (weathericon != null)){
          WeatherParse weatherparse = new WeatherParse(mContext);
          weatherparse.parse(0);

          if(weathertemperature != null){

              Paint weathertemperaturePaint = new Paint();
              if(ClockiPreferenceActivity.getUseClockColor(mContext))
                weathertemperaturePaint.setColor(ClockiPreferenceActivity.getClockColor(mContext));
              else 
                weathertemperaturePaint.setColor(weathertemperature.font_color);
              weathertemperaturePaint.setTextSize(weathertemperature.font_size);
              if(weathertemperature.font_name != null){
                Typeface tf = Typefaces.get(mContext, "fonts/" + weathertemperature.font_name);
                weathertemperaturePaint.setTypeface(tf);
              }
              weathertemperaturePaint.setAntiAlias(true);
              weathertemperaturePaint.setTextAlign(weathertemperature.align);
              // A unit preference equal to "Celsius" in any letter case selects temp_C; every
              // other value selects temp_F.
              if(PreferenceActivitySmartWeather.getUnitCF(mContext).equalsIgnoreCase("Celsius"))
              canvas.drawText(weatherparse.temp_C+ "°", weathertemperature.x, weathertemperature.y, weathertemperaturePaint);
          else
                canvas.drawText(weatherparse.temp_F+ "°", weathertemperature.x, weathertemperature.y, weathertemperaturePaint);
               
          }
          
             if(weathericon != null){

                  // The icon drawable is found by name: the letter "w" followed by weatherIcon.
                  int resid = mContext.getResources().getIdentifier("w" + weatherparse.weatherIcon, "drawable", mContext.getPackageName());
                  // getIdentifier returns 0 for an unknown name, so an unmatched icon is silently
                  // left out.
                  if(resid > 0){
                  Paint weathericonPaint = new Paint();
                  weathericonPaint.setFilterBitmap(true);

                	  //set default
                	  ColorMatrix cmweathericon = new ColorMatrix();
                	  // The skin's icon colour tints the icon by default, using the same
                	  // channel-scaling matrix as the face; the clock-colour preference replaces
                	  // it.
                	  float r1 = Color.red(weathericon.color)/255f;
                	  float g1 = Color.green(weathericon.color)/255f;
                	  float b1 = Color.blue(weathericon.color)/255f;
                	  //use clock color
                	  if(ClockiPreferenceActivity.getUseClockColor(mContext)){
                  			r1 = Color.red(ClockiPreferenceActivity.getClockColor(mContext))/255f;
                  			g1 = Color.green(ClockiPreferenceActivity.getClockColor(mContext))/255f;
                  			b1 = Color.blue(ClockiPreferenceActivity.getClockColor(mContext))/255f;
                	  }                	  
                	  cmweathericon.set(new float[] { r1, 0, 0, 0, 0, 
                			  0, g1, 0, 0, 0,
                			  0, 0, b1, 0, 0,
                			  0, 0, 0, 1f, 0 });
                	  weathericonPaint.setColorFilter(new ColorMatrixColorFilter(cmweathericon));

                  BitmapFactory.Options bitopt = new BitmapFactory.Options();
                  bitopt.inScaled = false;
                  Bitmap originalBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid, bitopt);
                  // Scales the whole icon into the box from left,top of size width x height, e.g.
                  // the defaults map it onto (0,0)-(18,18).
                  canvas.drawBitmap(originalBitmap, new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), new Rect(weathericon.left, weathericon.top, weathericon.left+weathericon.width, weathericon.top+weathericon.height), weathericonPaint);
                  }
                  
             }
          
        }
        
        
		// The hour hand carries a share of the minutes, 30 degrees per full hour spread over 60
		// minutes.
		if(ArrowHourbitmap != null){
            // create a matrix object
            Matrix matrix = new Matrix();
            // Example: at 3:30 the angle is 360*(3/12) + 30*(30/60) = 90 + 15 = 105 degrees
            // clockwise.
            matrix.postRotate(360*(hour/12) + 30*(minute/60)); //rotate x degrees clockwise

            // create a new bitmap from the original using the matrix to transform the result
            Bitmap resArrowHourbitmap = Bitmap.createBitmap(ArrowHourbitmap, 0, 0, ArrowHourbitmap.getWidth(), ArrowHourbitmap.getHeight(), matrix, true);
            
			// The rotated bitmap grows to hold the turned image, so half its new size is
			// subtracted to centre it on (110, 88), the middle of the frame; hand art must
			// therefore be centred on its pivot.
			float rw = resArrowHourbitmap.getWidth()/2f;
			float rh = resArrowHourbitmap.getHeight()/2f;
			//draw hour	    	   
			canvas.drawBitmap(resArrowHourbitmap, 110-rw, 88-rh, mPaint);
		}
		
		if(ArrowMinutebitmap != null){
            // create a matrix object
            Matrix matrix = new Matrix();
            // Example: at minute 45 the minute hand turns 360*(45/60) = 270 degrees, pointing to
            // nine o'clock.
            matrix.postRotate(360*(minute/60)); //rotate x degrees clockwise

            // create a new bitmap from the original using the matrix to transform the result
            Bitmap resArrowMinutebitmap = Bitmap.createBitmap(ArrowMinutebitmap, 0, 0, ArrowMinutebitmap.getWidth(), ArrowMinutebitmap.getHeight(), matrix, true);

			float rw = resArrowMinutebitmap.getWidth()/2f;
			float rh = resArrowMinutebitmap.getHeight()/2f;
			
			//draw minute
			canvas.drawBitmap(resArrowMinutebitmap, 110-rw, 88-rh, mPaint);
		}
    	
        return bmp;
    }
		

	}
  
	/**
	 * Placement and format of the date text; mask is a SimpleDateFormat pattern.
	 */
	private class DateField{
	  public int font_color;
	  public int font_size;
	  public String font_name;
	  public String mask;
    public int x;
    public int y;
    public Align align;
	}
	/**
	 * Placement and format of the upper-cased day-of-week text.
	 */
	private class DayofweekField{
	  public int font_color;
	  public int font_size;
	  public String font_name;
	  public String mask;
    public int x;
    public int y;
    public Align align;
	}
  /**
   * Digital time text with one pattern for 24-hour mode (mask) and one for 12-hour mode
   * (ampmmask).
   */
  private class DigitalClockField{
    public int font_color;
    public int font_size;
    public String font_name;
    public String mask;
    public String ampmmask;
    public int x;
    public int y;
    public Align align;
  }
  /**
   * Additional time-formatted text with the same 24-hour and 12-hour pattern pair as the digital
   * clock.
   */
  private class ExtraField{
    public int font_color;
    public int font_size;
    public String font_name;
    public String mask;
    public String ampmmask;
    public int x;
    public int y;
    public Align align;
  }
  /**
   * Literal labels shown for the current half of the day in 12-hour mode.
   */
  private class AMPMField{
    public int font_color;
    public int font_size;
    public String font_name;
    public String amstr;
    public String pmstr;
    public int x;
    public int y;
    public Align align;
  }
  /**
   * Temperature text settings; getBitmap reads colour, size, font, position and alignment from it.
   */
  private class WeatherTemperatureField{
    public int font_color;
    public int font_size;
    public int units_font_size;
    public String font_name;
    public boolean units;
    public int x;
    public int y;
    public Align align;
  }
  /**
   * Colour tint and destination box for the weather icon, in frame pixels.
   */
  private class WeatherIconField{
    public int color;
    
    public int left;
    public int top;
    public int width;
    public int height;
    
  }
  
  
  /**
   * Keeps one Typeface per asset path for the whole process, so each font file is loaded only
   * once.
   */
  static class Typefaces{
      private static final String TAG = "Typefaces";
      private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

      /**
       * The whole lookup runs under the cache lock, so two threads asking for the same path create
       * its Typeface only once.
       */
      public static Typeface get(Context c, String assetPath) {
          synchronized (cache) {
              if (!cache.containsKey(assetPath)) {
                  try {
                      Typeface t = Typeface.createFromAsset(c.getAssets(),
                              assetPath);
                      cache.put(assetPath, t);
                  } catch (Exception e) {
                      // Failures are not cached, so a missing font is retried and logged again on
                      // every call that asks for it.
                      Log.e(TAG, "Could not get typeface '" + assetPath
                              + "' because " + e.getMessage());
                      return null;
                  }
              }
              return cache.get(assetPath);
          }
      }
  }  
  
  

}
