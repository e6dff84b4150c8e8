/*
 * Stores downloaded community preferences on the repo and passes their topic types on to the
 * caller.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityPreference

import java.util.ArrayList

class PreferenceDownloadCallback(private val repo: CommunityAPIRepo, private val onSuccess: (ArrayList<String>) -> Unit, private val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.CommunityPreferenceCallback {
    override fun onCommunityPreferenceDownloaded(communityPreference: CommunityPreference) {
            // Saved before onSuccess so that code run from onSuccess can already read
            // repo.preference.
            repo.preference = communityPreference
            onSuccess(repo.preference!!.topicTypes)
        }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
