/*
 * Enumerates three data source options: cache, network, or network then cache.
 */
package com.zoho.desk.data

enum class DataSource {
    CACHE, NETWORK, NETWORK_THEN_CACHE
}
