/*
 * Handles one page of global search results for a GlobalSearchBinder. A response is used only
 * while its query still equals the binder's current search string. An empty page is reported as
 * noData. Otherwise the items are appended to the binder's list and passed to onResult. A full
 * page of 50 advances fromIndex and keeps load-more enabled, and any shorter page turns it off.
 * Exceptions go through the binder's invokeOnFail.
 */
package com.zoho.desk.asap.common.databinders

import com.google.gson.JsonObject
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class BearerAuthProvider(
   val binder: GlobalSearchBinder,
   val onFailure: ( uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
   val searchQuery: String,
   val onResult: (list: ArrayList<ZPlatformContentPatternData>) -> Unit
) : ZDPortalCallback.GlobalSearchCallback {
   override fun onSearchCompleted(response: JsonObject?) {
      // Ignore results that belong to an outdated search string
      if (searchQuery == binder.searchString) {
         val data = response?.get("data")?.asJsonArray
         // A response with no "data" array gives a null size, which is not 0, so it skips noData
         // and goes on with an empty result list.
         if (data?.size() == 0) {
            onFailure.invoke(ZPlatformUIProtoConstants.ZPUIStateType.noData)
            return
         }
         // Example: fromIndex 0 and 50 items gives fromIndex 50 with load-more on. 37 items leaves
         // fromIndex alone and sets isLoading false.
         if (data?.size() == 50) {
            binder.fromIndex += 50
            binder.isLoading = true
         } else {
            binder.isLoading = false
         }
         val resultList = arrayListOf<ZPlatformContentPatternData>()
         data?.let {json->
            json.forEach {
               val jsonItem = it as JsonObject?
               if (jsonItem != null) {
                  // Each non-null entry is wrapped with its "id" string as the key and the whole
                  // JSON object as its data.
                  resultList.add(
                     ZPlatformContentPatternData(
                        jsonItem.get("id")?.asString!!,
                        jsonItem
                     )
                  )
               }
            }
         }
         // The binder's accumulated list is updated before onResult and enableLoadMore, so both
         // see the new page already included.
         binder.currentListData.addAll(resultList)
         onResult(resultList)
         binder.uiHandler?.enableLoadMore(binder.isLoading)
      }
   }

   override fun onException(exception: ZDPortalException?) {
      binder.invokeOnFail(onFailure,exception)
   }
}
