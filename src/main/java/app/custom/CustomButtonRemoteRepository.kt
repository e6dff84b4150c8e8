/*
 * Calls the remote API through ApiClient, and turns failures into returned values instead of
 * throwing them. fetchComments posts an entityId for a ticket and wraps the reply in a Result
 * holding a UrlResult. updateComment queries buttons for a department, module and location, and
 * parses each JSON item into a CustomButtonFunction, returning null on failure. Both build their
 * path with ZDeskAPIHandler.buildUrl and pass orgId to the client. One instance is shared through
 * getInstance, and clearInstance drops it.
 */
package app.custom

import app.custom.model.CustomButtonFunction
import app.custom.model.CustomFunction
import app.custombutton.UrlResult
import ai.result.Result2 as Result
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import java.util.Locale
import org.json.JSONObject

class CustomButtonRemoteRepository: AttachmentRemoteApi {

    companion object {
        @Volatile private var instance: CustomButtonRemoteRepository? = null

        @JvmStatic
        fun getInstance(): CustomButtonRemoteRepository {
            return instance ?: synchronized(this) {
                val repo = CustomButtonRemoteRepository()
                instance = repo
                repo
            }
        }

        fun clearInstance() {
            instance = null
        }
    }

    override suspend fun fetchComments(
        ticketId: String,
        entityId: String,
        orgId: String,
    ): Any? {
        // ticketId.toLong() runs outside the try, so a non-numeric ticketId throws
        // NumberFormatException to the caller instead of becoming a Failure.
        val path = ZDeskAPIHandler.buildUrl(
            48,
            ApiRequest(ticketId.toLong(), "TICKETS")
        )
        try {
            val json = ApiClient.postJson(
                path,
                JSONObject().apply { put("entityId", entityId) }.toString(),
                orgId,
            )
            if (json != null) {
                val response = JSONObject(json)
                // A "url" object takes priority: its href becomes the result, or an empty string
                // when href is absent.
                response.optJSONObject("url")?.let {
                    return Result.Success(UrlResult(it.optString("href", "")))
                }
                // Without a url, a "status" field gives a Success that wraps "Success" only for an
                // exact "Success" match. Any other status value wraps "Failure".
                if (response.has("status")) {
                    return Result.Success(UrlResult(if (response.optString("status") == "Success") "Success" else "Failure"))
                }
            }
        } catch (e: ZDeskAPIException) {
            // The error code is compared by its enum name. FORBIDDEN maps to PERMISSION_DENIED,
            // and every other API error maps to UNKNOWN_ERROR.
            return if (e.errorCode.name == "FORBIDDEN") {
                Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
            } else {
                Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: Exception) {
        }
        // Reached for a null body, for a body with neither url nor status, or for any other
        // exception, such as a JSON parse error.
        return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }

    override suspend fun updateComment(
        departmentId: String,
        orgId: String,
        module: String,
        location: String,
    ): List<CustomButtonFunction>? {
        // No ApiRequest is passed here; the filters travel as query parameters instead.
        val path = ZDeskAPIHandler.buildUrl(41, null)
        try {
            val query = hashMapOf(
                "module" to module,
                "departmentId" to departmentId,
                "location" to location
            )
            val json = ApiClient.getWithQuery(path, orgId, query)
            if (json != null) {
                val res = JSONObject(json)
                // A missing "data" array falls through to null, while an empty array returns an
                // empty list.
                val data = res.optJSONArray("data")
                val buttonFunctions = arrayListOf<CustomButtonFunction>()
                if (data != null) {
                    // The range 0..length-1 is empty when length is 0, so no items are read.
                    for (index in 0..data.length() - 1) {
                        val item = data.getJSONObject(index)
                        // getJSONObject throws when "action" is missing, and that aborts the whole
                        // parse, so the method returns null rather than a partial list.
                        val customFunctionId = item.getJSONObject("action").optString("id")
                        val type = item.getJSONObject("action").optString("type")
                        // The function id is kept only for CUSTOM_FUNCTION actions; other types
                        // get null.
                        val customFunctionIdOrNull = if (type == "CUSTOM_FUNCTION") customFunctionId else null
                        val layoutArray = item.optJSONArray("layoutIds")
                        val layouts = arrayListOf<String>()
                        if(layoutArray != null) {
                            for (i in 0..layoutArray.length()-1) {
                                layouts.add(layoutArray.optString(i))
                            }
                        }
                        // A CustomFunction is built only for CUSTOM_FUNCTION actions. It joins the
                        // action's name, id and description with the caller's department and org.
                        val customFunction = if (type == "CUSTOM_FUNCTION") {
                            val actionObj = item.optJSONObject("action")
                            actionObj?.let {
                                val name = it.optString("name")
                                val id = it.optString("id")
                                val desc = it.optString("description")
                                CustomFunction(name, id, desc, departmentId, orgId)
                            }
                        } else null
                        // sequenceNumber is read as a string and parsed: "12" gives 12, and "abc"
                        // or a missing value gives 0. The module is upper-cased with
                        // Locale.ENGLISH so the result does not depend on the device locale.
                        val buttonFunction = CustomButtonFunction(
                            try {
                                item.optString("sequenceNumber").toLongOrNull() ?: 0L
                            } catch (e: Exception) {
                                0L
                            },
                            item.optString("module").uppercase(Locale.ENGLISH),
                            item.optString("name"),
                            item.optString("location"),
                            item.optString("id"),
                            item.optString("visibilityType"),
                            type,
                            departmentId,
                            orgId,
                            customFunctionIdOrNull,
                            customFunction,
                            layouts.toList(),
                        )
                        buttonFunctions.add(buttonFunction)
                    }
                    return buttonFunctions
                }
            }
        } catch (e: Exception) {
        }
        // Null tells the combined repository to skip the local sync.
        return null
    }
}
