/*
 * Wraps a result callback in a named function type that passes each ActivityResult unchanged to
 * the wrapped callback.
 */
package com.zoho.desk.platform.sdk

import androidx.activity.result.ActivityResult

internal class ResultCallbackAdapter(private val callback: (ActivityResult) -> Unit) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        callback(result)
    }
}
