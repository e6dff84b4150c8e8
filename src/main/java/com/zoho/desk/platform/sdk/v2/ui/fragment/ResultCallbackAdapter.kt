/*
 * Wraps a (request key, bundle) callback as a function object that forwards each call to it
 * unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.os.Bundle

internal class ResultCallbackAdapter(private val callback: (String?, Bundle?) -> Unit) : (String?, Bundle?) -> Unit {
    override fun invoke(requestKey: String?, bundle: Bundle?) {
        callback(requestKey, bundle)
    }
}
