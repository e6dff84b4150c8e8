package com.zoho.support.util

/** The app's REST client under the name the repositories and use cases import. */
typealias ApiClient = ApiHttpClient
