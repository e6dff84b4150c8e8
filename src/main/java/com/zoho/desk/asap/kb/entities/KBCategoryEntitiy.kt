package com.zoho.desk.asap.kb.entities

import com.google.gson.annotations.SerializedName

/**
 * A knowledge-base category or section as the local cache stores it (table KBCategoryDetails). It
 * is made from the API's KBCategory by a JSON round trip, so the names follow that model.
 */
class KBCategoryEntitiy {

    var rowId = 0

    @SerializedName("id")
    var id: String? = null

    @SerializedName("parentCategoryId")
    var parentCategoryId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("departmentId")
    var departmentId: String? = null

    @SerializedName("articlesCount")
    var articlesCount: String? = null

    @SerializedName("logoUrl")
    var logoUrl: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("translatedName")
    var translatedName: String? = null

    @SerializedName("sectionsCount")
    var sectionsCount: String? = null

    var rootCategId: String? = null

    var position = 0

    @SerializedName("locale")
    var locale: String? = null
}
