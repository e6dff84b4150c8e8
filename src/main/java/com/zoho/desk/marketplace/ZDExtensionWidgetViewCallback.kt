/*
 * Declares what an extension widget view reports to its host: inserted data, navigation and
 * routing requests, hook event results, actions with optional agent lists, and console messages.
 * getFormData and setFormData default to returning null, and showLoader and onConsoleMessage
 * default to doing nothing.
 */
package com.zoho.desk.marketplace

import android.webkit.ConsoleMessage
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.marketplace.utils.ZDWidgetData

interface ZDExtensionWidgetViewCallback {

    fun onInsert(widgetData: ZDWidgetData)

    fun onRecordBasedNavigation(widgetData: ZDWidgetData)

    fun onRouteTo(widgetData: ZDWidgetData)

    fun onHookEventResult(widgetData: ZDWidgetData)

    fun getFormData(property: String): ZDExtensionResult<Any>? = null

    fun setFormData(property: String, payLoad: JsonObject) : ZDExtensionResult<Any>? = null

    fun onAction(actionKey: ZDMarketPlace.ACTIONS, agents: ArrayList<ZDGAgent>?)

    fun showLoader(showLoader: Boolean) {}

    fun onConsoleMessage(consoleMessage: ConsoleMessage) {}
}
