/*
 * Holds the state for listing a channel's agents, and stores shared results on the ImManager
 * singleton. loadChannels runs syncPermissions while selectedPosition is -1. That sync fills
 * departmentMap through getStyleRule and sets a PermissionStatus value. It then passes
 * sessionService the attribute list of the department containing channelId, loading attributeMap
 * first if needed. Active agents become BotMessageModel rows posted to channels. Callback APIs are
 * bridged into coroutines with suspendCoroutine.
 */
package selroro

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.im.ImManager
import app.sessions.PermissionStatus
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.im.model.BotMessageModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChannelSessionManager  constructor() : ViewModel() {

    /**
     * Must be assigned before loadChannels, because findChannelForUser reads it and lateinit
     * throws when unset.
     */
    lateinit var channelId: String
    lateinit var sessionId: String
    var  departmentId: String? = null

    val channels = MutableLiveData<ArrayList<BotMessageModel>>()

    private val pendingStates = MutableLiveData<Any>()


    /**
     * Returns the attributeMap entry of the first non-"0" department whose value is a collection
     * containing channelId, or null when nothing matches. Example: departmentMap {"0":[c1],
     * "7":[c1]} with channelId c1 yields attributeMap["7"].
     */
    private  suspend fun findChannelForUser(): List<*>? {

        if (ImManager.instance.departmentMap == null) return null
        // The attribute map is fetched only when absent, so later calls reuse the copy stored on
        // ImManager.
        if (ImManager.instance.attributeMap == null  && ImManager.instance.imClientInterface.getChildConfig!=null) {
            fetchPermissionMap()
        }
        for (departmentId in ImManager.instance.departmentMap?.keys!!) {
            if (departmentId != "0") {
                if ((ImManager.instance.departmentMap?.get(departmentId) as? Collection<*>)?.contains(channelId) == true) {
                    return ImManager.instance.attributeMap?.get(departmentId) as List<*>?
                }
            }
        }
        return null;
    }

    /**
     * Stores the department map on ImManager for findChannelForUser and derives selectedPosition
     * from it.
     */
    suspend fun syncPermissions(){
        val imManager = ImManager.instance

        if(imManager.imClientInterface.getStyleRule ==  null){
            imManager.selectedPosition = PermissionStatus.unknownPermission()
            return
        }

        val lastSync = imManager.networkConfig.getServiceOrgTime(imManager.serviceOrgId!!)
        // Type 2 is sent unless the stored sync time is missing or stale, in which case the time
        // is also refreshed.
        var type = 2

        // Request type 0 when no sync is stored or the last one is older than a day
        if(!TextUtils.isEmpty(imManager.serviceOrgId) && (TextUtils.isEmpty(lastSync) ||  (System.currentTimeMillis() - lastSync!!.toLong()) > (24 * 60 * 60 * 1000))){
            type =  0
            imManager.networkConfig.saveServiceOrgTime(imManager.serviceOrgId!!,System.currentTimeMillis().toString())
        }


        // Suspends until one of the two callbacks resumes it; the resumed value 1 is ignored.
        suspendCoroutine<Int> { continuation ->
            imManager.imClientInterface.getStyleRule!!
                .onAction(
                    type,
                    imManager.serviceOrgId!!,
                    { dept, _ ->
                        imManager.departmentMap = dept as Map<String, Any>?
                        if (dept == null) {
                            imManager.selectedPosition = PermissionStatus.unknownPermission()
                        } else if (ReplyStatusResolver.collectAllChannelIds(dept as Map<String, List<String>>?).isEmpty()) {
                            imManager.selectedPosition = PermissionStatus.denied()
                        } else {
                            imManager.selectedPosition = PermissionStatus.granted()
                        }
                        ChatUtils.logMessage(" xxx department id and map on permission chk -> " + imManager.departmentMap)
                        continuation.resume(1)
                    },
                    { _, errorMessage ->
                        ChatUtils.logMessage(" checkIMPermission : $errorMessage")
                        // A failed request counts as denied, so later loadChannels calls skip
                        // syncing.
                        imManager.selectedPosition = PermissionStatus.denied()
                        continuation.resume(1)
                    }
                )
        }

    }



     suspend  fun loadChannels( departmentId: String?){

         val imManager = ImManager.instance
         // Syncing happens only while selectedPosition still holds -1, so later loads skip the
         // request.
         if (imManager.selectedPosition == -1){
             syncPermissions()
         }

        // Without a session service nothing is posted and channels keeps its previous value.
        val service  = imManager.sessionService ?: return
        // Set once a list is posted, so a later remote failure keeps the local rows shown.
        var posted = false

        service.getAgents(findChannelForUser() ,{ data ,e ->


                if (e == ZIMDataSourceType.LOCAL && data.size == 0) return@getAgents
                val models = ArrayList<BotMessageModel>()
                data.forEach {it->

                    if(it.isActive){
                        models.add(BotMessageModel.fromBotResponse(it))
                    }
                }

                channels.postValue(models)
                posted = true
            },
            { if (!posted) channels.postValue(ArrayList()) }
        )
    }

    /**
     * Stores the map returned by getChildConfig into attributeMap; on failure the old value stays
     * and the coroutine still resumes.
     */
    suspend fun fetchPermissionMap() {
        val imManager = ImManager.instance
        suspendCoroutine<Int> { continuation ->
            imManager.imClientInterface.getChildConfig
                ?.let { templateActionCallback ->
                    templateActionCallback.showPickerDialog(
                        2,
                        imManager.serviceOrgId!!,
                        { data, _ ->
                            imManager.attributeMap = data as Map<String, Any>?
                            continuation.resume(1)
                        },
                        { _, _ ->
                            continuation.resume(1)
                        }
                    )
                }
        }
    }
}
