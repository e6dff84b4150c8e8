/*
 * Turns a sync response of feature permissions into insert operations for department-level
 * preferences, keeping only the two external-recipient flags found under the
 * EmailRecipientsManagement feature. buildOperations walks each feature object and then its
 * permissions array. For each matching permission name it takes a builder from
 * newPreferenceBuilder, which pre-fills the portal, department and module columns from the
 * inherited status bundle, and then adds the name and value. Any exception during parsing discards
 * the whole batch by returning null instead of a partial list.
 */
package app.comments.mapper

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.toInt
import app.sync.SyncResultProcessor
import org.json.JSONArray
import org.json.JSONObject

internal class EmailRecipientsMapper(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    /**
     * Reads orgId, departmentid and module from the status bundle on every call, so each insert
     * carries the scope as it is when buildOperations runs; the caller must still add
     * PREFERENCE_NAME and PREFERENCE_VALUE before build().
     */
    private fun newPreferenceBuilder(): ContentProviderOperation.Builder {
        val operationBuilder = ContentProviderOperation.newInsert(SupportDatabaseContract.DeptLevelPreferencesColumns.CONTENT_URI)
        operationBuilder.withValue("PORTALID", status.getString("orgId"))
        operationBuilder.withValue("DEPARTMENTID", status.getString("departmentid"))
        operationBuilder.withValue("MODULE", status.getString("module"))
        return operationBuilder
    }


    /** Builds preference inserts for the external recipient settings.
     * @param successResponse feature permission list.
     */
    override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val mappedNotifySetting = ArrayList<ContentProviderOperation>()
        try {
            for (i in 0..<successResponse.length()) {
                val recipients: JSONObject = successResponse.getJSONObject(i)

                // optString yields an empty string when the feature key is missing, so such
                // entries are skipped; a matching entry without a permissions array throws from
                // getJSONArray and makes the method return null.
                if (recipients.optString("feature") == "EmailRecipientsManagement") {
                    val featureList = recipients.getJSONArray("permissions")

                    for (j in 0..<featureList.length()) {
                        val feat = featureList.getJSONObject(j)
                        val code: String = feat.optString("name")

                        // Permission names other than these two are ignored, and repeated names
                        // produce one insert each, in array order.
                        if (code == "isHighlightExternalRecipientEnabled") {
                            val operationBuilder = newPreferenceBuilder()
                            operationBuilder.withValue(
                                "PREFERENCE_NAME",
                                "isHighlightExternalRecipientEnabled"
                            )
                            // optBoolean gives false when value is missing, so an absent flag is
                            // stored as false converted with toInt and then turned into text.
                            operationBuilder.withValue(
                                "PREFERENCE_VALUE",
                                feat.optBoolean("value").toInt().toString()
                            )
                            mappedNotifySetting.add(operationBuilder.build())
                        } else if (code == "isExternalRecipientAlertEnabled") {
                            val operationBuilder = newPreferenceBuilder()
                            operationBuilder.withValue(
                                "PREFERENCE_NAME",
                                "isExternalRecipientAlertEnabled"
                            )
                            operationBuilder.withValue(
                                "PREFERENCE_VALUE",
                                feat.optBoolean("value").toInt().toString()
                            )
                            mappedNotifySetting.add(operationBuilder.build())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The caller receives no operations at all from this response, even if earlier
            // features had already been mapped.
            return null
        }

        return mappedNotifySetting
    }
}
