/*
 * Names whether data came from the local database or the network.
 */
package com.zoho.im.sdk.core.data.remote

enum class From  {
    DB, NETWORK
}
