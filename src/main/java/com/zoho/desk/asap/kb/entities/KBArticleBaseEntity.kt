/*
 * Holds a knowledge-base article's fields, each mapped by Gson to a JSON key of the same name. The
 * class is open so other entities can extend it.
 */
package com.zoho.desk.asap.kb.entities

import com.zoho.desk.asap.api.response.ASAPUser
import com.google.gson.annotations.SerializedName

open class KBArticleBaseEntity {

    @SerializedName("rowId")
    var rowId = 0

    /**
     * This defaults to an empty string rather than null.
     */
    @SerializedName("id")
    var id: String? = ""

    @SerializedName("answer")
    var answer: String? = null

    @SerializedName("author")
    var author: ASAPUser? = null

    @SerializedName("categoryId")
    var categoryId: String? = null

    @SerializedName("categoryName")
    var categoryName: String? = null

    @SerializedName("createdTime")
    var createdTime: String? = null

    @SerializedName("dislikeCount")
    var dislikeCount = 0

    @SerializedName("likeCount")
    var likeCount = 0

    @SerializedName("locale")
    var locale: String? = null

    // Derived from myVote when it holds a vote: 1 for liked, 2 for disliked
    @SerializedName("likeOrDislike")
    var likeOrDislike = 0
        get() {
            // Any other myVote, including null, returns the stored value unchanged, so a
            // deserialized or directly set value survives. A liked or disliked vote also
            // overwrites the backing field on each read.
            if ("liked" == myVote) {
                field = 1
            } else if ("disliked" == myVote) {
                field = 2
            }
            return field
        }

    @SerializedName("modifiedTime")
    var modifiedTime: String? = null

    @SerializedName("myVote")
    var myVote: String? = null
        /**
         * With a private setter, myVote can be filled only from inside the class or by
         * reflection-based deserialization such as Gson's.
         */
        private set

    @SerializedName("permalink")
    var permalink: String? = null

    @SerializedName("rootCategoryId")
    var rootCategoryId: String? = null


    @SerializedName("summary")
    var summary: String? = null

    @SerializedName("tags")
    var tags: List<String>? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("webUrl")
    var webUrl: String? = null


    constructor()
}
