/*
 * Forwards each fragment result, with its request key, to the host view model's zpScreen; nothing
 * happens when zpScreen is null.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.os.Bundle
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel2

class FragmentResultListener(private val hostFragment: PlatformFragment) :
    (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, data: Bundle) {
        val viewModel: ScreenViewModel2 = hostFragment.viewModel.value
        viewModel.zpScreen?.onResultData(requestKey, data)
    }
}
