/*
 * Receives the exception of a failed operation through onFailure.
 */
package com.zoho.gc.livechat.network

interface ErrorCallback {
    fun onFailure(e: Exception)
}
