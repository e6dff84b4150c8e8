/*
 * Function object that passes each list it receives, unchanged, to the wrapped callback.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

internal class ListCallbackAdapterLambda(private val callback: (List<Any?>) -> Unit) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        callback(list)
    }
}
