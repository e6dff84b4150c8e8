/*
 * Publishes loaded items as ViewSuccessLoadMore on the owner's resultDataSubject, passing along
 * the isBackHistory value fixed when this callback object was built.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore

class SegmentListItemsLambda(
    val owner: ListDataViewModel,
    val isBackHistory: Boolean
) : (ArrayList<ZPlatformContentPatternData>) -> Unit {

    override fun invoke(items: ArrayList<ZPlatformContentPatternData>) {
        owner.resultDataSubject.onNext(ViewSuccessLoadMore(items, isBackHistory))
    }

}
