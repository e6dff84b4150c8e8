package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.util.ViewSuccess

/**
 * Posts the received [ZPlatformContentPatternData] as a [ViewSuccess] result
 * to the view model's result subject.
 *
 * @param viewModel the parent ViewModel for result emission.
 */
class DetailDataLambda(
    val viewModel: DetailDataViewModel,
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        // data must be a non-null ZPlatformContentPatternData. Otherwise the cast throws and
        // nothing is emitted.
        viewModel.resultDataSubject.onNext(ViewSuccess(data as ZPlatformContentPatternData))
    }
}
