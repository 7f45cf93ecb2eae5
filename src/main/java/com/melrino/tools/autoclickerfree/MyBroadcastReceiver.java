/*
 * Starts or stops WidgetClickService from a broadcast. Action free_open with the string extra
 * AutoClickerFree equal to Open starts it, and free_close with Close stops it. A null action, any
 * other action, a null context or a different extra value leaves the service alone.
 */
package com.melrino.tools.autoclickerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.autoclick.WidgetClickService;

public final class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("free_open")) {
                String value = intent.getStringExtra("AutoClickerFree");
                // Putting the literal first means a missing extra (null) gives false instead of
                // throwing.
                if (context != null && "Open".equals(value)) {
                    context.startService(new Intent(context, WidgetClickService.class));
                }
            } else if (intent.getAction().equals("free_close")) {
                String value = null;
                if (intent != null) {
                    value = intent.getStringExtra("AutoClickerFree");
                }
                boolean isNull = (context == null);
                // Stop needs the extra to be exactly "Close"; a missing or other extra does
                // nothing.
                boolean isClose = "Close".equals(value);
                if (!isClose | isNull) {
                    return;
                } else {
                    context.stopService(new Intent(context, WidgetClickService.class));

                    return;
                }
            }
        }
    }
}
