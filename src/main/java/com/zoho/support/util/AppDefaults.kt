package com.zoho.support.util

import android.content.Context
import android.view.View
import app.form.LayoutSection
import com.zoho.support.layouts.domain.models.Field
import org.json.JSONObject

object AppDefaults {
    private const val APP_NAME = "Sample App"

    /**
     * App name.
     */
    @JvmStatic
    fun getAppName(): String {
        return APP_NAME
    }

    /**
     * Add Push registration required request params here.
     */
    @JvmStatic
    fun addPushRequestParams(requestParams: HashMap<String, String>) {
        // These fixed values are written into every push registration request and replace any
        // existing entries with the same keys.
        requestParams["appId"] = "com.zoho.support"
        requestParams["appGroup"] = "SampleAppGroup"
        requestParams["nfChannel"] = "UNS,CNS"
        requestParams["osCode"] = "AND"
        requestParams["apnsMode"] = "SBX"
    }

    /**
     * Adds the hideapple prop.
     */
    fun addHideAppleProp(extraProps: HashMap<String, String>) {
        // The value is the string "false", not a boolean.
        extraProps["hideapple"] = "false"
    }

    /**
     * No-op hook taking a context.
     */
    fun onContextReady(context: Context?){

    }

    /**
     * No-op hook taking a field.
     */
    fun onFieldChanged(field: Field?) {}

    /**
     * No-op hook taking a layout section.
     */
    fun onEventTracked(section: LayoutSection?) {}

    /**
     * No-op hook taking a view.
     */
    fun onViewAttached(view: View?) {}

    /** The same no-op hooks under the names the ticket form calls. */
    @JvmStatic
    fun applyFormDefaults(view: View?) = onViewAttached(view)

    @JvmStatic
    fun applyFieldDefaults(field: Field?) = onFieldChanged(field)

    /**
     * No-op hook taking a response.
     */
    @JvmStatic
    fun onResponseParsed(response: JSONObject?){

    }

    /**
     * Always returns false.
     */
    @JvmStatic
    fun isBlocked(value: String?): Boolean = false
}

/** [AppDefaults.isBlocked] read as a property of a field's api name. */
val String?.isBlocked: Boolean
    get() = AppDefaults.isBlocked(this)
