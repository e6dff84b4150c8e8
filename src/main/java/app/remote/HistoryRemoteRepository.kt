/*
 * Loads one page of an entity's history from the server and wraps it in a PageHistory. When
 * ViewUtils.isFeatureEnabled() is false it returns a NETWORK_UNAVAILABLE failure without sending
 * any request. Otherwise it builds the URL and the parameters with CustomizerTable, fetches a JSON
 * array with the featureFlags value, and maps Success, Failure and any other result. The companion
 * caches one instance, and get returns it whatever helper is passed later.
 */
package app.remote

import app.history2.PageHistory
import app.util.ViewUtils
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ZDeskAPIModel
import customizer.CustomizerTable
import ai.result.Result2
import java.util.HashMap
import java.util.Locale

internal class HistoryRemoteRepository private constructor(
    private val remoteHelper: CustomizerTable
) : HistoryRepository {


    override suspend fun fetchHistory(
        entityId: String,
        orgId: String,
        departmentId: String,
        module: Module,
        from: String,
        limit: String,
        include: String,
        sortBy: String,
        filterBy: String
    ) = if (ViewUtils.isFeatureEnabled()) {
        // entityId must parse as a Long, or toLong throws NumberFormatException, which is not
        // caught here. Locale.ENGLISH keeps the lowercase module name the same under every device
        // locale.
        val zdeskModel = ZDeskAPIModel(entityId.toLong(), module.name.lowercase(Locale.ENGLISH), entityId.toLong())
        val url = remoteHelper.buildUrl(
            zdeskModel,
            remoteHelper.buildParams(orgId, departmentId, module.name.lowercase(Locale.ENGLISH), entityId, from, limit, filterBy, sortBy, include)
        )
        val params = remoteHelper.buildParams(orgId, departmentId, module.name.lowercase(Locale.ENGLISH), entityId, from, limit, filterBy, sortBy, include)

        val result = ViewUtils.fetchJsonArray(url, orgId, params, HashMap<String, String>().apply { put("featureFlags", "newHistoryFormat,contact") })

        when (result) {
            is Result2.Success<*> -> {
                // Page number derived from the start index and the page size
                val pagelabel = try {
                    (from.toInt() / limit.toInt()).toString()
                } catch (e: Exception) {
                    // Reached when either value is not a number or limit is 0, which divides by
                    // zero. With numbers, from 40 and limit 20 give the label "2", while from 0
                    // gives "0".
                    from
                }

                Result2.Success(
                    PageHistory(pagelabel, entityId, departmentId, orgId, result.data.toString(), module.name.lowercase(Locale.ENGLISH))
                )
            }
            is Result2.Failure -> result
            else -> Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    } else {
        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
    }

    companion object HistoryRemoteRepositoryProvider {
        @Volatile
        private var instance: HistoryRemoteRepository? = null

        @JvmStatic
        fun get(remoteHelper: CustomizerTable): HistoryRemoteRepository = instance ?: synchronized(this) {
            instance ?: HistoryRemoteRepository(remoteHelper).also { instance = it }
        }

        fun clear() {
            instance = null
        }
    }
}
