/*
 * Holds bundle argument keys for a tracking duration and a location-tracking flag.
 */
package com.zoho.desk.marketplace.extension.geolocalization

internal object ShareLocationBundleArgs{
    const val TRACKING_DURATION = "trackingDuration"
    const val IS_LOCATION_TRACKING = "isLocationTracking"
}
