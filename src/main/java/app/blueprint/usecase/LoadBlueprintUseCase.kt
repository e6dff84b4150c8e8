/*
 * Loads a ticket's blueprint mapping from a local content provider as a background task. It may
 * call TicketUtils.fetchTransitionOwners and then query again. loadBlueprint reports exactly one
 * ResponseValue bundle or one ErrorResult through the inherited callback.
 */
package app.blueprint.usecase

import android.os.Bundle
import app.base.ErrorResult
import app.provider.BackgroundTask
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract.TicketBlueprintMappingsColumns
import com.zoho.support.util.AppConstants
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.isNullOrEmpty

class LoadBlueprintUseCase : BackgroundTask() {
    class RequestValues(val orgId: String, val entityId: String, val refresh: Boolean) : BackgroundTask.TaskParam
    class ResponseValue(val data: Bundle) : BackgroundTask.TaskResult

    /**
     * Returns null when the cursor is null or has no rows. Otherwise it returns a bundle holding
     * orgId and entityId, plus the blueprint string and strict-mode flag taken from the first row
     * only.
     */
    private fun queryBlueprintBundle(orgId: String, entityId: String): Bundle? {
        val cursor = AppConstants.instance.contentResolver.query(
            TicketBlueprintMappingsColumns.CONTENT_URI,
            null,
            "PORTALID = ? AND CASE_ID =  ? ",
            arrayOf<String>(orgId, entityId),
            null
        )
        val bundle = Bundle().apply{
            putString("orgId", orgId)
            putString("entityId", entityId)
        }
        if ((cursor != null) && (cursor!!.getCount() > 0)) {
            if (cursor!!.moveToFirst()) {
                bundle.apply{
                    putString("blueprint", cursor.getString(cursor.getColumnIndex("BLUEPRINT_DETAILS")))
                    putInt("isAssignInStrictMode", cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE")))
                }
            }
            cursor!!.close()
            return bundle
        }
        // Closes a cursor that exists but is empty; the ?. operator skips a null cursor.
        cursor?.close()
        return null
    }

    override fun perform(taskParam: BackgroundTask.TaskParam) {
       @Suppress("UNCHECKED_CAST") val requestValues: RequestValues = taskParam as RequestValues

        loadBlueprint(requestValues)
    }

    protected fun loadBlueprint(requestValues: RequestValues) {

        try {
        // With refresh, the fetch runs before the first lookup. A miss after that ends with
        // NOT_FOUND below.
        if (requestValues.refresh)
            TicketUtils.fetchTransitionOwners(requestValues.orgId, requestValues.entityId)

            var bundle = queryBlueprintBundle(requestValues.orgId, requestValues.entityId)
            if ((bundle != null) && (!isNullOrEmpty(bundle.getString("blueprint", null)))) {

                callback.onSuccess(ResponseValue(bundle))
                return
            }

            if (requestValues.refresh) {
                callback.onError(ErrorResult(ErrorCode.NOT_FOUND))
                return
            }

            // Without refresh, the cached row is tried first, and only a miss leads to one fetch
            // and a second lookup. This second check accepts a row even when its blueprint string
            // is empty.
            TicketUtils.fetchTransitionOwners(requestValues.orgId, requestValues.entityId)

            bundle = queryBlueprintBundle(requestValues.orgId, requestValues.entityId)
            if (bundle != null) {

                callback.onSuccess(ResponseValue(bundle))
                return
            }
            callback.onError(ErrorResult(ErrorCode.NOT_FOUND))
        }catch (e: Exception){
            // Exceptions from the query or the fetch land here. Only the exact message "403" maps
            // to PERMISSION_DENIED.
            if (e.message == "403") {
                callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
            } else {
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
            }
        }
    }
}
