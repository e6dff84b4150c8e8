/*
 * Fetches a layout's lookup data from the remote API and maps the returned JSON array into records
 * through the shared mapper. saveRecords builds the URL from the layout id and requests it with
 * the org id and the "lookUp" flag. It then reports the parsed list through the callback. Every
 * failure inside the try reports null rather than an error. One instance is kept in the companion
 * object.
 */
package app.lookup

import app.base.TicketData
import app.callbacks2.ResultCallback
import app.feed.ApiResponseParser
import app.lookup2.LookupProp
import app.mapper.RecordMapper
import app.lookup3.LookupMapper
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import sync.CachedStore

class LayoutRemoteStore private constructor(mapper: RecordMapper?) :
    CachedStore(mapper) {
    override fun loadRecords(callback: ResultCallback<Any?>?, filter: TicketData?) {
        TODO("Not yet implemented")
    }

    override fun saveRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        // layoutName must parse as a Long, and because this runs before the try, a
        // NumberFormatException reaches the caller instead of the callback.
        val url = ZDeskAPIHandler.buildUrl(82,
            ApiRequest(module = "layouts", entityId = filter.layoutName.toLong()))

        try {
            val response = ApiHttpClient.getWithFeatureFlags(url, filter.orgId.toString(), "lookUp")
            // A null response reaches the caller as onResult(null).
            if (response != null) {
                val layoutArray: JSONArray = ApiResponseParser.toJsonArray(response)
                val layouts = source.listFromJsonArray(layoutArray, filter)
                callback.onResult(layouts)
            } else {
                callback.onResult(null)
            }
        } catch (e: Exception) {
            // Request, parsing and mapping errors all report null, the same as a null response.
            callback.onResult(null)
        }
    }


    override fun invalidate(filter: TicketData?) {
        TODO("Not yet implemented")
    }

    override fun transformWrite(r: Any?, filter: TicketData?): Any? {
        TODO("Not yet implemented")
    }

    override fun transformRead(r: Any?, filter: TicketData?): Any? {
        TODO("Not yet implemented")
    }

    companion object {
        private var instance: LayoutRemoteStore? = null
        /**
         * The first parser passed in is kept, and later arguments are ignored.
         */
        fun getOrCreate(parser: LookupMapper): LayoutRemoteStore? {
            if (instance == null) {
                instance = LayoutRemoteStore(parser)
            }
            return instance
        }

    }
}
