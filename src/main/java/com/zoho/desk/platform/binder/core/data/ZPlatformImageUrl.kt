package com.zoho.desk.platform.binder.core.data

import java.net.URL

/**
 * An image address, given as text or as a URL, with the request headers it needs.
 */
data class ZPlatformImageUrl(
    val stringUrl: String? = null,
    val url: URL? = null,
    val headers: ZPlatformImageHeaders? = null
)

/**
 * Request headers for loading an image.
 */
data class ZPlatformImageHeaders(val map: Map<String, String>?)
