/*
 * Resolves a deep-link URL into an organization, entity, department and module through a server
 * API call, made only when the network is connected. executeUseCase passes the request to
 * fetchDeepLink. That method trims the URL at any "/Approval" segment, sends it as the "url"
 * parameter and parses the first object of the success payload. For the tickets module it fills a
 * Bundle in one of two ways: it hands the whole response to TicketListSyncProcessor, or it copies
 * the IDs into bundle keys. Each outcome comes back as Result.Success or as a Result.Failure
 * carrying an ErrorResponse code.
 */
package com.zoho.support.deeplinking

import android.os.Bundle
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ZSupportAPICallHandler
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.Locale
import app.feed.ApiResponseParser
import ai.result.Result2 as Result
import app.daltano.TicketListSyncProcessor
import usecase.UseCase
import usecase.TypedUseCase
import app.core3.WafManager

class AppDispatchers : TypedUseCase<AppDispatchers.RequestValue, AppDispatchers.ResponseValue>() {
    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        val _requestValue = requestValues as AppDispatchers.RequestValue
        return fetchDeepLink(_requestValue)
    }

    protected suspend fun fetchDeepLink(requestValue: RequestValue): Result<ResponseValue> {
        val flowResult = if (AppUtils.isNetworkConnected()) {
            var deepLinkURL = requestValue.deepLinkURL
            // Drop everything from the "/Approval" part onwards
            if(deepLinkURL.contains("/Approval", ignoreCase = true))
                // The search ignores case, so "/approval" also matches; for example
                // "…/ticket/5/Approval/2" becomes "…/ticket/5".
                deepLinkURL = deepLinkURL.substring(0, deepLinkURL.indexOf("/Approval", 0, true))

            val url = ZSupportAPICallHandler.getApiUrl(46)
            val params = HashMap<String?, String?>()
            params["url"] = deepLinkURL
            // The "detailNeeded" flag is sent only while WafManager.isReady() returns false.
            if(WafManager.isReady().not() ) {
                params["detailNeeded"] = true.toString()
            }
            val result = AppUtils.createQuery(url,params)
            if(result.statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    val response = AppUtils.getQueryString(result)
                    val data = ApiResponseParser.parseSuccessData(response, "").getJSONObject(0)

                    val orgID = data.getString("orgId")
                    // When the payload has "id", that value is used; otherwise "entityId" is used.
                    // The presence of "id" also chooses the ticket branch below.
                    val entityID = if (data.has("id")) data.getString("id") else data.getString("entityId")
                    val module = data.getString("module")
                    // If "departmentId" is absent, it defaults to "0".
                    val departmentID = data.optString("departmentId", "0")

                    val bundle = Bundle()
                    // The module string must be lowercase "tickets" to match here, but it is
                    // uppercased for Module.valueOf below.
                    if (module == "TICKETS".lowercase(Locale.ENGLISH)) {
                        if (data.has("id")) {
                            bundle.putBoolean("webUrlDetailDownloaded", true)
                            val syncProcessor = TicketListSyncProcessor(bundle)
                            syncProcessor.applyResponseText(response, AppConstants.instance.getContentResolver())
                        } else {
                            bundle.putString("portalid", data.getString("orgId"))
                            bundle.putString("departmentid", departmentID)
                            bundle.putString("caseid", data.getString("entityId"))
                            bundle.putString("module", "tickets")
                        }
                    }
                    bundle.putBoolean("isTrashed", data.optBoolean("isTrashed", false))
                    // Module.valueOf throws IllegalArgumentException for a name Module lacks, and
                    // the catch below reports that as UNKNOWN_ERROR.
                    Result.Success(ResponseValue(orgID, entityID, departmentID, Module.valueOf(module.uppercase(Locale.ENGLISH)), bundle))
                } catch (ex: java.lang.Exception) {
                    AppUtils.logException(ex)
                    // Failures are mapped by exception message: "FORBIDDEN_MOBILE_ACCESS" and
                    // "403" get their own codes, and anything else keeps its message.
                    if(ex.message?.equals("FORBIDDEN_MOBILE_ACCESS") == true)
                        Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS))
                    else  {
                        if (ex.message == "403")
                            Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
                        else Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR, ex.message ?: "Unknown Error"))
                    }
                }
            } else
               Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, result.statusCode.toString()))
        } else
            Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))

        return flowResult
    }


    data class RequestValue(val deepLinkURL: String) : UseCase.RequestValues
    data class ResponseValue(val orgId: String, val entityId: String, val departmentId: String, val module: Module, val bundle: Bundle) : UseCase.ResponseValue

}
