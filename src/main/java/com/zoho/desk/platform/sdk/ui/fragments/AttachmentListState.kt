package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.LoadMoreListener
import com.zoho.desk.platform.sdk.ui.viewmodel.SegmentListItemsLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.SegmentUiStateLambda

internal class AttachmentListState (private val fragment: ListScreenFragment) : LoadMoreListener<ZPlatformContentPatternData> {

    /**
     * Any change of the last item triggers a fetch with the current search key, and both callbacks
     * get isBackHistory = true. the template itself is not passed on.
     */
    override fun onLoadMore(template: ZPlatformContentPatternData) {
        val viewModel = fragment.viewModel
        val key = fragment.viewModel.searchKey

        viewModel.getZPlatformListData(
            SegmentListItemsLambda(viewModel, true),
            SegmentUiStateLambda(viewModel, true),
            key,
            true
        )
    }

}
