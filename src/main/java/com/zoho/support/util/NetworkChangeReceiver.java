package com.zoho.support.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity-change broadcasts; tells its listener whether the network was lost
 * or restored. After release the listener is no longer told.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface Listener {
        void onNetworkLost();

        void onNetworkRestored();
    }

    private Listener listener;

    public NetworkChangeReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (AppUtils.isNetworkConnected(context)) {
            listener.onNetworkRestored();
        } else {
            listener.onNetworkLost();
        }
    }

    public void release() {
        listener = null;
    }
}
