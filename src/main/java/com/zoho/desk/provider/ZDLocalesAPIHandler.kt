/*
 * Country, language and time-zone lists for an organization are requested through this singleton,
 * each method passing only its callback and orgId to a DeskApi instance fetched once at
 * initialisation.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.locales.ZDCountries
import com.zoho.desk.provider.locales.ZDLanguages
import com.zoho.desk.provider.locales.ZDTimeZones
import desk.DeskApi

object ZDLocalesAPIHandler {

	private val localesApi = DeskApi.getInstance()

	/**
	 * None of the three locale calls accepts optional parameters.
	 */
	fun listAllCountries(callback: ZDCallback<ZDCountries>, orgId: String){
		return localesApi.listAllCountries(callback, orgId)
	}

	fun listAllLanguages(callback: ZDCallback<ZDLanguages>, orgId: String){
		return localesApi.listAllLanguages(callback, orgId)
	}

	fun listAllTimeZones(callback: ZDCallback<ZDTimeZones>, orgId: String){
		return localesApi.listAllTimeZones(callback, orgId)
	}
}
