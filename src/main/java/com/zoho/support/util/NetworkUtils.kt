package com.zoho.support.util

/** The connectivity checks (AppUtils) under the name the activity detail presenters use. */
typealias NetworkUtils = AppUtils
