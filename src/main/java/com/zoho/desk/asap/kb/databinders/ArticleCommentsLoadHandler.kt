/*
 * Receives one page of article comments and merges it into the binder's list. It updates the
 * binder's paging state, wraps each comment in pattern data keyed by its id, and hands the new
 * rows to onSuccess. An empty page goes to the binder's failure check instead.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ArticleComment
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ArticleCommentsLoadHandler(private val binder: ArticleCommentsBinder,
                                          private val onSuccess: (articleList: ArrayList<ZPlatformContentPatternData>) -> Unit,
                                          private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (ArrayList<ArticleComment>, Boolean) -> Unit {
    override fun invoke(list: ArrayList<ArticleComment>, moreAvailable: Boolean) {
        binder.isLoadMoreAvailable = moreAvailable
        // A start index of 1 marks the first page, so any earlier rows are dropped before the new
        // ones are added.
        if (binder.fromIdx == 1)
            binder.currentListData.clear()
        // The index moves forward by 50 per page, even when the page is empty, e.g. 1 → 51 → 101.
        binder.fromIdx += 50
        val formattedList = ArrayList<ZPlatformContentPatternData>()
        list.forEach { item -> formattedList.add(ZPlatformContentPatternData(item.id, item)) }
        if (formattedList.isNotEmpty()) {
            binder.currentListData.addAll(formattedList)
            binder.listHasData = true
            // Only the rows of this page are passed on, not the whole accumulated list.
            onSuccess.invoke(formattedList)
            binder.uiHandler?.enableLoadMore(binder.isLoadMoreAvailable)
        } else {
            // 104: no data
            binder.checkDataAndInvokeOnFail(onFailure, ZDPortalException(104, "No data"))
        }
    }
}
