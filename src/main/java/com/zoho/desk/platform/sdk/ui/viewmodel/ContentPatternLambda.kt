/*
 * Callback object that wraps a content pattern in ViewSuccess and publishes it on the view model's
 * resultDataSubject.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.util.ViewSuccess

class ContentPatternLambda(
    val viewModel: EditListViewModel
) : (ZPlatformContentPatternData) -> Unit {
    override fun invoke(data: ZPlatformContentPatternData) {
        viewModel.resultDataSubject.onNext(ViewSuccess(data))
    }
}
