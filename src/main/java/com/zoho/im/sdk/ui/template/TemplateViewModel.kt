/*
 * Holds the state for loading one chat session's templates. The caller sets sessionId, channelId
 * and the optional contact and title, then calls fetchTemplates; results arrive in the templates
 * or error LiveData. Before fetching, a permission check may run through ImManager's action
 * callback, which stores departmentMap and selectedPosition on the shared ImManager.
 * updateLanguage derives language from dataSource, and it must run before fetchTemplates for the
 * new language to be sent.
 */
package com.zoho.im.sdk.ui.template

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import app.im.ImManager
import app.im.model.IMClientError
import app.sessions.PermissionStatus
import alnotor.CannedDataModel
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import zim.model.TemplateLanguage

class TemplateViewModel : ViewModel()
{
    /**
     * Both must be set before fetchTemplates reads them; otherwise it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionId : String
    lateinit var channelId : String
    private var contactId   : String? = null
    private var title       : String? = null
    var isReady : Boolean = false
    var isAvailable : Boolean = false
    var language    : String = "en"
        private set

    var templates : MutableLiveData<MutableList<CannedDataModel>> = MutableLiveData()
        private set
    var error : MutableLiveData<IMClientError> = MutableLiveData()
        private set

    var dataSource : IMDataPayload? = null

    fun setContactId(contactId: String?)
    {
        this.contactId = contactId
    }

    fun setTitle(title: String?)
    {
        this.title = title
    }

    suspend fun checkIMPermission()
    {
        val imManager = ImManager.getInstance()
        val actionCallback = imManager.imClientInterface.actionCallback

        // With no callback no check can be made, so the status becomes unknown and no timestamp is
        // saved.
        if (actionCallback == null) {
            imManager.selectedPosition = PermissionStatus.unknown()
            return
        }

        var permissionType = 2
        val serviceOrgId = imManager.serviceOrgId!!
        val lastCheckedOn = imManager.networkConfig.getServiceOrgTime(serviceOrgId)

        // A fresh check (type 0) is requested when the last one is older than a day
        if (!TextUtils.isEmpty(serviceOrgId) && (TextUtils.isEmpty(lastCheckedOn) || System.currentTimeMillis() - lastCheckedOn.toLong() > 1000 * 60 * 60 * 24)) {
            // For example, a last check 90,000,000 ms ago exceeds 86,400,000 ms, so type 0 is
            // sent. The new time is saved before the callback answers, so a failed check still
            // restarts the day.
            permissionType = 0
            imManager.networkConfig.saveServiceOrgTime(serviceOrgId, System.currentTimeMillis().toString())
        }

        // Suspends until either callback resumes it, so the caller continues only after
        // selectedPosition has been set.
        suspendCoroutine<Int> { continuation ->
            actionCallback.onAction(permissionType, serviceOrgId, { map, _ ->
                imManager.departmentMap = map as Map<String, Any>?
                imManager.selectedPosition = if (map == null) {
                    PermissionStatus.unknown()
                } else
                {
                    // A map that yields no channel ids counts as denied, and any id counts as
                    // granted.
                    if (ReplyStatusResolver.collectAllChannelIds(map as Map<String, List<String>>).isEmpty()) PermissionStatus.denied() else PermissionStatus.granted()
                }

                ChatUtils.logMessage(" xxx department id and map on permission chk -> ${imManager.departmentMap}")

                continuation.resume(1)

            }, { code, msg ->
                ChatUtils.logMessage(" checkIMPermission : $msg")
                imManager.selectedPosition = PermissionStatus.denied()

                continuation.resume(1)
            })
        }
    }

    suspend fun fetchTemplates()
    {
        // When selectedPosition equals -1, the permission check runs first.
        if (ImManager.getInstance().selectedPosition == -1)
        {
            checkIMPermission()
        }

        val channelGroup = ReplyStatusResolver.findChannelGroup(channelId)
        val imManager   = ImManager.getInstance()

        // If chatViewFactory is null, nothing is requested and neither LiveData ever gets a value.
        // Results use postValue, so the callbacks may run on any thread and observers still
        // receive them on the main thread.
        imManager
            .imClientInterface
            .chatViewFactory
            ?.showMessageFull(2, 0, 99, channelGroup, imManager.serviceOrgId!!, sessionId, channelId, title, contactId, "TEMPLATE", null, language, dataSource, { data, _ ->
                templates.postValue((data as List<CannedDataModel>).toMutableList())
            }, { code, msg ->
                error.postValue(IMClientError(code as Int, msg as String))

                ChatUtils.logWithTag(" error : $code : $msg", null)
            })
    }

    fun updateLanguage()
    {
        val templateLanguage : TemplateLanguage? = dataSource?.map?.get("languageObj") as? TemplateLanguage
        // Falls back to en when dataSource, its map, the languageObj entry or its code is missing,
        // or when the entry isn't a TemplateLanguage.
        language = templateLanguage?.code ?: "en"
    }
}
