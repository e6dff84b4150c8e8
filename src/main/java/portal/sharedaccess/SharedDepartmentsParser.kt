/*
 * Reads the shared departments of the first entry in a response's "data" array into SelectionGroup
 * items and hands them to the callback, or hands it an error code instead; JSON failures become
 * UNABLE_TO_PERFORM_ACTION.
 */
package portal.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SelectionGroup
import com.zoho.support.base.domain.model.ErrorCode
import org.json.JSONException
import org.json.JSONObject

internal class SharedDepartmentsParser(
    private val portalId: String,
    private val caseId: String,
    private val callback: NoOpCallback
) {
    fun parseResponse(dataObj: JSONObject) {
        try {
            val responseList = ArrayList<SelectionGroup>()
            val jArray = dataObj.getJSONArray("data")
            // If "data" is absent or empty, this throws a JSONException, which the catch below
            // reports.
            val jsonObject = jArray.getJSONObject(0)

            if (jsonObject.has("sharedDepartments")) {
                val departmentsArray =
                    jsonObject.optJSONArray("sharedDepartments")

                // A "sharedDepartments" value that is null or empty still reaches onResult, as an
                // empty list; only a missing key is UNKNOWN_ERROR.
                if (departmentsArray != null && departmentsArray.length() != 0) {
                    var i = 0
                    while (i < departmentsArray.length()) {
                        // getJSONObject throws if an element is not an object, and the items
                        // already collected are dropped.
                        val deptObject = departmentsArray.getJSONObject(i)
                        val department = SelectionGroup()
                        department.name = deptObject.optString("name")
                        department.id = deptObject.optString("id")
                        department.type = deptObject.optString("type")
                        responseList.add(department)
                        i++
                    }
                }

                callback.onResult(responseList)
            } else callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        } catch (e: JSONException) {
            callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION))
        }
    }
}
