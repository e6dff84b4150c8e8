/*
 * Drives a WhatsApp send screen: it loads IM channels and a department, fetches canned message
 * previews, checks recipient ids, and sends either a broadcast or a single template message. The
 * coroutine-based calls run their use case on Dispatchers.IO and switch to Main to report back,
 * but only while the view's isAdded is true. attachView must come first, because every result goes
 * through the nullable view field and is silently dropped without it. loadConversation uses a
 * BackgroundTask callback and sendTemplateMessage uses ImManager callbacks, and neither of them
 * checks isAdded. sendBroadcast and validateBroadcastIds build the same ids/fields/module body
 * through buildPayload.
 */
package app.chat.broadcast

import ai.result.ModuleFilter
import ai.result.Result2
import app.base.ErrorResult
import app.base.TicketData
import app.chat.ChannelListLoader
import app.chat.FetchInvalidIdsUseCase
import app.chat.GetCannedMessageUseCase
import app.chat.OrgPayloadUpdater
import app.im.ImManager
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.selectable.LanguageOption
import alnotor.CannedDataModel
import com.zoho.im.sdk.core.domain.IMIntegrationServiceId
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import dept.usecase.DeptListUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callbacks.AgentListCallbacks
import org.json.JSONArray
import org.json.JSONObject
import usecase.UseCaseExecutor

