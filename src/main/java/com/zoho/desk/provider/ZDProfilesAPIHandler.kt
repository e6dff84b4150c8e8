/*
 * Profile requests go through this singleton to a DeskApi instance fetched once at initialisation:
 * the caller's own profile, one profile by id, a list, or an update. Arguments, including nullable
 * optional parameters, are forwarded unchanged.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.profile.ZDProfileList
import java.util.HashMap
import desk.DeskApi

object ZDProfilesAPIHandler {

	private val profilesApi = DeskApi.getInstance()

	fun getMyProfileDetail(callback: ZDCallback<ZDProfile>, orgId: String){
		return profilesApi.getMyProfileDetail(callback, orgId)
	}

	fun getProfile(callback: ZDCallback<ZDProfile>, orgId: String, profileId: String){
		return profilesApi.getProfile(callback, orgId, profileId)
	}

	fun getProfileList(callback: ZDCallback<ZDProfileList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return profilesApi.getProfileList(callback, orgId, optionalParams)
	}

	/**
	 * optionalParams may be null and is passed on as is; nothing here checks what it contains.
	 */
	fun updateProfile(callback: ZDCallback<ZDProfile>, orgId: String, profileId: String, optionalParams: HashMap<String, Any>?){
		return profilesApi.updateProfile(callback, orgId, profileId, optionalParams)
	}
}
