/*
 * Delivers one downloaded page of products together with the query that produced it. Only the
 * unfiltered first page is cached, in repository.productsCache under cacheKey.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.api.response.ProductsList

class ProductsCallback(
    private val pageNumber: Int,
    private val query: String?,
    private val repository: TicketsRepository,
    private val cacheKey: String,
    private val onSuccess: (ArrayList<Product>, String?) -> Unit,
    private val onFailure: (ZDPortalException?) -> Unit
) : ZDPortalCallback.ProductsCallback {
    override fun onException(exception: ZDPortalException?) {
        onFailure(exception)
    }

    override fun onProductsDownloaded(list: ProductsList?) {
        if (list != null && !list.data.isNullOrEmpty()) {
            // A blank or null query counts as unfiltered; page 2, or page 1 of a search, is
            // delivered but not cached.
            if (pageNumber == 1 && (query == null || query.isBlank())) {
                repository.productsCache[cacheKey] = list.data as ArrayList<Product>
            }
            onSuccess(list.data as ArrayList<Product>, query)
            return
        }
        // A null or empty list reaches onFailure with null instead of an exception.
        onFailure(null)
    }
}
