/*
 * On SUCCESS, starts rendering through a SegmentTypeListener on the sheet's view model; on any
 * progress update, hides the initial loader the first time.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.view.View
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.SegmentTypeListener

class InitProgressCollector(private val fragment: ScreenBottomSheetFragment) {

    suspend operator fun invoke(it: ZPInitializeProgress) {
        if (it == ZPInitializeProgress.SUCCESS) {
            val viewModel = fragment.viewModel.value
            viewModel.doRender(SegmentTypeListener(viewModel))
        }
        // Clearing the flag makes later updates skip hiding.
        if (fragment.screenUIDataProvider.value.showInitialLoader) {
            fragment.screenUIDataProvider.value.showInitialLoader = false
            fragment.uiStateWrapper?.visibility = View.GONE
        }
    }
}
