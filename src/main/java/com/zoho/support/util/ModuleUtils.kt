package com.zoho.support.util

/** The module conversions (AppUtils) under the name the module lists use. */
typealias ModuleUtils = AppUtils
