/*
 * Fetches open request counts for the two starred views named "My Cases" and "Open Cases" and
 * reports them to the use case callback as strings in a Bundle. The map in RequestValues turns
 * each name into a view id; getParams joins both ids into one request, and the counts are read
 * back from the result by those ids. Every branch calls onSuccess: an error flag or a null result
 * gives "-1" for both counts, and a view missing from the result gives "0".
 */
package com.zoho.support.util

import android.os.Bundle

import com.zoho.support.base.UseCase
import com.zoho.support.module.tickets.list.TicketsListUtil

import java.util.HashMap

class RequestCountLoader : UseCase<RequestCountLoader.RequestValues, RequestCountLoader.ResponseValues>() {

    internal var userOpenRequestCount: String? = null
    internal var allOpenRequestCount: String? = null

    override fun executeUseCase(values: RequestValues?) {
        val bundle = Bundle()
        // values must be non-null. Example: ids {My Cases=11, Open Cases=22} send viewIds "11,22";
        // a result holding only 11 -> "5" reports My Cases "5" and Open Cases "0".
        val result = TicketsListUtil.downloadOpenRequestCount(getParams(values!!.viewIdsOfDefaultStarredViews))
        if (result != null) {
            if (result.getBoolean("isError", false)) {
                bundle.putString("My Cases", "-1")
                bundle.putString("Open Cases", "-1")

                getUseCaseCallback().onSuccess(ResponseValues(bundle))

            } else {
                // A count found in the result is cast to String, which throws if the result holds
                // another type under that id.
                userOpenRequestCount =
                    if (result.containsKey(values.viewIdsOfDefaultStarredViews["My Cases"])) result.get(values.viewIdsOfDefaultStarredViews["My Cases"]) as String else null
                allOpenRequestCount =
                    if (result.containsKey(values.viewIdsOfDefaultStarredViews["Open Cases"])) result.get(values.viewIdsOfDefaultStarredViews["Open Cases"]) as String else null

                userOpenRequestCount = if (userOpenRequestCount != null) userOpenRequestCount else "0"
                allOpenRequestCount = if (allOpenRequestCount != null) allOpenRequestCount else "0"

                bundle.putString("My Cases", userOpenRequestCount)
                bundle.putString("Open Cases", allOpenRequestCount)

                getUseCaseCallback().onSuccess(ResponseValues(bundle))

            }
        } else {
            // When result is null both counts are reported as "-1", as on error.
            bundle.putString("My Cases", "-1")
            bundle.putString("Open Cases", "-1")
            getUseCaseCallback().onSuccess(ResponseValues(bundle))
        }

    }

    /**
     * departmentId and orgId come from requestValues rather than the argument; a map entry that is
     * missing joins as the text null.
     */
    private fun getParams(viewIds: HashMap<String, String>): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        val viewIds = viewIds["My Cases"] + "," + viewIds["Open Cases"]
        params["departmentId"] = requestValues.departmentId
        params["viewIds"] = viewIds
        params["orgId"] = requestValues.portalId
        return params
    }


    class RequestValues(var viewIdsOfDefaultStarredViews: HashMap<String, String>, var departmentId: String, var portalId: String) : UseCase.RequestValues


    class ResponseValues(private val countOfDefaultStarredView: Bundle) : UseCase.ResponseValues {

        /**
         * The non-null assertions hold for bundles built by executeUseCase, because every branch
         * there puts both keys.
         */
        val userOpenCount: String
            get() = countOfDefaultStarredView.getString("My Cases")!!

        val allOpenCount: String
            get() = countOfDefaultStarredView.getString("Open Cases")!!
    }

}
