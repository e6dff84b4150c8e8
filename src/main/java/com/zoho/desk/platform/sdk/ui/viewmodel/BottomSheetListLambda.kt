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
) : (ArrayList<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(items: ArrayList<ZPlatformContentPatternData>) {
        viewModel.resultDataSubject.onNext(ViewSuccessLoadMore(items, append))
    }
}
