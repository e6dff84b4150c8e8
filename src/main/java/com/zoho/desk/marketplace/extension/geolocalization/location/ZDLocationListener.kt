/*
 * Callback for location fixes and storage upload outcomes; both methods default to no-ops, so
 * implementers override only what they need.
 */
package com.zoho.desk.marketplace.extension.geolocalization.location

interface ZDLocationListener {
    fun onLocationReceived(latitude: Double, longitude: Double) {}
    fun onLocationUpdated(latitude: Double, longitude: Double, isSuccess: Boolean) {}
}
