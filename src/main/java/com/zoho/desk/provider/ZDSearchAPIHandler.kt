/*
 * Search requests for accounts, contacts, tasks, tickets or all entities are forwarded unchanged
 * to a DeskApi instance. searchParser works separately from those calls: it turns a raw JSON
 * response into a ZDSearchList by choosing a concrete detail class per entry. Every chosen class
 * is added to an ArrayList<ZDSearch>, so each is a ZDSearch subtype.
 */
package com.zoho.desk.provider

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.desk.provider.accounts.ZDAccountDetail
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.contacts.ZDContactDetail
import com.zoho.desk.provider.search.ZDSearch
import com.zoho.desk.provider.search.ZDSearchAccountsList
import com.zoho.desk.provider.search.ZDSearchContactsList
import com.zoho.desk.provider.search.ZDSearchList
import com.zoho.desk.provider.search.ZDSearchTasksList
import com.zoho.desk.provider.search.ZDSearchTicketsList
import com.zoho.desk.provider.tasks.ZDTasksDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail
import java.util.ArrayList
import java.util.HashMap
import desk.DeskApi

object ZDSearchAPIHandler {

	private val searchApi = DeskApi.getInstance()

	fun searchAccounts(callback: ZDCallback<ZDSearchAccountsList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return searchApi.searchAccounts(callback, orgId, optionalParams)
	}

	/**
	 * The result arrives as a raw JsonObject, not a typed list, so it can be handed to
	 * searchParser afterwards.
	 */
	fun searchAcrossEntities(callback: ZDCallback<JsonObject>, orgId: String, searchString: String, module: String?, optionalParams: HashMap<String, Any>?){
		return searchApi.searchAcrossEntities(callback, orgId, searchString, module, optionalParams)
	}

	fun searchContacts(callback: ZDCallback<ZDSearchContactsList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return searchApi.searchContacts(callback, orgId, optionalParams)
	}

	// Each entry's "module" (or the given module) decides which detail type it is parsed into
	fun searchParser(responseJson: JsonObject?, module: String?): ZDSearchList {
		val searchList = ZDSearchList()
		// A null response yields a fresh ZDSearchList without assigning data.
		responseJson ?: return searchList
		val data = ArrayList<ZDSearch>()
		val json = JsonParser()
		// The object is serialised to text and parsed again, so later reads use this new tree.
		val root = json.parse(responseJson.toString())
		// The response must contain a "data" array; if it is missing, the assignment to the
		// non-null JsonArray type throws instead of producing an empty list.
		val dataArr: JsonArray = root.getAsJsonObject().getAsJsonArray("data")
		val gson = Gson()
		// Entries are visited by index, so the resulting list keeps the response order.
		for (i in 0 until dataArr.size()) {
			val viewObj = dataArr.get(i).getAsJsonObject()
			// The entry's own "module" takes precedence over the module argument, and is used only
			// if it is a JSON primitive; e.g. {"module":"tickets"} with module "accounts" becomes
			// ZDTicketDetail. Matching is exact and case-sensitive, and anything unmatched or
			// absent falls back to plain ZDSearch.
			val viewData = when (viewObj.get("module")?.takeIf { it.isJsonPrimitive }?.asString ?: module ?: "") {
				"accounts" -> gson.fromJson(viewObj, ZDAccountDetail::class.java)
				"tickets" -> gson.fromJson(viewObj, ZDTicketDetail::class.java)
				"contacts" -> gson.fromJson(viewObj, ZDContactDetail::class.java)
				"tasks" -> gson.fromJson(viewObj, ZDTasksDetail::class.java)
				else -> gson.fromJson(viewObj, ZDSearch::class.java)
			}
			data.add(viewData)
		}
		// The collected list replaces whatever data the new ZDSearchList held.
		searchList.data = data
		return searchList
	}

	fun searchTasks(callback: ZDCallback<ZDSearchTasksList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return searchApi.searchTasks(callback, orgId, optionalParams)
	}

	fun searchTickets(callback: ZDCallback<ZDSearchTicketsList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return searchApi.searchTickets(callback, orgId, optionalParams)
	}
}
