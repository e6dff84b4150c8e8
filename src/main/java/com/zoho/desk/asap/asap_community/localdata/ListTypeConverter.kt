/*
 * One shared Gson instance in the companion object backs five restore functions. Each one wraps
 * fromJson for a single target type and passes null through unchanged. The generic list types go
 * through a TypeToken, so the element type survives erasure. The ticket metadata is a plain class,
 * so its Class object is enough.
 */
package com.zoho.desk.asap.asap_community.localdata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.CommunityTopicTag
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta

/**
 * Turns the JSON text that the community tables keep (users, tags, attachments, ticket, string
 * lists) back into objects. Null text gives null.
 */
class ListTypeConverter {
    companion object {
        private val gson = Gson()

        fun restoreASAPUser(value: String?): ASAPUser? =
            value?.let { gson.fromJson<ASAPUser>(it, object : TypeToken<ASAPUser>() {}.type) }

        fun restoreList(value: String?): ArrayList<String>? =
            value?.let { gson.fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type) }

        fun restoreTags(value: String?): ArrayList<CommunityTopicTag>? =
            value?.let { gson.fromJson<ArrayList<CommunityTopicTag>>(it, object : TypeToken<ArrayList<CommunityTopicTag>>() {}.type) }

        /**
         * ArrayList<Any> leaves each attachment as whatever Gson builds for untyped JSON, such as
         * a map for a JSON object.
         */
        fun restoreAttachments(value: String?): ArrayList<Any>? =
            value?.let { gson.fromJson<ArrayList<Any>>(it, object : TypeToken<ArrayList<Any>>() {}.type) }

        fun restoreTicket(value: String?): CommunityTopicTicketMeta? =
            value?.let { gson.fromJson(it, CommunityTopicTicketMeta::class.java) }
    }
}
