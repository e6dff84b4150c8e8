/*
 * Forwards connectivity broadcasts to OfflineActionUtil.dataConnectionChanged. It sends false when
 * the broadcast reports no connectivity and true when the network info extra is in the CONNECTED
 * state; other states, such as connecting, send nothing.
 */
package com.zoho.evvevel.offline;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import androidx.legacy.content.WakefulBroadcastReceiver;

public class ConnectivityChangeReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle objBundle = intent.getExtras();
		boolean noConnectivity = objBundle.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
		NetworkInfo info = (NetworkInfo) objBundle.get( ConnectivityManager.EXTRA_NETWORK_INFO );
		boolean isWifiConnected = info.getState().equals(State.CONNECTED);

		// No-connectivity is tested first, so it takes precedence over the network state.
		if (noConnectivity) {
			OfflineActionUtil.dataConnectionChanged(false);
		} else if (isWifiConnected) {
			OfflineActionUtil.dataConnectionChanged(true);
		}
	}
}
