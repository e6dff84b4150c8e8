package com.zoho.support.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the device's default network and tells its callbacks when it comes or goes. It is active
 * once registered with the system (start); callbacks added before then are not called.
 */
class NetworkStateObserver(private val context: Context) {

    /** Told on the system's network thread whether a network is available now. */
    fun interface Callback {
        fun onNetworkStateChanged(available: Boolean)
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()

    @Volatile
    var isActive: Boolean = false
        private set

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = callbacks.forEach { it.onNetworkStateChanged(true) }
        override fun onLost(network: Network) = callbacks.forEach { it.onNetworkStateChanged(false) }
    }

    /** Registers with the system; false (and inactive) when the connectivity service refuses. */
    fun start(): Boolean {
        if (isActive) return true
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        isActive = try {
            manager.registerDefaultNetworkCallback(networkCallback)
            true
        } catch (e: RuntimeException) {
            false
        }
        return isActive
    }

    fun addCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }
}
