package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore

/**
 * Posts the received items, together with [append], as a [ViewSuccessLoadMore]
 * result to the view model's result subject.
 *
 * @param viewModel the parent ViewModel for result emission.
 * @param append flag passed along with the items.
 */
class BottomSheetListLambda(
    val viewModel: BottomSheetViewModel,
    val append: Boolean,
) : (Any?) -> Unit {
    override fun invoke(items: Any?) {
        // A null or non-list value throws at this cast. The element type is not checked here and
        // only fails when the elements are read.
        @Suppress("UNCHECKED_CAST")
        viewModel.resultDataSubject.onNext(
            ViewSuccessLoadMore(items as ArrayList<ZPlatformContentPatternData>, append)
        )
    }
}
