/*
 * Finishes the activity it was registered with whenever any broadcast reaches it; the cast
 * requires the receiving context to be that Activity.
 */
package com.zoho.support.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ((Activity) context).finish();
    }
}
