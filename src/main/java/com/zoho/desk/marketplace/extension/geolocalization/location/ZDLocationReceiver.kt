/*
 * Receives fused location broadcasts, passes each latest fix to the marketplace listener, then
 * uploads it as JSON to extension storage for every tracked extension whose sharing is enabled.
 * ZDLocationService registers the PendingIntent that targets this receiver, so the action string
 * there and here must match. The org and agent IDs come from the preferences of
 * TrackingExtensionsStore, and if either is empty nothing is uploaded. onLocationUpdated then
 * fires once per storage call, with true or false by outcome, after onLocationReceived has already
 * fired once for the fix.
 */
package com.zoho.desk.marketplace.extension.geolocalization.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.desk.SharingStore
import app.platform.TrackingExtensionsStore
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.zoho.desk.marketplace.PayLoad
import com.zoho.desk.marketplace.ZDExtensionAPIHandler
import com.zoho.desk.marketplace.extension.ZDExtensionStorage
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import retrofit2.Call

internal class ZDLocationReceiver: BroadcastReceiver() {


    companion object {
        const val ACTION_LOCATION_UPDATES = "com.zoho.desk.marketplace.geolocalization.location"
        /**
         * Sent as the queryable value of every storage entry this receiver writes, so all stored
         * fixes share it.
         */
        private const val STORAGE_QUERYABLE_VALUE = "TrackedAgents"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && ACTION_LOCATION_UPDATES == intent.action) {
            // extractResult returns null when the intent holds no location result, and then
            // nothing below runs.
            val result: LocationResult? = LocationResult.extractResult(intent)


            result?.let {
                ZDMarketPlace.INSTANCE?.locationListener?.onLocationReceived(result.lastLocation!!.latitude, result.lastLocation!!.longitude)

                context?.let { ctx ->
                    val extensionsStore = TrackingExtensionsStore(ctx)
                    val sharingStore = SharingStore(extensionsStore)

                    // A missing preference becomes an empty string, which the TextUtils checks
                    // below reject, so the upload is skipped instead of being sent with a blank
                    // ID.
                    val agentId = extensionsStore.preferences.getString("agentId", "") ?: ""
                    val trackedAgentIds = extensionsStore.loadTrackingExtensions()
                    val orgId = extensionsStore.preferences.getString("orgId", "") ?: ""

                    // Serialised once and reused for every extension, so every copy carries the
                    // same timestamp in epoch milliseconds.
                    val value = Gson().toJson(
                        ZDLocationDetail(
                            result.lastLocation!!.latitude.toString(),
                            result.lastLocation!!.longitude.toString(),
                            System.currentTimeMillis().toString()
                        )
                    )

                    // Push the location to the storage of every extension for which sharing is enabled
                    trackedAgentIds.forEach { id ->

                        if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(agentId)) {
                            // Only the first component of the sharing status is used; an extension
                            // with sharing disabled is skipped without any listener callback.
                            val (isEnabled) = sharingStore.getSharingStatus(id)

                            if (isEnabled) {
                                val setStorageRequestMap = hashMapOf<String, Any>(
                                    PayLoad.QUERYABLE_VALUE.key to STORAGE_QUERYABLE_VALUE,
                                    PayLoad.VALUE.key to value
                                )
                                // Asynchronous; both callbacks reread lastLocation from the
                                // captured result, so they report the same fix that was stored.
                                ZDExtensionAPIHandler.setExtensionStorage(object : ZDCallback<ZDExtensionStorage>() {
                                    override fun onSuccess(response: ZDResult<out ZDExtensionStorage>) {
                                        ZDMarketPlace.INSTANCE?.locationListener?.onLocationUpdated(result.lastLocation!!.latitude, result.lastLocation!!.longitude, true)
                                    }

                                    override fun onFailure(call: Call<ZDExtensionStorage>?, exception: ZDBaseException) {
                                        ZDMarketPlace.INSTANCE?.locationListener?.onLocationUpdated(result.lastLocation!!.latitude, result.lastLocation!!.longitude, false)
                                    }
                                }, orgId, id, agentId, setStorageRequestMap)
                            }
                        }

                    }
                }
            }
        }
    }
}
