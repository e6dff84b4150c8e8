/*
 * Listens for connectivity-change broadcasts and, once the network reports CONNECTED, retries the
 * pending sign-out of an earlier auth token. The token comes from AppUtil and the request goes
 * through SignOutUtil, so nothing is sent while the device is offline or when no token is waiting.
 */
package com.zoho.support.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zoho.support.module.settings.SignOutUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

public class DeskNetworkConnectivityManager extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
        // Reads the NetworkInfo packed into the connectivity broadcast; the code expects both the
        // extras bundle and this entry to be present.
        NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkInfo.State networkInfo = info.getState();

        if (networkInfo.equals(NetworkInfo.State.CONNECTED)) {
            // A non-null token means an earlier sign-out could not reach the server; the app
            // context is passed rather than the receiver context so SignOutUtil is not tied to
            // this short-lived broadcast.
            if (AppUtil.getPrevAuthTokenToBeDeleted() != null) {
                new SignOutUtil(AppConstants.appContext).sendSignOutRequestTask(AppUtil.getPrevAuthTokenToBeDeleted(), true);
            }
        }
    }
}
