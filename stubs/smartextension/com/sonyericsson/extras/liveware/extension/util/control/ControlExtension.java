/*
 * Stand-in for the SmartExtension utils' control (no registry serves Sony's library), written from
 * the project's calls: lifecycle callbacks that the ExtensionService calls, and the intents a
 * control sends to its host app (frames, screen state, stop request).
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sonyericsson.extras.liveware.aef.control.Control;

import java.io.ByteArrayOutputStream;

public abstract class ControlExtension {

    protected final Context mContext;

    protected final String mHostAppPackageName;

    /** Decodes and draws at the watch's own pixel size, with no density scaling. */
    protected final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

    public ControlExtension(final Context context, final String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
        mBitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        mBitmapOptions.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onTouch(final ControlTouchEvent event) {
    }

    public void onSwipe(final int direction) {
    }

    /** Asks the host app to stop this control. */
    protected void stopRequest() {
        sendToHostApp(new Intent(Control.Intents.CONTROL_STOP_REQUEST_INTENT));
    }

    protected void setScreenState(final int state) {
        Intent intent = new Intent(Control.Intents.CONTROL_SET_SCREEN_STATE_INTENT);
        intent.putExtra(Control.Intents.EXTRA_SCREEN_STATE, state);
        sendToHostApp(intent);
    }

    /** Sends the bitmap to the watch display as PNG bytes. */
    protected void showBitmap(final Bitmap bitmap) {
        // Only the plain overload exists here; the library's showBitmap also sends x and y
        // offsets, which are 0 for a whole-screen bitmap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Intent intent = new Intent(Control.Intents.CONTROL_DISPLAY_DATA_INTENT);
        intent.putExtra(Control.Intents.EXTRA_DATA, out.toByteArray());
        sendToHostApp(intent);
    }

    /** Broadcasts the intent to the host app, naming this extension as its sender. */
    protected void sendToHostApp(final Intent intent) {
        intent.putExtra(Control.Intents.EXTRA_EXTENSION_PACKAGE_NAME, mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
