package com.zoho.desk.platform.sdk.util

/**
 * The outcome of a data bridge's data call: the data, or the UI state to show instead.
 */
abstract class DataResult
