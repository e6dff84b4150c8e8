/*
 * Holds the identifiers for one template fetch and reports the outcome through two LiveData
 * fields. fetchTemplate asks the IM client's chat view factory for a "TEMPLATE" message. It posts
 * a successful result to templateData and a failure, wrapped as IMClientError, to errorData.
 */
package com.zoho.im.sdk.ui.template

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.headers.ReplyStatusResolver
import app.im.ImManager
import app.im.model.IMClientError
import alnotor.CannedDataModel

class TemplatePreviewViewModel : ViewModel() {
    lateinit var cannedId: String
    lateinit var contactId: String
    lateinit var sessionId: String
    lateinit var channelId: String
    lateinit var title: String
    lateinit var tags: String
    lateinit var languageCode: String
    val templateData = MutableLiveData<CannedDataModel>()
    val errorData = MutableLiveData<IMClientError>()

    /**
     * Every lateinit id must be assigned before this runs, or reading it throws. postValue lets
     * the callbacks post from a background thread, and the casts assume that the callbacks pass a
     * CannedDataModel, an Int code and a String message.
     */
    fun fetchTemplate() {
        ImManager.getInstance().imClientInterface.chatViewFactory!!
            .showMessage(2, cannedId, ReplyStatusResolver.findChannelGroup(channelId), contactId, ImManager.getInstance().serviceOrgId!!, sessionId, channelId, "TEMPLATE", languageCode, null,
                { data, _ -> templateData.postValue(data as CannedDataModel) },
                { errorCode, errorMessage -> errorData.postValue(IMClientError(errorCode as Int, errorMessage as String)) })
    }
}
