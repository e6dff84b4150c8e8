/*
 * Failure callback for the most-popular topics list. It passes the exception, together with the
 * success and failure callbacks captured at construction, to the binder's handleOnFailure.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class MostPopTopicsFailureHandler(private val mostPopDisTopicsListBinder : MostPopDisTopicsListBinder, private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                  private val onFail: (ZPUIStateType) -> Unit) : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        mostPopDisTopicsListBinder.handleOnFailure(exception, onSuccess, onFail)
    }
}
