/*
 * Wraps the "categories" array of a category listing response for Gson to fill.
 */
package com.zoho.desk.provider.community

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDCommunityCategoryList {
    @SerializedName("categories")
    var categories : ArrayList<ZDCommunityCategory> = arrayListOf()
}
