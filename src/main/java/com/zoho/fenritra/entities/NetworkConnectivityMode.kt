package com.zoho.fenritra.entities

/**
 * Enum class representing different types of network connectivity.
 */
enum class NetworkConnectivityMode {
    /**
     * Represents Wi-Fi network connection.
     */
    WIFI,

    /**
     * Represents mobile data network connection.
     */
    MOBILE,

    /**
     * Represents no network connection.
     */
    NONE,
}
