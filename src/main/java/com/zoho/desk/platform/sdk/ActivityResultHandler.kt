package com.zoho.desk.platform.sdk

/**
 * Receives the result of the next launch of an ActivityResultLauncherHolder.
 */
internal class ActivityResultHandler(val callback: ((Any?) -> Unit)?)
