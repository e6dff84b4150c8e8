package com.zoho.desk.asap.kb.entities

import com.zoho.desk.asap.api.response.ASAPUser
import com.google.gson.annotations.SerializedName as JsonKey

open class KBArticleBaseEntity {

    @JsonKey("rowId")
    var rowId = 0

    /**
     * Defaults to an empty string, unlike the other text fields, which default to null.
     */
    @JsonKey("id")
    var id: String? = ""

    @JsonKey("answer")
    var answer: String? = null

    @JsonKey("author")
    var author: ASAPUser? = null

    @JsonKey("categoryId")
    var categoryId: String? = null

    @JsonKey("categoryName")
    var categoryName: String? = null

    @JsonKey("createdTime")
    var createdTime: String? = null

    @JsonKey("dislikeCount")
    var dislikeCount = 0

    @JsonKey("likeCount")
    var likeCount = 0

    @JsonKey("locale")
    var locale: String? = null

    // Derived from myVote when it holds a vote: 1 for liked, 2 for disliked
    @JsonKey("likeOrDislike")
    var likeOrDislike = 0
        get() {
            // Any myVote other than "liked" or "disliked" leaves the stored field as it is. A
            // value set directly or read from JSON is then returned.
            if ("liked" == myVote) {
                field = 1
            } else if ("disliked" == myVote) {
                field = 2
            }
            return field
        }

    @JsonKey("modifiedTime")
    var modifiedTime: String? = null

    @JsonKey("myVote")
    var myVote: String? = null
        /**
         * Outside code can read myVote but cannot assign it.
         */
        private set

    @JsonKey("permalink")
    var permalink: String? = null

    @JsonKey("rootCategoryId")
    var rootCategoryId: String? = null


    @JsonKey("summary")
    var summary: String? = null

    @JsonKey("tags")
    var tags: List<String>? = null

    @JsonKey("title")
    var title: String? = null

    @JsonKey("webUrl")
    var webUrl: String? = null


    constructor()
}
