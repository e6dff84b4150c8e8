package com.zoho.desk.platform.sdk.util

/**
 * The first value, in the map's order, that matches; null when none does.
 */
internal fun <K, V> Map<K, V>.firstOrMatchingValueOrNull(predicate: (V) -> Boolean): V? =
    values.firstOrNull(predicate)
