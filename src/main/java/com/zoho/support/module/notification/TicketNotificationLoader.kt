/*
 * Loads ticket notification preferences on a background thread. Depending on type, it first either
 * sends one department's changed event setting or refetches settings for each listed department,
 * and it persists every 200 response through TicketNotificationParser. It then always returns a
 * cursor over the local preference table. Without a network connection it only shows a toast and
 * still returns the local rows; NOTIF_PREF_INIT and unknown types skip the network entirely.
 */
package com.zoho.support.module.notification

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.content.CursorLoader

import com.zoho.support.R
import com.zoho.support.parser.TicketNotificationParser
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.Utilities
import com.zoho.support.util.ZSupportAPICallHandler

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

/**
 * Asynchronous loading of ticket notification data changes from a separate thread
 * to immediately get saved preferences from DB and display on screen.
 */
class TicketNotificationLoader(context: Context, val type: Int,
                               val args: Bundle) : CursorLoader(context) {
	
	companion object {
		const val NOTIF_PREF_INIT = 1
		const val NOTIF_PREF_REFRESH = 2
		const val NOTIF_PREF_UPDATE = 3
	}
	
	override fun loadInBackground(): Cursor? {
		if(AppUtil.isNetworkConnectionAvailable()) {
			when(type) {
				NOTIF_PREF_UPDATE -> {
					val param: HashMap<String, String> = HashMap()
					// args must hold orgId and departmentid (with a lowercase "id"); otherwise the
					// !! checks throw.
					param["orgId"] = args.getString("orgId")!!
					param["departmentId"] = args.getString("departmentid")!!
					
					//Bundle to be passed to parser on success
					val i = Bundle()
					i.putAll(args)         //Add all extras
					
					val events = JSONObject()
					// Only onEveryRequestCreate is sent. If isSelected is true, events is
					// {"onEveryRequestCreate":true}, and a missing isSelected reads as false.
					events.put("onEveryRequestCreate", //Manipulated corresponding event
							args.getBoolean("isSelected"))
					param["events"] = events.toString()
					
					val response = AppUtil.executeRequest(ZSupportAPICallHandler.getUrl(361), param)
					if(response.statusCode == 200) {
						// The parser receives all of args plus isUpdate set to true.
						i.putBoolean("isUpdate", true)
						val parser = TicketNotificationParser(i)
						parser.parseAndPersist(response.response, AppConstants.appContext
								.contentResolver)
					} else {
						Utilities.toast(context.getString(R.string.agentlist_error))
					}
				}
				
				NOTIF_PREF_REFRESH -> {
					val list: CopyOnWriteArrayList<TicketNotificationActivity.Department> =
							CopyOnWriteArrayList()
					list.addAll(args.getParcelableArrayList("deptList")!!)
					val errorList = ArrayList<Int>()
					// Departments are requested one after another on this loader thread.
					for(dept in list) {
						val params = HashMap<String, String?>()
						params["orgId"] = dept.orgId
						params["departmentId"] = dept.deptId
						
						val i = Bundle()
						i.putString("orgId", dept.orgId)
						i.putString("departmentid", dept.deptId)
						
						val response = AppUtil.executeRequest(ZSupportAPICallHandler.getUrl(360), params)
						// Statuses are collected so that one toast covers all failures. For
						// example, statuses 200 and 500 persist the first department and show a
						// single error toast.
						errorList.add(response.statusCode)
						if(response.statusCode == 200) {
							val parser = TicketNotificationParser(i)
							parser.parseAndPersist(response.response, AppConstants.appContext
									.contentResolver)
						}
					}
					if(!errorList.all { it == 200 }) {
						Utilities.toast(context.getString(R.string.agentlist_error))
					}
				}
				
				NOTIF_PREF_INIT -> {
				}
				
				else -> {
				} //Do nothing
			}
		} else {
			Utilities.toast(context.getString(R.string.common_no_network_connection))
		}
		// Reached on every path, so the cursor reflects whatever was persisted above.
		return AppConstants.appContext
				.contentResolver.query(ZohoSupportContract.TicketNotificationPreferenceEntity.CONTENT_URI,
						null, null, null, null)
	}
	
}
