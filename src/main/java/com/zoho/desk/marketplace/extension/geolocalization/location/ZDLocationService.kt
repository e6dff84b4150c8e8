/*
 * Wraps the fused location provider to start and stop periodic high-accuracy updates that arrive
 * as broadcasts to ZDLocationReceiver instead of through a callback. Start and stop share one
 * lazily built PendingIntent, which is what lets removeLocationUpdates cancel the request made
 * earlier. Both methods catch any exception and report only a Boolean.
 */
package com.zoho.desk.marketplace.extension.geolocalization.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

internal class ZDLocationService(private val context: Context) {
    companion object {
        /**
         * Milliseconds between requested fixes; the fastest interval caps how often fixes obtained
         * for other requests may be delivered here.
         */
        const val DEFAULT_LOCATION_FETCH_INTERVAL_MILLIS = 30000
        const val DEFAULT_LOCATION_FETCH_FASTEST_INTERVAL = 20000
    }

    private var fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Returns a Task for the last known fix; the Task may complete with null when no fix is
     * cached.
     */
    internal fun getCurrentLocation() = LocationServices.getFusedLocationProviderClient(context).lastLocation

    private fun getLocationRequest(time: Int, timeIntervalInMillis: Int,fastestIntervalInMillis:Int) = LocationRequest.create().apply {
        setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        setInterval(timeIntervalInMillis.toLong())
        setFastestInterval(fastestIntervalInMillis.toLong())
        // Lets the provider batch fixes for up to 15 seconds before delivering them together.
        setMaxWaitTime(15000)
        // -1 means the updates run without a time limit
        if (time!=-1) {
            // Converts minutes to milliseconds: time 30 gives 30*60*1000 = 1,800,000 ms, after
            // which the updates stop by themselves.
            setExpirationDuration(time*60*1000L)
        }
    }

    private val locationUpdatePendingIntent: PendingIntent by lazy {
        Intent(context, ZDLocationReceiver::class.java).apply {
            action = ZDLocationReceiver.ACTION_LOCATION_UPDATES
        }.let {
            // API 31+ requires the mutability of the PendingIntent to be stated explicitly
            val flag = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                // Mutable so location services can attach the location result extras to the
                // broadcast intent.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            }
            // Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent
            // identity.
            PendingIntent.getBroadcast(context, 0, it, flag)
        }
    }

    internal fun startLocationUpdates(timeInMinutes: Int,intervalTimeInMillis:Int = DEFAULT_LOCATION_FETCH_INTERVAL_MILLIS,fastestIntervalInMillis:Int = DEFAULT_LOCATION_FETCH_FASTEST_INTERVAL): Boolean {

        val locationRequest = getLocationRequest(timeInMinutes,intervalTimeInMillis,fastestIntervalInMillis)

        // true only means the request was handed to the provider; the returned Task is not
        // awaited, and any exception thrown here, such as a SecurityException without location
        // permission, yields false.
        return try {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationUpdatePendingIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    internal fun stopLocationUpdates(): Boolean {
        return try {
            fusedLocationProviderClient.removeLocationUpdates(locationUpdatePendingIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

}
