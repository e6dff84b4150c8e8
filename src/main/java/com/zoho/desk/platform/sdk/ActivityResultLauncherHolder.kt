/*
 * Registers a launcher for the given contract and forwards each result to the callback of the
 * handler assigned at that moment, dropping the result when none is set.
 */
package com.zoho.desk.platform.sdk

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract

internal class ActivityResultLauncherHolder(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<Any?, Any?>,
) {

    var resultHandler: ActivityResultHandler? = null

    /**
     * Registration happens during construction, so the Activity Result API requires the holder to
     * be built before the caller reaches STARTED.
     */
    val launcher = caller.registerForActivityResult(contract) { result ->
        onActivityResult(result)
    }

    private fun onActivityResult(data: Any?) {
        resultHandler?.callback?.invoke(data)
    }
}
