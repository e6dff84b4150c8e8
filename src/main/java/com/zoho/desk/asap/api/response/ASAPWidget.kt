/*
 * Describes one widget from JSON: its identity, its placement by page, section and order, its
 * type, view and content, all as nullable strings except showName.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPWidget {
    @Expose
    @SerializedName("name")
    var name:String?=null

    @Expose
    @SerializedName("id")
    var id:String?=null

    @Expose
    @SerializedName("departmentId")
    var departmentId:String?=null

    @Expose
    @SerializedName("description")
    var description:String?=null

    @Expose
    @SerializedName("page")
    var page:String?=null

    @Expose
    @SerializedName("section")
    var section:String?=null

    /**
     * Order is text, and string comparison puts "10" before "9", so convert it to a number before
     * sorting.
     */
    @Expose
    @SerializedName("order")
    var order:String?=null

    @Expose
    @SerializedName("type")
    var type:String?=null

    @Expose
    @SerializedName("view")
    var view:String?=null

    /**
     * It is nullable, so an absent key (null) stays distinct from an explicit false.
     */
    @Expose
    @SerializedName("showName")
    var showName:Boolean?=null

    @Expose
    @SerializedName("content")
    var content:String?=null


}