class BroadcastPresenter {
    /**
     * Every use of this field is a safe call, so results that arrive before attachView or after
     * the view is gone are discarded.
     */
    private var view : IMSendWhatsappMessageFragment? = null
    fun attachView(view: AgentListCallbacks<*, *>){
        // The cast throws ClassCastException for any other AgentListCallbacks implementation; the
        // view also receives a back-reference to this presenter.
        this.view = view as IMSendWhatsappMessageFragment
        this.view!!.presenter = this
    }
    fun loadChannel(zuid : String?,orgId : String?) {
        // A null or "0" zuid skips the request, and the error is reported right away on the
        // caller's thread with no isAdded check.
        if(zuid != null && zuid != "0") {
            CoroutineScope(Dispatchers.IO).launch {
                // toLong throws inside the coroutine for a non-numeric zuid or orgId; a null orgId
                // becomes 0.
                val moduleFilter = ModuleFilter(zuid.toLong(),0L,orgId?.toLong()?:0L, Module.IM)
                val request =
                    ChannelListLoader.ChannelListRequest(moduleFilter,false, true,  IMIntegrationServiceId.WHATSAPP.value, true)
                val response = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideGetIMChannels(),
                    request
                )
                when (response) {
                    is Result2.Success<*> -> {
                        // The view is touched only on Main, and only while the fragment is still
                        // added.
                        withContext(Dispatchers.Main){
                            if(view?.isAdded == true) {
                                view?.onChannelsLoaded(
                                    moduleFilter,
                                    response.data as ChannelListLoader.ChannelListResponse
                                )
                            }
                        }
                    }
                    is Result2.Failure -> {
                        withContext(Dispatchers.Main) {
                            if(view?.isAdded == true) {
                                view?.onChannelError(response.error)
                            }
                        }
                    }
                }
            }
        }
        else{
            view?.onChannelError(
                ErrorResponse(
                    ErrorResponse.ErrorCode.UNKNOWN_ERROR
                )
            )
        }
    }

    fun loadConversation(orgId : Long) {
        // The org id is given to the constructor and then set again through setOrgId.
        val ticketData = TicketData(orgId,)
        ticketData.setOrgId(orgId)
        ticketData.setSubject("")
        val request = DeptListUseCase.ListRequest(ticketData, false)
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.createPluginUseCase(), request,
            object : BackgroundTask.TaskCallback<DeptListUseCase.ListResponse?> {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(response: DeptListUseCase.ListResponse?) {
                    // A null response or a null list counts as size 0, so no department is
                    // selected and the view is not told.
                    val size = response?.departmentList?.size ?: 0
                    if (size > 0) {
                        // Only the first department is used; an element that is not a
                        // LanguageOption makes the cast throw.
                        val department: LanguageOption? = (response?.departmentList?.get(0)) as LanguageOption?
                        if (department != null) {
                            // The department's updatedAt value is passed in string form as the
                            // first argument, and a null display name becomes an empty string.
                            view?.selectDepartment(department.updatedAt.toString(),department.displayName?:"")
                        }
                    }
                }

                override fun onError(error: ErrorResult?) {
                    // Any error only offers a retry; the error itself is not passed on.
                    view?.showTemplateRetry()
                }
            })
    }

    fun applyCannedMessage(
        moduleId :String?,
        orgId :String?,
        zuid:String? ,
        categoryId: String?,
        docId: String?,
        receiverAddress : String?,
        lang: String?,
        sessionId: String?,
        broadCastId: String?,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // If moduleId, orgId or zuid is null, the coroutine ends without any view callback.
            if(moduleId != null && orgId != null && zuid != null) {
                // Argument order here is moduleId, zuid, orgId, unlike loadChannel, which puts
                // zuid first and 0 second.
                val module = ModuleFilter(
                    moduleId.toLong(),
                    zuid.toLong(),
                    orgId.toLong(),
                    Module.IM
                )
                // A missing category is sent as layoutId "0".
                module.layoutId = categoryId ?: "0"
                val request = GetCannedMessageUseCase.RequestValues(
                    module,
                    receiverAddress?.toLongOrNull()?:0L,
                    lang,
                    sessionId,
                    broadCastId
                )
                val response = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideApplyCannedMessage(),
                    request
                )
                when (response) {
                    is Result2.Success<*> -> {
                        withContext(Dispatchers.Main) {
                            if (view?.isAdded == true) {
                                val resp =
                                    response.data as GetCannedMessageUseCase.ResponseValues
                                view?.onCannedMessageSelected(
                                    resp.cannedMessage,
                                    resp.language
                                )
                            }
                        }
                    }
                    is Result2.Failure -> {
                        withContext(Dispatchers.Main) {
                            if (view?.isAdded == true) {
                                view?.onTemplatePreviewError(response.error)
                            }
                        }
                    }
                }
            }
        }
    }

    fun sendBroadcast(
        broadCastId: String?,
        channelId: String?,
        module: String,
        selectedIdList: ArrayList<String>?,
        fieldNames: ArrayList<String>,
        ownerId: Long?,
        templateId: String?,
        language: String?,
        skipOngoingChats: Boolean
    ){
        // With no broadcast id, nothing is sent and the view gets no callback.
        if(broadCastId != null) {
            val jsonObject =
                buildPayload(selectedIdList, fieldNames, module)
            // ownerId is written under the "channelId" key, while the channelId argument goes
            // under "departmentId".
            ownerId?.let { jsonObject.put("channelId", ownerId) }
            channelId?.let {
                // An empty channelId leaves "departmentId" out of the payload.
                if (it.isNotEmpty()) {
                    jsonObject.put("departmentId", channelId)
                }
            }
            if (templateId != null) {
                jsonObject.put("templateId", templateId)
            }
            // A null language is sent as "en".
            jsonObject.put("language", language ?: "en")
            jsonObject.put("name", "ok")
            // The flag is sent as the string "true" or "false", not as a JSON boolean.
            jsonObject.put(
                "skipOngoingConversations",
                skipOngoingChats.toString()
            )
            // The payload is built on the caller's thread before launch; only the use case call
            // runs on IO.
            CoroutineScope(Dispatchers.IO).launch {

                val request =
                    OrgPayloadUpdater.OrgPayloadRequest(broadCastId, jsonObject)
                val response = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideSendBroadcastMessage(),
                    request
                )
                when (response) {
                    is Result2.Success<*> -> {
                        withContext(Dispatchers.Main) {
                            if (view?.isAdded == true) {
                                view?.finishWithResult()
                            }
                        }
                    }

                    is Result2.Failure -> {
                        withContext(Dispatchers.Main) {
                            if (view?.isAdded == true) {
                                // Only the error code reaches the view, not the whole
                                // ErrorResponse.
                                view?.handleSendError(response.error.errorCode)
                            }
                        }
                    }
                }
            }
        }

    }

    fun sendTemplateMessage(channelId:Long,phoneNumber:String,cannedMessage: CannedDataModel,selectedTemplateLanguage:String){
        // The channel id is passed in string form, with "PHONE" as the receiver type.
        ImManager.instance.sendCannedMessage("",channelId.toString(),cannedMessage,phoneNumber,"PHONE",selectedTemplateLanguage,{ imMessage, i->
            // a status of 0 means the message went out
            if(i == 0){
                view?.finishWithResult()
            }
        },{oldMessage,zimError->
            view?.setSendError(
                if(zimError.message.contains("INVALID_RECEIVER")){
                    ErrorResponse.ErrorCode.INVALID_RECEIVER
                } else if(zimError.message.contains("INSUFFICIENT_CREDIT")){
                    ErrorResponse.ErrorCode.INSUFFICIENT_CREDITS
                } else{
                    ErrorResponse.ErrorCode.UNKNOWN_ERROR
                }
            )
        })

    }

    fun validateBroadcastIds(broadCastId: String?,configId: String?,module: String, ids: ArrayList<String>,fields: ArrayList<String>) {
        // Both ids are required; a missing one is reported synchronously through
        // onTemplatePreviewError(null).
        if(broadCastId != null && configId != null) {
            CoroutineScope(Dispatchers.IO).launch {
                // Unlike sendBroadcast, this payload is built inside the IO coroutine.
                val jsonObject =
                    buildPayload(ids, fields, module)
                val request = FetchInvalidIdsUseCase.RequestValues(
                    broadCastId,
                    jsonObject
                )
                val response = UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideValidateBroadcastIds(),
                    request
                )
                when (response) {
                    is Result2.Success<*> -> {
                        withContext(Dispatchers.Main) {
                            if(view?.isAdded == true) {
                                // The invalid ids from the response go to the view; a failure is
                                // reported through onSendFailed with only its code.
                                view?.handleInvalidIds((response.data as FetchInvalidIdsUseCase.ResponseValues).invalidIds)
                            }
                        }
                    }
                    is Result2.Failure -> {
                        withContext(Dispatchers.Main) {
                            if(view?.isAdded == true) {
                                view?.onSendFailed(response.error.errorCode)
                            }
                        }
                    }
                }
            }
        }
        else{
            view?.onTemplatePreviewError(null)
        }
    }

    // Builds the request body with the selected ids, the field names and the module
    private fun buildPayload(
        selectedIdList: ArrayList<String>?,
        headerColumns: ArrayList<String>,
        module: String
    ): JSONObject {
        val payload = JSONObject()
        val idArray = JSONArray()
        val fieldsArray = JSONArray()
        // A null id list gives an empty "ids" array, and element order is kept; for example, null
        // ids, fields ["name","phone"] and module "Contacts" produce
        // {"ids":[],"fields":["name","phone"],"module":"Contacts"}.
        selectedIdList?.forEach {
            idArray.put(it)
        }
        headerColumns.forEach {
            fieldsArray.put(it)
        }
        payload.put("ids", idArray)
        payload.put("fields", fieldsArray)
        payload.put("module", module)
        return payload
    }
}
