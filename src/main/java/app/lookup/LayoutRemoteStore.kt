package app.lookup

import app.base.TicketData
import app.callbacks2.ResultCallback
import app.feed.ApiResponseParser
import app.lookup2.LookupProp
import app.mapper.RecordMapper
import com.zoho.support.lookup.domain.parser.LookupPropParser
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import sync.CachedDataStore

class LayoutRemoteStore private constructor(mapper: RecordMapper?) :
    CachedDataStore<LookupProp?, TicketData?>(mapper) {
    override fun loadRecords(callback: ResultCallback?, filter: TicketData?) {
        TODO("Not yet implemented")
    }

    override fun saveRecords(callback: ResultCallback, filter: TicketData) {
        // layoutId must parse as a Long. toLong runs before the try block, so a bad id throws to
        // the caller and the callback gets nothing.
        val url = ZDeskAPIHandler.buildUrl(82,
            ApiRequest(MODULE = "layouts", ID = filter.layoutId.toLong()))

        try {
            val response = ApiHttpClient.getWithFeatureFlags(url, filter.orgId.toString(), "lookUp")
            // A null response ends the call without invoking the callback at all.
            if (response != null) {
                val layoutArray: JSONArray = ApiResponseParser.getJSONArrayResponse(response)
                val layouts = LookupMapper.listFromJsonArray(layoutArray, filter)
                callback.onResult(layouts)
            }
        } catch (e: Exception) {
            // Failures reach the caller as onResult(null), not onError.
            callback.onResult(null)
        }
    }


    override fun invalidate(filter: TicketData?) {
        TODO("Not yet implemented")
    }

    override fun updateRecord(r: LookupProp?, filter: TicketData?): LookupProp? {
        TODO("Not yet implemented")
    }

    override fun insertRecord(r: LookupProp?, filter: TicketData?): LookupProp? {
        TODO("Not yet implemented")
    }

    companion object {
        private var instance: LayoutRemoteStore? = null
        /**
         * Only the first parser passed is kept.
         */
        fun getOrCreate(parser: LookupPropParser): LayoutRemoteStore? {
            if (instance == null) {
                instance = LayoutRemoteStore(parser)
            }
            return instance
        }

    }
}
