/*
 * Works out the user's access level for the current service org, then loads that org's channels
 * into LiveData. loadChannels runs checkAccess first while selectedPosition is still -1.
 * checkAccess writes selectedPosition and departmentMap on the shared ImManager instance, and
 * loadChannels reads them to report an error, filter by department, or apply no filter. Results
 * and failures reach observers only through channels and error.
 */
package app.channel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import app.im.ImManager
import app.sessions.PermissionStatus
import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import zim.model.ZIMChannel

class ChannelViewModel : ViewModel() {

    /**
     * Set from the session service callback; an empty local result leaves the previous value in
     * place.
     */
    val channels = MutableLiveData<List<ZIMChannel>>()
    val error = MutableLiveData<ZIMError>()

    /**
     * Suspends until the action callback answers, then records the access level in ImManager; with
     * no callback registered it grants all access immediately without suspending.
     */
    suspend fun checkAccess() {
        val im = ImManager.getInstance()
        val actionCallback = im.imClientInterface.actionCallback
        if (actionCallback == null) {
            im.selectedPosition = PermissionStatus.allAccess()
            return
        }

        val channelStore = im.networkConfig
        val serviceOrgId = im.serviceOrgId!!
        val previousTime = channelStore.getServiceOrgTime(serviceOrgId)

        // 2 is passed by default; it becomes 0 only when the stored check time is missing or more
        // than 86400000 ms (24 hours) old, and the new time is saved before the callback runs, so
        // even a failed check is not flagged with 0 again within the day.
        var checkUpdated = 2
        if (!TextUtils.isEmpty(serviceOrgId)) {
            // Re-check at most once a day
            if (TextUtils.isEmpty(previousTime) || (System.currentTimeMillis() - previousTime.toLong()) > 86400000L) {
                channelStore.saveServiceOrgTime(serviceOrgId, System.currentTimeMillis().toString())
                checkUpdated = 0
            }
        }

        // Both the success and failure lambdas resume the continuation, so the caller continues
        // whichever one the callback invokes; the resumed value is ignored.
        suspendCoroutine<Int> { continuation ->
            actionCallback.onAction(checkUpdated, serviceOrgId, { result, _ ->
                val departments = result as Map<String, List<String>>?
                im.departmentMap = departments
                when {
                    departments == null -> im.selectedPosition = PermissionStatus.allAccess()
                    ReplyStatusResolver.collectAllChannelIds(departments).isEmpty() -> im.selectedPosition = PermissionStatus.noAccess()
                    else -> im.selectedPosition = PermissionStatus.departmentAccess()
                }
                ChatUtils.logMessage(" xxx department id and map on permission chk -> ${im.departmentMap}")
                continuation.resume(1)
            }, { _, errorMessage ->
                ChatUtils.logMessage(" access :: error$errorMessage")
                // Any failure denies access, so loadChannels then reports NO_ACCESS instead of
                // loading channels.
                im.selectedPosition = PermissionStatus.noAccess()
                continuation.resume(1)
            })
        }
    }

    suspend fun loadChannels() {

        // -1 means no access check has run yet on this ImManager instance; each completed path in
        // checkAccess replaces it with one of the three PermissionStatus values.
        if (ImManager.getInstance().selectedPosition == -1) {
            checkAccess()
        }

        val im = ImManager.getInstance()
        if (im.selectedPosition == PermissionStatus.noAccess()) {
            error.value = ZIMError(ZIMError.TYPE.NOT_FOUND, "NO_ACCESS", ZIMDataSourceType.LOCAL)
            return
        }

        // Stays null under all access, so no department filter is passed; only department access
        // with a stored map supplies ids.
        var departmentIds: ArrayList<String>? = null
        val departmentMap = im.departmentMap
        if (im.selectedPosition == PermissionStatus.departmentAccess() && departmentMap != null) {
            departmentIds = ReplyStatusResolver.collectAllChannelIds(departmentMap as Map<String, List<String>>)
        }

        val store = im.networkConfig
        val serviceOrgId = im.serviceOrgId!!
        var lastChannelUpdate: String? = null

        // The first load for an org stores the current ISO time and queries with an empty
        // modified-after value; later loads pass the stored value instead.
        if (TextUtils.isEmpty(store.fetchServiceOrg(serviceOrgId) as String?)) {
            store.syncServiceOrg(serviceOrgId, ChatUtils.formatIsoDate(System.currentTimeMillis())!!)
        } else {
            lastChannelUpdate = store.fetchServiceOrg(serviceOrgId) as String?
        }

        im.sessionService?.getLocalChannelsModifiedAfter(
            ZIMChannelFilter.ALL, departmentIds, lastChannelUpdate ?: "",
            { channelMembers, dataSourceType ->
                if (dataSourceType == ZIMDataSourceType.LOCAL && channelMembers.size == 0) {
                    return@getLocalChannelsModifiedAfter
                }
                channels.value = channelMembers
            },
            {
                error.value = it
                // Unless the message contains 204, the stored org value is cleared, so the next
                // loadChannels stores a fresh time and queries with an empty modified-after value
                // again.
                if (!it.message.contains("204")) {
                    store.removeServiceOrg(serviceOrgId)
                }
                ChatUtils.logWithTag(" error : ${it.message} : ${it.type}", null)
            }
        )
    }
}
