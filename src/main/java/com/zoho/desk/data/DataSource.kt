package com.zoho.desk.data

internal enum class DataSource {
    CACHE, NETWORK, NETWORK_THEN_CACHE
}
