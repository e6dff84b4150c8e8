/*
 * Forwards view requests to one DeskApi reference, passing the callback, organization id, module
 * and optional parameters through unchanged.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.views.ZDAvailableFieldList
import com.zoho.desk.provider.views.ZDViewsList
import desk.DeskApi

object ZDViewsAPIHandler {

    /**
     * Read once when the object initializes, and reused by both calls below.
     */
    private val viewsService:DeskApi = DeskApi.getInstance()

    /**
     * Results arrive only through the callback, since these methods return nothing.
     */
    fun getAvailableFieldList(callback: ZDCallback<ZDAvailableFieldList>, orgId:String, module:String, optionalParams:HashMap<String,Any>?){
        viewsService.getAvailableFieldList(callback,orgId,module, optionalParams)
    }

    fun listAllView(callback: ZDCallback<ZDViewsList>, orgId: String, module: String, optionalParams: HashMap<String, Any>?)
    {
        viewsService.listAllView(callback, orgId, module, optionalParams)
    }

}
