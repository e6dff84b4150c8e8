/*
 * Wraps the JSON "data" array of ZDAttachment items, and starts as an empty list.
 */
package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.attachments.ZDAttachment

open class ZDAttachmentsList {
    @SerializedName("data")
    var data = arrayListOf<ZDAttachment>()
}
