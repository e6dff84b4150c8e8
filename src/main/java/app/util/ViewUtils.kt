/*
 * Forwards calls to shared helpers for text formatting, mention replacement, field and list-item
 * lookups, localization loading, messages and URL building, and converts dp to pixels through
 * TypedValue. The main logic is in fetchJsonArray. It runs a GET with query params and headers,
 * parses the body into a JSONArray, and maps failures to ErrorResponse codes by reading the
 * exception message as JSON.
 */
package app.util

import ai.result.Result2
import android.content.Context
import android.util.TypedValue
import formatting.AccessTypeFormatter
import app.callbacks2.AbstractProgressCallback
import app.feed.ApiResponseParser
import app.feeds.FeedTextFormatter
import app.fields.FieldUtils
import com.zoho.support.base.domain.model.Module
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ModuleDataUtils
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel
import com.zoho.support.util.loadLocalizations
import kotlinx.coroutines.CoroutineScope
import organization.PortalCache
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

/**
 * Delegate/wrapper methods around the app's utility APIs.
 */
object ViewUtils {

    fun replaceChar(text: String, ch: Char): String =
        AttachmentUtils.toCamelCase(text, ch)

    /**
     * applyDimension returns a float and toInt truncates it, for example 3 dp at density 1.5 gives
     * 4.5 and so 4 px.
     */
    fun dpToPixelsAppContext(dp: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            AppConstants.appContext.resources.displayMetrics
        ).toInt()

    fun dpToPixels(context: Context, dp: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()

    fun encodeString2(text: String): String =
        AppUtils.encodeString(text)

    fun replaceMentionedTeam(
        content: String,
        includeInlineUserDetails: Boolean,
        portalId: String,
        departmentId: String
    ): String =
        FeedTextFormatter.replaceTeamMentions(content, includeInlineUserDetails, portalId, departmentId)

    fun replaceMentionedTicket(
        content: String,
        includeInlineUserDetails: Boolean
    ): String =
        FeedTextFormatter.replaceTicketMentions(content, includeInlineUserDetails)

    fun replaceMentionedUsers(
        content: String,
        includeInlineUserDetails: Boolean,
        portalId: String,
        mentionAttributes: JSONObject?
    ): String =
        FeedTextFormatter.replaceUserMentionTags(
            content,
            includeInlineUserDetails,
            portalId,
            mentionAttributes,
            null
        )

    fun formatCurrency(value: Double): String =
        FieldUtils.formatCurrency(value)

    fun getAccessType2(context: Context, sharedAccessType: String): String =
        AccessTypeFormatter.format(context, sharedAccessType)

    /**
     * Every unit value, "dp" or any other string, goes through the same dp conversion using the
     * app context.
     */
    fun toPixels(dp: Int, unit: String): Int =
        when (unit) {
            "dp" -> dpToPixels(AppConstants.appContext, dp)
            else -> dpToPixels(AppConstants.appContext, dp)
        }

    fun buildApiRequest(requestType: Int, model: ZDeskAPIModel): String =
        ZDeskAPIHandler.buildUrl(requestType, model)

    fun resolveModule(moduleName: String?, typeEnum: Module?): Int =
        FieldUtils.getFieldLabelResId(moduleName, typeEnum)

    fun combineStrings(part1: String?, part2: String?): String =
        AttachmentUtils.joinNameParts(part1, part2)

    fun getListItemName(cache: PortalCache?, entryName: String?, listItemName: String): String =
        ModuleDataUtils.delocalizeItem(cache, entryName, listItemName)

    fun getFieldValue(cache: PortalCache?, fieldName: String, defaultValue: String): String =
        ModuleDataUtils.getFieldValueOrDefault(cache, fieldName, defaultValue)

    fun launchRequest(
        scope: CoroutineScope,
        requestType: String?,
        callback: AbstractProgressCallback?
    ) = loadLocalizations(scope, requestType, callback)

    /**
     * Any exception from the request or from parsing the body is turned into a Failure, so this
     * method never throws.
     */
    fun fetchJsonArray(
        url: String,
        orgId: String,
        params: HashMap<String, String>,
        headers: HashMap<String, String>
    ): Result2<JSONArray> = try {
        val body = ApiHttpClient.getWithQueryAndHeaders(url, orgId, params, headers)
        val jsonArray = ApiResponseParser.parseArrayOrEmpty(body)
        Result2.Success(jsonArray)
    } catch (e: Exception) {
        // The error body is read from the exception message. A null message becomes "{", which
        // fails to parse, and any non-JSON message also ends in UNKNOWN_ERROR.
        val jsonObject = try {
            JSONObject(e.message ?: "{")
        } catch (e1: Exception) {
            return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
        // Checks run in order. A response that isForbiddenResponse accepts maps to
        // INVALID_ORG_USER when its errorCode contains USER_NOT_IN_ORG, and to
        // FORBIDDEN_MOBILE_ACCESS otherwise. Then a statuscode of 403 maps to PERMISSION_DENIED,
        // and anything else is UNSUCCESSFUL_SERVER_RESPONSE. For example, {"statuscode":403} that
        // isForbiddenResponse rejects gives PERMISSION_DENIED.
        val errorCode = when {
            ResponseUtils.isForbiddenResponse(jsonObject) -> {
                val code = jsonObject.optString("errorCode")
                if (code.contains("USER_NOT_IN_ORG")) {
                    ErrorCode.INVALID_ORG_USER
                } else {
                    ErrorCode.FORBIDDEN_MOBILE_ACCESS
                }
            }
            // optInt returns 0 when statuscode is missing or not numeric, so such bodies fall
            // through to UNSUCCESSFUL_SERVER_RESPONSE.
            jsonObject.optInt("statuscode") == 403 -> ErrorCode.PERMISSION_DENIED
            else -> ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE
        }
        Result2.Failure(ErrorResponse(errorCode))
    }

    fun getSwipeRefreshColors(): IntArray = AppUtils.getSwipeRefreshLayoutColors()

    fun isFeatureEnabled(): Boolean =
        AppUtils.isNetworkConnected()

    fun replaceHtmlWithSymbols(content: String): String =
        FeedTextFormatter.replaceBrWithMarker(content)

    fun replaceSymbolsWithHtml(content: String): String =
        FeedTextFormatter.restoreBrTags(content)

    fun showToast(context: Context, message: String) =
        AppUtils.showMessage(context, message)
}
