/*
 * Carries the request key whose fragment results should be subscribed to.
 */
package com.zoho.desk.platform.sdk.util

internal data class SubscribeFragmentResult(val requestKey: String) : FragmentResultRequest()
