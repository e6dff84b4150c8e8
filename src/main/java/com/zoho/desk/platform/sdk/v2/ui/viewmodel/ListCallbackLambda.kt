/*
 * Wraps a list callback in a function object and forwards each list to it unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class ListCallbackLambda(val callback: (List<*>) -> Unit): (List<*>) -> Unit {
    override operator fun invoke(data: List<*>) {
        callback(data)
    }
}
