/*
 * Holds one article comment read from JSON: its text and content type, the commenter, timestamps
 * as strings, a public flag and an id.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArticleComment {
    /**
     * Non-null with an empty-string default, used when the key is absent.
     */
    @Expose
    @SerializedName("content")
    val content: String = ""
    @Expose
    @SerializedName("contentType")
    val contentType: String = ""

    /**
     * With the private setter, no code outside this class can assign this or isPublic, and Gson
     * writes the fields reflectively.
     */
    @Expose
    @SerializedName("commenter")
    var commenter: ASAPUser? = null
        private set

    @Expose
    @SerializedName("commentedTime")
    val commentedTime: String = ""

    @Expose
    @SerializedName("modifiedTime")
    val modifiedTime: String = ""

    @Expose
    @SerializedName("isPublic")
    var isPublic: Boolean = false
        private set

    @Expose
    @SerializedName("id")
    val id: String = ""

}
