/*
 * Handles a back request from a platform fragment. It first posts an optional fragment result
 * under the request key, then either finishes the hosting activity or performs a normal back
 * press.
 */
package com.zoho.desk.platform.sdk

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment

internal class BackPressHandler(
    private val fragment: BasePlatformFragment,
    private val activity: ZPlatformBaseActivity,
) : (String?, Bundle?) -> Unit {

    override fun invoke(requestKey: String?, result: Bundle?) {
        // A result is posted only when both the key and the bundle are non-null; otherwise the
        // screen closes without notifying any listener.
        if (requestKey != null && result != null) {
            fragment.setFragmentResult(requestKey, result)
        }
        // Closes the activity when the last screen is being popped.
        if (activity.supportFragmentManager.backStackEntryCount <= 1) {
            activity.finish()
        } else {
            activity.onBackPressed()
        }
    }
}
