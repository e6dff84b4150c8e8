/*
 * Wraps the organization list found under the JSON "data" key, which stays empty when the key is
 * absent.
 */
package com.zoho.desk.provider.organizations

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

open class ZDOrganizationList {
    @SerializedName("data")
    var data: ArrayList<ZDOrganization> = ArrayList()
}
