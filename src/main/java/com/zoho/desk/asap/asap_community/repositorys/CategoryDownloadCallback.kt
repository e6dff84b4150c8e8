/*
 * Converts a downloaded community category into the local CommunityCategoryEntity and hands it to
 * the caller, forwarding any portal error unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityCategory
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

class CategoryDownloadCallback(private val repo: CommunityAPIRepo, private val onSuccess: (CommunityCategoryEntity) -> Unit, private val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.CommunityCategoryCallback {

    override fun onCommunityCategoryDownloaded(category: CommunityCategory) {
        // Writing to JSON and parsing back copies each field whose JSON name matches in both
        // types; unmatched fields keep their defaults.
        val catethory = repo.gson.fromJson(repo.gson.toJson(category), CommunityCategoryEntity::class.java);
        onSuccess(catethory!!)
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
