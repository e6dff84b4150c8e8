/*
 * Lets callers hand tap data and a list of view data to the alert dialog's view model, which binds
 * the items.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import java.util.ArrayList

internal class ItemsBinder(private val fragment: AlertDialogFragment) :
    (ZPlatformContentPatternData, ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {

    override fun invoke(
        tapData: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData>? {
        // Returns whatever bindItems gives back, so callers must handle null.
        return fragment.viewModel.bindItems(tapData, items)
    }
}
