/*
 * Public entry points for caught throwables: each builds JSON with JSONUtil and hands it to the
 * tracker's network repository via crashStore2.
 */
package com.zoho.apptics.crash

import android.os.Build
import androidx.annotation.RequiresApi
import crashreport.JSONUtil
import org.json.JSONObject

@Suppress("FunctionName")
object ZennonixNonFatals {

    /**
     * Same as logNonFatalWithProperties with no custom properties.
     */
    fun logNonFatal(throwable: Throwable) {
        logNonFatalWithProperties(throwable, null)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun logNonFatalWithProperties(throwable: Throwable, customProperties: JSONObject?) {
        val data = JSONUtil.buildNonFatalJson(throwable, customProperties)
        // The first call here triggers the tracker's lazy crashStore resolution.
        ZennonixCrashTracker.crashStore2.applyRemoteConfig(data)
    }

}
