package com.zoho.desk.platform.binder.core.util

/**
 * Common type of every binder the data provider hands to the SDK: the data bridges of the
 * classic screens and the core binders of the component screens. The SDK casts it to the
 * interfaces it needs.
 */
interface ZPBaseBinder
