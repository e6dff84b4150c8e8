/*
 * Clears Glide's disk cache. Glide requires this call on a background thread, so callers must not
 * invoke it on the main thread.
 */
package com.zoho.desk.platform.sdk

import android.content.Context
import com.bumptech.glide.Glide

internal class ClearDiskCacheTask(private val context: Context) {

    suspend operator fun invoke() {
        Glide.get(context).clearDiskCache()
    }
}
