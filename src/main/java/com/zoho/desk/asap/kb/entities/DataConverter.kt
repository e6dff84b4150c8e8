/*
 * Converts author and tag values to and from JSON strings with Gson, passing null straight through
 * in both directions.
 */
package com.zoho.desk.asap.kb.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.response.ASAPUser

class DataConverter {
    var gson = Gson()

    fun fromAuthor(ASAPUser: ASAPUser?): String? {
        return if (ASAPUser != null) {
            gson.toJson(ASAPUser)
        } else null
    }

    fun toAuthor(authorString: String?): ASAPUser? {
        return if(authorString != null){
             // The anonymous TypeToken subclass hands Gson the exact target type to build.
             gson.fromJson(authorString ,object : TypeToken<ASAPUser>(){}.type)
        }else null
    }

    fun fromTags(tags: List<String>?): String? {
        return if (tags != null) {
            gson.toJson(tags)
        } else null
    }

    fun toTags(tagsList: String?): List<String>? {
        return if(tagsList != null){
             // The TypeToken keeps the List<String> type argument, which erasure would otherwise
             // lose at runtime.
             gson.fromJson(tagsList ,object : TypeToken<List<String>>(){}.type)
        }else null
    }
}
