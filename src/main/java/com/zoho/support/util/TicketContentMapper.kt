/*
 * Copies a ticket's related records (contact, account, product, assignee, team, department)
 * between API JSON and database rows. putTicketRelations fills the id and name columns of a
 * ContentValues from a data JSON, and readTicketRelations rebuilds the id fields and lookups from
 * a Cursor. Both walk TicketFieldMaps.relatedColumns and do nothing for modules other than
 * TICKETS. They share a lookup layout in which the record JSON maps each id to its name and the
 * assignee's name to its photo URL; readTicketRelations writes that layout and putTicketRelations
 * reads it. TicketFieldMaps also maps plain fields to columns and converts single values.
 */
package com.zoho.support.util

import android.content.ContentValues
import android.database.Cursor
import com.zoho.support.base.domain.model.Module
import org.json.JSONException
import org.json.JSONObject

abstract class TicketContentMapper {

    companion object TicketRelationMapper {
        /** The mapper itself, as Java callers reach it (TicketContentMapper.INSTANCE). */
        @JvmField
        val INSTANCE: TicketRelationMapper = this

        /** The same as [readTicketRelations]. */
        @Throws(JSONException::class)
        fun readExtraFields(cursor: Cursor, dataJson: JSONObject, recordJson: JSONObject?, module: Module) =
            readTicketRelations(cursor, dataJson, recordJson, module)

        /** The same as [putTicketRelations]. */
        @Throws(JSONException::class)
        fun writeExtraFields(values: ContentValues, dataJson: JSONObject, recordJson: JSONObject?, module: Module) =
            putTicketRelations(values, dataJson, recordJson, module)

        /**
         * Writes, for each related field, its id column and, where a name can be found, its name
         * column. The id comes from the "<key>Id" field. When recordJson is given, the name is
         * looked up there by that id; otherwise it comes from the nested object under the key. A
         * missing id nulls both columns, except for the account, which is first sought elsewhere.
         * getString throws JSONException when a nested object lacks its expected name field.
         */
        @Throws(JSONException::class)
        fun putTicketRelations(values: ContentValues, dataJson: JSONObject, recordJson: JSONObject?, module: Module) {
            var relMap: Map<String, List<String>>? = null
            when (module) {
                Module.TICKETS -> relMap = TicketFieldMaps.relatedColumns
                else -> {}
            }
            // Only TICKETS has a relation map; for any other module values is left unchanged.
            if (relMap == null) return
            for ((key, value) in relMap) {
                val relIdKey = value[0]
                val relNameKey = value[1]
                // isNull is true both for a JSON null and for an absent key, so either case leaves
                // relId null.
                val relId = if (dataJson.isNull(key + "Id")) null else dataJson.optString(key + "Id")
                if (relId != null) {
                    values.put(relIdKey, relId)
                    // With recordJson the name is taken only if the id is one of its keys;
                    // otherwise the name column is not written, and whatever values already held
                    // for it stays.
                    if (recordJson != null) {
                        if (recordJson.has(relId)) {
                            values.put(relNameKey, recordJson.optString(relId))
                            if (module == Module.TICKETS && key == "assignee")
                                // The assignee's photo URL is found by a second lookup keyed by
                                // the name, e.g. {"5":"Ann","Ann":"<url>"} gives the name Ann and
                                // that URL.
                                values.put(value[2], recordJson.optString(recordJson.optString(relId)))
                        }
                    } else {
                        val relObj = dataJson.optJSONObject(key)
                        if (relObj != null) {
                            var name: String? = null
                            // Person relations join first and last name, either of which may be
                            // null; the other relations read a single name field whose key differs
                            // per relation.
                            when (key) {
                                "assignee", "owner", "contact" -> name = ToastHelper.instance.joinNameParts(if (relObj.isNull("firstName")) null else relObj.getString("firstName"), if (relObj.isNull("lastName")) null else relObj.getString("lastName"))
                                "department" -> name = relObj.getString("name")
                                "team" -> name = relObj.getString("name")
                                "account" -> name = relObj.getString("accountName")
                                "product" -> name = relObj.getString("productName")
                            }
                            if (name != null) {
                                values.put(relNameKey, name)
                                if (module == Module.TICKETS && key == "assignee")
                                    values.put(value[2], relObj.optString("photoURL"))
                            }
                        }
                    }
                } else if (key == "account") {
                    if (recordJson != null && recordJson.has("accountId")) {
                        values.put(relIdKey, recordJson.optString("accountId"))
                    } else {
                        val contact = dataJson.optJSONObject("contact")
                        if (contact != null && !contact.isNull("account")) {
                            val account = contact.optJSONObject("account")
                            if (account != null) {
                                values.put(relIdKey, account.getString("id"))
                                values.put(relNameKey, account.getString("accountName"))
                            } else {
                                values.putNull(relIdKey)
                                values.putNull(relNameKey)
                            }
                        } else {
                            values.putNull(relIdKey)
                            values.putNull(relNameKey)
                        }
                    }
                } else {
                    // Any other relation without an id has both its columns cleared.
                    values.putNull(relIdKey)
                    values.putNull(relNameKey)
                }
            }
        }

        /**
         * Reverses putTicketRelations for one cursor row. For each relation it writes "<key>Id"
         * into dataJson and, when an id exists, maps that id to the stored name in dataJson and,
         * if recordJson is given, in recordJson too. The cursor must already be on a row and must
         * hold every column the map names.
         */
        @Throws(JSONException::class)
        fun readTicketRelations(cursor: Cursor, dataJson: JSONObject, recordJson: JSONObject?, module: Module) {
            var relMap: Map<String, List<String>>? = null
            when (module) {
                Module.TICKETS -> relMap = TicketFieldMaps.relatedColumns
                else -> {}
            }
            if (relMap == null) return
            for ((key, value) in relMap) {
                // For example "assignee" becomes "assigneeId".
                val relIdKey = key + "Id"
                val relId = cursor.getString(cursor.getColumnIndex(value[0]))
                // A SQL null and the text "null" both give a JSON null id, and then no name is
                // read.
                if (relId == null || relId == "null") dataJson.put(relIdKey, JSONObject.NULL) else {
                    val relName = cursor.getString(cursor.getColumnIndex(value[1]))
                    dataJson.put(relIdKey, relId)
                    // The name is keyed by the id itself, so the JSON doubles as the id-to-name
                    // lookup that putTicketRelations reads from recordJson.
                    dataJson.put(relId, relName)
                    if (recordJson != null) {
                        recordJson.put(relIdKey, relId)
                        recordJson.put(relId, relName)
                    }
                    // For the assignee, the photo URL is keyed by the name: id "5" and name "Ann"
                    // give assigneeId=5, "5"=Ann and "Ann"=photo URL. A null name skips the photo.
                    if (module == Module.TICKETS && relIdKey == "assigneeId" && relName != null) {
                        val photoUrl = cursor.getString(cursor.getColumnIndex(value[2]))
                        dataJson.put(relName, photoUrl)
                        if (recordJson != null) recordJson.put(relName, photoUrl)
                    }
                }
            }
        }
    }

