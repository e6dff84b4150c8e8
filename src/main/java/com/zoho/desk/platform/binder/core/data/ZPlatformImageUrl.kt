package com.zoho.desk.platform.binder.core.data

import java.net.URL

/**
 * An image address, given as text or as a URL, with the request headers it needs.
 */
data class ZPlatformImageUrl(
    val stringUrl: String? = null,
    val url: URL? = null,
    val headers: ZPlatformImageHeaders? = null,
    // Changes whenever the image behind the same URL changes, so a cached copy is not reused.
    val signature: String? = null
)

/**
 * Request headers for loading an image.
 */
data class ZPlatformImageHeaders(val map: Map<String, String>?)
