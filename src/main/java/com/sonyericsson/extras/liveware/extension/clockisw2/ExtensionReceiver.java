/*
 * Forwards every broadcast it receives to ClockiExtensionService by retargeting the same intent,
 * so the service gets the original action and extras.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        intent.setClass(context, ClockiExtensionService.class);
        context.startService(intent);
    }
}
