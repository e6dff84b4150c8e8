/*
 * Holds string keys for a tracking action and its tracking result.
 */
package com.zoho.desk.marketplace.extension.geolocalization

internal object ShareLocationResultRequestKeys{
    const val TRACK_ACTION = "trackAction"
    const val TRACKING_RESULT = "trackingResult"
}
