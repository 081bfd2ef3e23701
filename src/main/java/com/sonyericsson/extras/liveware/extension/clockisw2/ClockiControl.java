/*
 * Drives the SmartWatch 2 display. On resume it draws the selected clock into a bitmap the size of
 * the watch control, dims it by the brightness preference, sends it to the host app as PNG, and
 * turns the screen on. Screen state lives in ClockiExtensionService's statics screen_off,
 * amScreenOff and pendingIntentScreenOff, which that service's onCreate sets up. A swipe or a
 * touch press toggles the screen between on and off. Turning the screen on schedules an alarm that
 * makes the service call setScreenOFF later, unless the configured time is 60 seconds or more.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.io.ByteArrayOutputStream;

class ClockiControl extends ControlExtension
{
/**
 * Both objects are reused by every draw call, and the paint's filter is set again on each draw.
 */
private Paint showpaint = new Paint();
private ColorMatrix cm_bright=new ColorMatrix();
	ClockiControl(String hostAppPackageName,Context context, Handler handler) {
		super(context, hostAppPackageName);
	}
	
	public static int getSupportedControlWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }
    
	@Override
	public void onDestroy() {
		// Cancels any pending screen-off alarm so it cannot fire for a control that is gone.
		ClockiExtensionService.amScreenOff.cancel(ClockiExtensionService.pendingIntentScreenOff);
		}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		}
	
	@Override
	public void onResume() {
		super.onResume();
		draw();
		setScreenON();
		}

	@Override
	public void onPause() {
		super.onPause();
		stopRequest();
		}
	
	
	public void setScreenOFF(boolean now)
	{
	// Cancelling first stops a timer started by setScreenON from firing again after the screen is
	// already off.
	ClockiExtensionService.amScreenOff.cancel(ClockiExtensionService.pendingIntentScreenOff);
	ClockiExtensionService.screen_off = true;
	setScreenState(Control.Intents.SCREEN_STATE_OFF);
	}
	
	public void setScreenON()
	{
	ClockiExtensionService.amScreenOff.cancel(ClockiExtensionService.pendingIntentScreenOff);
	ClockiExtensionService.screen_off = false;
	setScreenState(Control.Intents.SCREEN_STATE_ON);
	// The preference is in seconds. For example, 15 arms the alarm at now + 15000 ms. A value of
	// 60 or more sets no alarm, so the screen stays on.
	int screenontime = ClockiPreferenceActivity.getScreenOnTime(mContext);
	if (screenontime < 60) ClockiExtensionService.amScreenOff.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + screenontime*1000, ClockiExtensionService.pendingIntentScreenOff);
	} 

	protected void draw() {
		// The output is sized to the watch control, and its density is copied from the base
		// class's mBitmapOptions.
		Bitmap out_btm = Bitmap.createBitmap(getSupportedControlWidth(mContext),getSupportedControlHeight(mContext),  Bitmap.Config.RGB_565);
		out_btm.setDensity(mBitmapOptions.inDensity);
		Canvas out_canvas = new Canvas(out_btm);
        if (ClockiPreferenceActivity.getBrightness(mContext) < 100)
        {
			// Brightness is a percentage that shifts each RGB channel down. At 50, translate is
			// -252 + 126 = -126, so a channel at 200 becomes 74; at 0 the shift is -252. Alpha is
			// untouched. At 100 or above no filter is used.
			float translate = -252F + ClockiPreferenceActivity.getBrightness(mContext) / 100f * 252F;
			cm_bright.set(new float[] 
			        		                 { 
			        		                        1, 0, 0, 0, translate, // =R 
			        		                        0, 1, 0, 0, translate, // =G 
			        		                        0, 0, 1, 0, translate, // =B 
			        		                        0, 0, 0, 1, 0 
			        		                 });
			        		showpaint.setColorFilter(new ColorMatrixColorFilter(cm_bright)); 
		}
        else showpaint.setColorFilter(null);
		 // ClockiPreferenceActivity.clock must already be set; the service's onCreate assigns it.
		 out_canvas.drawBitmap(ClockiPreferenceActivity.clock.getBitmap(), 0, 0,showpaint);
		showBitmap(out_btm);
	}
	
	@Override
    protected void showBitmap(Bitmap bitmap)
    {
        Dbg.d("showBitmap");
        // The bitmap is sent as PNG bytes in a display-data intent; 256 is only the starting
        // buffer size.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        bitmap.compress(CompressFormat.PNG, 100, outputStream);
        Intent intent = new Intent(Control.Intents.CONTROL_DISPLAY_DATA_INTENT);
        intent.putExtra(Control.Intents.EXTRA_DATA, outputStream.toByteArray());
        sendToHostApp(intent);
    }
	@Override
    public void onSwipe(int direction)
    {
		super.onSwipe(direction);
        // A swipe in any direction toggles the display state.
        if (ClockiExtensionService.screen_off) setScreenON(); 
        else  setScreenOFF(true); 
	}
    
    @Override
    public void onTouch(ControlTouchEvent event) {
        super.onTouch(event);
        // Only the press action toggles; other touch actions are ignored here.
        if (event.getAction() == Control.Intents.TOUCH_ACTION_PRESS) {
            if (ClockiExtensionService.screen_off) setScreenON(); 
            else  setScreenOFF(true); 
        	}
    	}
	}
