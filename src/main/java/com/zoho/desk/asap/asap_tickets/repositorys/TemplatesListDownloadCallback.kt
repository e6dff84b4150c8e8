/*
 * Delivers a downloaded templates list to onCompleted, storing first pages in the repository's
 * templatesCache under department, then layout. Errors deliver null.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException

import java.util.ArrayList

class TemplatesListDownloadCallback(
    private val repository: TicketsRepository,
    private val departmentId: String,
    private val from: Int,
    private val layoutId: String,
    private val onCompleted: (ArrayList<*>?) -> Unit
) : ZDPortalCallback.TemplatesListCallback {
    override fun onTemplatesListDownloaded(templatesList: ArrayList<Any>) {
        var tempList = repository.templatesCache[departmentId]
        if (tempList == null) {
            tempList = hashMapOf()
        }
        // Only the first page (from == 1) is stored. This matches fetchTemplates, which answers
        // from the cache only when from == 1.
        if (from == 1) {
            tempList[layoutId] = templatesList
            repository.templatesCache[departmentId] = tempList
        }
        onCompleted(templatesList)
    }

    override fun onException(exception: ZDPortalException) {
        onCompleted(null)
    }
}
