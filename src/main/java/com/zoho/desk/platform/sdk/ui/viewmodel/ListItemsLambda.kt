/*
 * Callback matching the onSuccess type of getZPlatformEditListData. It publishes the loaded items
 * on resultDataSubject as ViewSuccessLoadMore, with its flag fixed at false.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore

class ListItemsLambda(
    val viewModel: EditListViewModel
) : (ArrayList<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(items: ArrayList<ZPlatformContentPatternData>) {
        viewModel.resultDataSubject.onNext(ViewSuccessLoadMore(items, false))
    }
}
