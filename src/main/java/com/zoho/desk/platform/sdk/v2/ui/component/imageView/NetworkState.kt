/*
 * Reports whether the currently active network claims internet capability.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the device has a network that reaches the internet. */
internal fun isInternetConnected(context: Context): Boolean {
    // False when there is no ConnectivityManager, no active network or no capabilities; the
    // internet capability alone does not mean the network was validated.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
