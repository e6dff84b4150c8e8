/*
 * Wraps the JSON "data" array of community topic comments, which is empty rather than null when
 * the key is absent.
 */
package com.zoho.desk.asap.api.response

import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityTopicComments {

    @Expose
    @SerializedName("data")
    val data: ArrayList<CommunityTopicComment> = ArrayList()

}
