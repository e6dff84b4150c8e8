/*
 * Holds one attachment's id, name, size and locale under the JSON names given, plus a local rowId
 * and the articleId of the article it belongs to.
 */
package com.zoho.desk.asap.kb.entities

import com.google.gson.annotations.SerializedName

/**
 * An attachment of a cached article (table ArticleAttachments).
 */
class KBArticleAttachmentEntity {

    var rowId = 0

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("size")
    var size = 0

    var articleId: String? = null

    @SerializedName("locale")
    var locale: String? = null
}
