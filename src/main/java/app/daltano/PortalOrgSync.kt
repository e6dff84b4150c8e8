/*
 * Turns a server array of portals into insert operations for the organization table.
 * buildOperations fills a missing or empty organizationName from portalName, then hands each
 * portal to addPortalOperation, which maps JSON keys to columns. It also collects the ids of
 * payload-encrypted orgs, which are then put into the status bundle. An empty array instead yields
 * one unfiltered delete plus no-data flags, and any exception yields null.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract.OrganizationDetailsColumns
import com.zoho.support.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject

class PortalOrgSync(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    private val pendingIds = ArrayList<String>()
    private val encryptedOrgIds = ArrayList<String>()

    // JSON key of a portal -> column name in the organization table
    private fun portalFieldMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["zip"] = "ZIP"
        map["country"] = "COUNTRY"
        map["website"] = "WEBSITE"
        map["organizationName"] = "ORGANIZATION_NAME"
        map["city"] = "CITY"
        map["companyName"] = "COMPANY_NAME"
        map["mobile"] = "MOBILE"
        map["description"] = "DESCRIPTION"
        map["edition"] = "EDITION"
        map["employeeCount"] = "EMPLOYEE_COUNT"
        map["logoURL"] = "LOGO_URL"
        map["isAdminInOrg"] = "IS_ADMIN_IN_ORG"
        map["isDefault"] = "IS_DEFAULT"
        map["phoneNumber"] = "PHONE_NUMBER"
        map["portalName"] = "PORTALNAME"
        map["street"] = "STREET"
        map["portalURL"] = "PORTAL_URL"
        map["primaryContact"] = "PRIMARY_CONTACT"
        map["currencyLocale"] = "CURRENCY_LOCALE"
        map["alias"] = "ALIAS"
        map["state"] = "STATE"
        map["fax"] = "FAX"
        map["id"] = "PORTALID"
        map["isPayloadEncryptionEnabled"] = "IS_PE_ENABLED"
        return map
    }

    private fun addPortalOperation(portal: JSONObject, list: ArrayList<ContentProviderOperation>) {
        val builder = ContentProviderOperation.newInsert(OrganizationDetailsColumns.CONTENT_URI)
        // getString throws when id is missing; buildOperations catches that and returns null for
        // the whole batch.
        val orgId = portal.getString("id")
        if (portal.optBoolean("isPayloadEncryptionEnabled")) {
            encryptedOrgIds.add(orgId)
        }
        for ((key, column) in portalFieldMap()) {
            if (!portal.isNull(key)) {
                builder.withValue(column, portal[key])
            }
        }
        // Fallback applies only when the key is absent; a portalName present as JSON null leaves
        // the column unset, since the loop also skipped it.
        if (!portal.has("portalName")) {
            builder.withValue("PORTALNAME", portal.optString("organizationName"))
        }
        // Replaces any CURRENCY_LOCALE value set by the loop, because a later withValue on the
        // same column overwrites the earlier one; a missing or null locale becomes "US" and is
        // also saved per org as currencyLocale_<id>.
        val currencyLocale = if (portal.isNull("currencyLocale")) "US" else portal.getString("currencyLocale")
        AppUtils.setAppString("currencyLocale_$orgId", currencyLocale)
        builder.withValue("CURRENCY_LOCALE", currencyLocale)
        pendingIds.add(orgId)
        list.add(builder.build())
    }

    public override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val list = ArrayList<ContentProviderOperation>()
        try {
            if (successResponse.length() == 0) {
                status.putBoolean("isError", true)
                status.putBoolean("NO_DATA_AVAILABLE", true)
                status.putInt("code", 204)
                // No selection is given, so this delete removes every organization row, and it is
                // the only operation returned.
                list.add(ContentProviderOperation.newDelete(OrganizationDetailsColumns.CONTENT_URI).build())
                return list
            }
            val editions = JSONObject()
            for (i in 0 until successResponse.length()) {
                val portal = successResponse.getJSONObject(i)
                // Example: {"organizationName":"", "portalName":"acme"} ends with organizationName
                // "acme"; the JSONObject inside the input array is modified in place.
                if (!portal.isNull("organizationName")) {
                    val orgName = portal.optString("organizationName")
                    if (orgName.isEmpty()) {
                        portal.put("organizationName", portal.optString("portalName"))
                    }
                } else {
                    portal.put("organizationName", portal.optString("portalName"))
                }
                addPortalOperation(portal, list)
                // Collects the edition per portal id, e.g. {"7":"Enterprise"}, saved as one app
                // string after the loop.
                editions.put(portal.optString("id"), portal.optString("edition"))
            }
            status.putStringArrayList("PAYLOAD_ENCRYPTED_ORG", encryptedOrgIds)
            AppUtils.setAppString("Portal Editions", editions.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return list
    }
}
