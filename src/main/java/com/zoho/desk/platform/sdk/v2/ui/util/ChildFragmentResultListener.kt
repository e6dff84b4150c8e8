/*
 * Passes a child fragment's result to the owning bottom sheet, stripping the child request-key
 * suffix and forwarding the key and bundle through sendResultData.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.os.Bundle
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class ChildFragmentResultListener(private val fragment: ScreenBottomSheetFragment) :
    (String, Bundle) -> Unit {
    override fun invoke(requestedKey: String, resultData: Bundle) {
        fragment.sendResultData(
            requestKey = requestedKey.removeSuffix("_Z_PLATFORM_CHILD_FRAGMENT_REQUEST_KEY_SUFFIX"),
            result = resultData
        )
    }
}
