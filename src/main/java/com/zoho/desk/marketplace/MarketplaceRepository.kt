/*
 * Adapts callback-based Desk API calls to MutableLiveData that moves from RUNNING to FAILED or
 * SUCCESS. executeAsLiveData does the work: it is given a function that starts the request with a
 * callback, and a mapper for non-null success data. getTicketDetail and getOrganization call it
 * with identity mappers.
 */
package com.zoho.desk.marketplace

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.provider.ZDOrganizationAPIHandler
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.organizations.ZDOrganization
import com.zoho.desk.provider.utils.ZDAPIStatus
import retrofit2.Call

internal class MarketplaceRepository {

    fun getTicketDetail(
        orgId: String,
        ticketId: String,
        params: HashMap<String, Any>?
    ): MutableLiveData<Any> {
        return executeAsLiveData<JsonObject?>({ callback ->
            ZDTicketAPIHandler.getTicketDetail(
                callback,
                orgId,
                ticketId,
                params
            )
        }, { it })
    }

    /**
     * Starts the request and reports its running, failed and successful states
     * through the returned live data; successful data is passed through [mapper].
     */
    fun <T> executeAsLiveData(
        request: (ZDCallback<T>) -> Unit,
        mapper: ((T & Any) -> Any?)
    ): MutableLiveData<Any> {
        val result = MutableLiveData<Any>()
        // A single result object per request carries every state, so an observer holding an
        // earlier emission also sees the later changes.
        val marketplaceResult: ZDExtensionResult<Any?> = ZDExtensionResult()
        marketplaceResult.status = ZDAPIStatus.RUNNING
        // Because the value is set synchronously, RUNNING is published before the request is
        // started.
        result.value = marketplaceResult
        val callback = object : ZDCallback<T>() {
            override fun onFailure(baseApi: Call<T>?, ex: ZDBaseException) {
                marketplaceResult.status = ZDAPIStatus.FAILED
                marketplaceResult.exception = ex
                result.value = marketplaceResult
            }

            override fun onSuccess(response: ZDResult<out T>) {
                val res = response.data
                // Null data skips the mapper and stays null; otherwise the mapper's output, which
                // may itself be null, is stored.
                marketplaceResult.data = res?.let(mapper)
                marketplaceResult.status = ZDAPIStatus.SUCCESS
                result.value = marketplaceResult
            }
        }
        // The callback is built before the request starts, and the live data returns right away;
        // the outcome arrives later through the callback.
        request(callback)
        return result
    }

    fun getOrganization(orgId: String): MutableLiveData<Any>{
        return executeAsLiveData<ZDOrganization>({ callback ->
            ZDOrganizationAPIHandler.getOrganization(
                callback,
                orgId
            )
        }, {it})
    }
}