    /**
     * Holds the static column maps for tickets and the conversion of one plain field into a column
     * value.
     */
    internal abstract class TicketFieldMaps {

        companion object {
            /**
             * KEY: field of the data JSON.
             *
             * VALUE: table column.
             */
            val ticketColumns: Map<String, String> = mapOf("ticketNumber" to "REQUESTID",
                "modifiedTime" to "MODIFIEDTIME",
                "subCategory" to "SUB_CATEGORY",
                "subject" to "SUBJECT",
                "dueDate" to "DUE_DATE",
                "departmentId" to "DEPARTMENTID",
                "channel" to "MODE",
                "description" to "DESCRIPTION",
                "resolution" to "RESOLUTION",
                "closedTime" to "CLOSEDTIME",
                "isOverDue" to "ISOVERDUE",
                "createdTime" to "CREATEDTIME",
                "modifiedBy" to "MODIFIEDTIMELONG",
                "id" to "CASEID",
                "email" to "EMAIL",
                "customerResponseTime" to "CUSTOMERREPLYTIME",
                "contactId" to "CONTACTID",
                "threadCount" to "THREADCOUNT",
                "priority" to "PRIORITY",
                "classification" to "CLASSIFICATION",
                "assigneeId" to "CASEOWNERID",
                "commentCount" to "HASCOMMENTS",
                "phone" to "PHONE",
                "category" to "CATEGORY",
                "status" to "STATUS",
                "isRead" to "READSTATUS",
                "teamId" to "TEAM_ID",
                "responseDueDate" to "TIME_TO_RESPOND",
                "onholdTime" to "ONHOLDTIME",
                "statusType" to "STATUS_TYPE",
                "webUrl" to "WEB_URL",
                "layoutId" to "LAYOUT_ID",
                "lastThread" to "LAST_THREAD",
                "attachmentCount" to "ATTACHMENT_COUNT",
                "taskCount" to "TASK_COUNT",
                "timeEntryCount" to "TIMEENTRY_COUNT",
                "isArchived" to "IS_ARCHIVED",
                "language" to "language",
                "hasScheduledReply" to "HAS_SCHEDULED_REPLY")

            /**
             * KEY: related field of the data JSON.
             *
             * VALUE: id column, name column and, for the assignee, the photo URL column.
             */
            val relatedColumns: Map<String, List<String>> = mapOf(
                "contact" to listOf("CONTACTID", "CONTACT_NAME"),
                "account" to listOf("ACCOUNTID", "ACCOUNT_NAME"),
                "product" to listOf("PRODUCT_ID", "PRODUCT_NAME"),
                "assignee" to listOf("CASEOWNERID", "CASE_OWNER", "OWNER_PHOTO_URL"),
                "team" to listOf("TEAM_ID", "TEAM_NAME"),
                "department" to listOf("DEPARTMENTID", "DEPARTMENT")
            )

            /**
             * KEY: id field of the data JSON.
             *
             * VALUE: name column.
             */
            val relatedNameColumns: Map<String, String> = mapOf(
                "contactId" to "CONTACT_NAME",
                "accountId" to "ACCOUNT_NAME",
                "productId" to "PRODUCT_NAME",
                "assigneeId" to "CASE_OWNER"
            )

            /** The same as [putFieldValue]. */
            fun putColumnValue(apiKey: String, tableCol: String, dataJson: JSONObject, contentValues: ContentValues) =
                putFieldValue(apiKey, tableCol, dataJson, contentValues)

            /**
             * Writes one field of dataJson into tableCol and converts the two fields the table
             * stores differently: commentCount becomes a boolean and isRead becomes "Read" or
             * "Unread". Any other field is copied as text, and a null or absent field is stored as
             * SQL null.
             */
            fun putFieldValue(apiKey: String, tableCol: String, dataJson: JSONObject, contentValues: ContentValues) {
                // The comment count is stored as a flag telling whether there are any comments
                if (apiKey == "commentCount") {
                    // Any text other than "0" counts as having comments: "3" gives true, and an
                    // absent field, read as "", also gives true.
                    contentValues.put(tableCol, dataJson.optString(apiKey) != "0")
                    return
                }
                val value: String?
                if (apiKey == "isRead") {
                    // optBoolean is false for an absent field, so an absent field reads as Unread.
                    value = if (dataJson.optBoolean(apiKey)) "Read" else "Unread"
                } else {
                    value = if (dataJson.isNull(apiKey)) null else dataJson.optString(apiKey)
                }
                contentValues.put(tableCol, value)
            }
        }
    }

    abstract class ContactFields {

        companion object {
            /**
             * Contact field names as plain keys, with no column mapping.
             */
            val contactFields = listOf("id", "firstName", "lastName", "email",
                "phone", "mobile", "accountId", "twitter", "facebook", "street", "city", "state", "country",
                "zip", "secondaryEmail", "modifiedTime", "createdTime", "type", "ownerId", "description", "title")
        }
    }

    abstract class AccountFields {

        companion object {
            /**
             * Account field names as plain keys, with no column mapping.
             */
            val accountFields = listOf("id", "accountName", "email", "phone",
                    "website", "fax", "industry", "annualrevenue", "street", "city", "state", "country", "code",
                    "modifiedTime", "createdTime", "ownerName", "ownerId", "description")
        }
    }
}
