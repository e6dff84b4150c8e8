/*
 * Delivers downloaded layouts to onSuccess and caches a non-null list in
 * repository.resolutionCache under layoutKey; exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Layout
import com.zoho.desk.asap.api.response.Layouts

class LayoutsCallback(
    private val repository: TicketsRepository,
    private val layoutKey: String,
    private val onSuccess: (ArrayList<Layout>) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.LayoutsCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onLayoutsDownloaded(layouts: Layouts?) {
        // When data is missing, the caller receives an empty list.
        if (layouts?.data != null) {
            // The cache entry and the list given to onSuccess are the same ArrayList instance.
            repository.resolutionCache[layoutKey] = layouts.data!!
            onSuccess(layouts.data)
        } else {
            // Nothing is cached here, so a missing list never overwrites an earlier entry for
            // layoutKey.
            onSuccess(ArrayList())
        }
    }
}
