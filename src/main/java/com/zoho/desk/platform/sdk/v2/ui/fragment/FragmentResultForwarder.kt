/*
 * Adapts a bottom sheet fragment to a (request key, bundle) callback, passing every call unchanged
 * to its sendResultData extension.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.os.Bundle
import com.zoho.desk.platform.sdk.v2.ui.util.sendResultData

internal class FragmentResultForwarder(private val fragment: ScreenBottomSheetFragment) : (String, Bundle?) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle?) {
        fragment.sendResultData(requestKey, bundle)
    }
}
