/*
 * Converts a combined settings response into inserts of department-level preferences, where each
 * row holds one named flag stored as text. Only the first element of the response array is read.
 * It must contain notificationRules, mailConfig, customerHappiness and featurePermissions, which
 * are handled in that order, and each section adds rows only when its statuscode is 200.
 * newPreferenceBuilder supplies the portal, department and module columns from the inherited
 * status bundle. A missing section or malformed field throws, and the catch turns that into null
 * for the whole response.
 */
package app.comments.mapper

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.toInt
import app.sync.SyncResultProcessor
import java.util.Locale
import org.json.JSONArray

internal class NotificationSettingsMapper(statusBundle: Bundle) :
    SyncResultProcessor(statusBundle) {
    private fun newPreferenceBuilder(): ContentProviderOperation.Builder {
        val operationBuilder = ContentProviderOperation.newInsert(SupportDatabaseContract.DeptLevelPreferencesColumns.CONTENT_URI)
        operationBuilder.withValue("PORTALID", status.getString("orgId"))
        operationBuilder.withValue("DEPARTMENTID", status.getString("departmentid"))
        operationBuilder.withValue("MODULE", status.getString("module"))
        return operationBuilder
    }

    /**
     * Builds preference inserts from the notification, mail, customer happiness
     * and feature permission settings.
     *
     * @param successResponse settings response.
     */
    override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val mappednotifysetting = ArrayList<ContentProviderOperation>()

        try {
            // An empty response array makes getJSONObject(0) throw, so the result is null rather
            // than an empty list.
            val preferences = successResponse.getJSONObject(0)
            var notifyrules = preferences.getJSONObject("notificationRules")
            // A section whose status is not 200 is skipped while later sections are still read;
            // getInt throws if statuscode is absent.
            if (notifyrules.getInt("statuscode") == 200) {
                val filterArray = notifyrules.getJSONArray("data")
                for (i in 0..<filterArray.length()) {
                    val notificationperm = filterArray.getJSONObject(i)
                    // Only the NOTIFY_CONTACT_ON_REQ_CLOSE rule is kept; getString throws if any
                    // entry lacks notificationName, which aborts the whole response.
                    if (notificationperm.getString("notificationName") == "NOTIFY_CONTACT_ON_REQ_CLOSE") {
                        val operationBuilder = newPreferenceBuilder()
                        operationBuilder.withValue("PREFERENCE_NAME", "isClosureNotificationEnabled")
                        operationBuilder.withValue(
                            "PREFERENCE_VALUE",
                            if (notificationperm.optBoolean("isEmailNotificationEnabled")) "1" else "0"
                        )
                        mappednotifysetting.add(operationBuilder.build())
                    }
                }
            }

            // The notifyrules variable is reused for each section; mailConfig yields two rows,
            // auto-CC and private thread, both read from the same data object.
            notifyrules = preferences.getJSONObject("mailConfig")
            if (notifyrules.getInt("statuscode") == 200) {
                val filterArray = notifyrules.getJSONObject("data")
                var operationBuilder = newPreferenceBuilder()
                operationBuilder.withValue("PREFERENCE_NAME", "isAutoCcEnabled")
                operationBuilder.withValue(
                    "PREFERENCE_VALUE",
                    if (filterArray.optBoolean("autoCCToMailbox")) "1" else "0"
                )
                mappednotifysetting.add(operationBuilder.build())

                operationBuilder = newPreferenceBuilder()
                operationBuilder.withValue("PREFERENCE_NAME", "isPrivateThreadEnabled")
                operationBuilder.withValue(
                    "PREFERENCE_VALUE",
                    if (filterArray.optBoolean("privateThreadConfig")) "1" else "0"
                )
                mappednotifysetting.add(operationBuilder.build())
            }

            // The preference follows isReplyLinkEnabled, so a missing flag is stored as "0".
            notifyrules = preferences.getJSONObject("customerHappiness")
            if (notifyrules.getInt("statuscode") == 200) {
                val filterArray = notifyrules.getJSONObject("data")
                val operationBuilder = newPreferenceBuilder()
                operationBuilder.withValue("PREFERENCE_NAME", "isCustomerHappinessEnabled")
                operationBuilder.withValue(
                    "PREFERENCE_VALUE",
                    if (filterArray.optBoolean("isReplyLinkEnabled")) "1" else "0"
                )
                mappednotifysetting.add(operationBuilder.build())
            }

            notifyrules = preferences.getJSONObject("featurePermissions")
            if (notifyrules.getInt("statuscode") == 200) {
                val filterArray = notifyrules.getJSONArray("data")
                for (i in 0..<filterArray.length()) {
                    val notificationperm = filterArray.getJSONObject(i)
                    val permission: String
                    var code: String = notificationperm.optString("feature")
                    // Unknown features map to an empty string, and the length check below drops
                    // them without reading their permissions array.
                    permission = when (code) {
                        "TicketIdConfigurationReply" -> "isTicketIdInReplyVisible"
                        "TicketIdConfigurationForward" -> "isTicketIdInForwardVisible"
                        "ScheduleReply" -> "isScheduleReplyEnabled"
                        "SendAsEmail" -> "isSendAsEmailEnabled"
                        "ParentChildTicketing" -> "isParentChildTicketingEnabled"
                        else -> ""
                    }
                    if (permission.length > 0) {
                        val featureList = notificationperm.getJSONArray("permissions")
                        for (j in 0..<featureList.length()) {
                            val feat = featureList.getJSONObject(j)
                            code = feat.optString("name")
                            // The value is read before code is reassigned below, and optBoolean
                            // yields false for a missing value.
                            val featureValue = feat.optBoolean("value")
                            // IsEnabled and the two visibility names take the feature's preference
                            // name, the three parent-child close rules keep their own name with
                            // the first letter lowercased, and anything else becomes empty and is
                            // skipped. Example: ParentChildTicketing with
                            // AutoCloseAllChildOnParentClose true yields a row named
                            // autoCloseAllChildOnParentClose.
                            code = when (code) {
                                "IsEnabled", "isTicketIdInReplyVisible", "isTicketIdInForwardVisible" -> permission
                                "AutoCloseAllChildOnParentClose", "AutoCloseParentOnAllChildClose", "AllowParentCloseOnlyIfAllChildClosed" -> if (code.length > 0) {
                                    // Lowercasing with the root locale keeps the stored name the
                                    // same whatever the device language.
                                    code[0].toString().lowercase(Locale.ROOT)
                                        .toString() + code.substring(1)
                                } else {
                                    code
                                }

                                else -> ""
                            }
                            // Several entries of one feature can resolve to the same name, for
                            // example IsEnabled and isTicketIdInReplyVisible under
                            // TicketIdConfigurationReply, and each one produces its own insert in
                            // array order.
                            if (code.length > 0) {
                                val operationBuilder = newPreferenceBuilder()
                                operationBuilder.withValue("PREFERENCE_NAME", code)
                                operationBuilder.withValue(
                                    "PREFERENCE_VALUE",
                                    featureValue.toInt().toString()
                                )
                                mappednotifysetting.add(operationBuilder.build())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The stack trace is printed before the partly built list is discarded.
            e.printStackTrace()
            return null
        }

        return mappednotifysetting
    }
}
