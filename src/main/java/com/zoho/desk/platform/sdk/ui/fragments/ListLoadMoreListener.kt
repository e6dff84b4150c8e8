/*
 * Serves as the bottom sheet list's load-more hook. It ignores the template it is given and asks
 * the view model for further list data, passing true to both lambdas and the call.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.LoadMoreListener
import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetListLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetUiStateLambda

internal class ListLoadMoreListener(
    private val fragment: BottomSheetFragment
) : LoadMoreListener<ZPlatformContentPatternData> {
    override fun onLoadMore(template: ZPlatformContentPatternData) {
        fragment.viewModel.run {
            getZPlatformListData(BottomSheetListLambda(this, true), BottomSheetUiStateLambda(this, true), true)
        }
    }
}
