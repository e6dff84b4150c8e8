/*
 * Keeps the pin list for one entity in a LiveData and offers type filters, counts and limit checks
 * over it. fetchPins runs a use case on the IO dispatcher and posts the resulting list;
 * deletePinLocal, unPin and pinToTicket each run their own use case and, on success, reload
 * through loadPins with isSync false before posting a signal on commentsData or threadsData.
 * Failures show an error toast. The counting and limit methods read the last posted list, so they
 * return zero or false before the first load lands.
 */
package app.pins3

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pins.Pin
import app.pins2.GetPinsUseCase
import app.pins2.PinMapUseCase
import app.pins2.PinsUseCase
import app.pins2.SyncPinsUseCase
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.isNullOrEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class PinViewModel : ViewModel() {

    /**
     * Set directly when the ids are invalid, otherwise updated with postValue from the IO
     * coroutine, because setValue is only allowed on the main thread.
     */
    private val pinsSource = MutableLiveData<List<Pin>>()
    val pinsData: LiveData<List<Pin>> = pinsSource

    private val threadsSource = MutableLiveData<Boolean>()
    val threadsData: LiveData<Boolean> = threadsSource

    /**
     * The first element is a code: 3 after a delete and 1 after a single-item pin. The second is a
     * pin type, and the third is the deleted pin's visibility, or null after a pin.
     */
    private val commentsSource = MutableLiveData<Triple<Int, String, Boolean?>>()
    val commentsData: LiveData<Triple<Int, String, Boolean?>> = commentsSource

    /**
     * Filters the last posted list, so it returns an empty list until a load completes.
     */
    fun getComments(): List<Pin> {
        return pinsSource.value?.filter { pin -> pin.type == "COMMENTS" } ?: emptyList()
    }

    fun getThreads(): List<Pin> {
        return pinsSource.value?.filter { pin -> pin.type == "THREADS" } ?: emptyList()
    }

    /**
     * A null type makes fetchPins post the full, unfiltered list.
     */
    fun loadPins(entityId: String?, orgId: String?, isSync: Boolean) {
        fetchPins(entityId, orgId, isSync, null)
    }

    /**
     * A null or empty org or entity id posts an empty list synchronously and skips the request.
     * The request always targets Module.TICKETS, and type only filters the response. For example,
     * Module.COMMENTS keeps only pins whose type is "COMMENTS", and any other value keeps all
     * pins.
     */
    fun fetchPins(entityId: String?, orgId: String?, isSync: Boolean, type: Module?) {
        if (orgId == null || isNullOrEmpty(orgId) || entityId == null || isNullOrEmpty(entityId)) {
            pinsSource.value = emptyList()
            return
        }
        val getPinsUseCase: GetPinsUseCase? = AppProviders.UseCaseProvider.createAuditUseCase()
        val filter = ModuleFilter(orgId.toLong(), entityId.toLong(), 0, Module.TICKETS)
        val requestValues = GetPinsUseCase.RequestValues(filter, isSync)
        viewModelScope.launch {
            withContext<Unit>(Dispatchers.IO) {
                when (val trResponse = UseCaseExecutor.instance.execute(getPinsUseCase!!, requestValues)) {
                    is Result2.Success -> {
                        val pins = trResponse.data.pins
                        when (type) {
                            Module.COMMENTS -> pinsSource.postValue(
                                pins.filter { pin -> pin.type == "COMMENTS" })
                            Module.THREADS -> pinsSource.postValue(
                                pins.filter { pin -> pin.type == "THREADS" })
                            else -> pinsSource.postValue(pins)
                        }
                    }
                    else -> {
                        AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_error_occurred)
                    }
                }
            }
        }
    }

    /**
     * An empty type counts every pin, so five loaded pins give 5. Otherwise only exact type
     * matches are counted.
     */
    fun countPinsOfType(type: String): Int {
        return if (isNullOrEmpty(type)) pinsSource.value?.size ?: 0 else pinsSource.value?.count { pin -> pin.type == type }
                ?: 0
    }

    /**
     * Non-public pins count as open here, and countClosedPins counts the public ones.
     */
    fun countOpenPins(): Int {
        return pinsSource.value?.count { pin -> !pin.isPublic } ?: 0
    }

    fun countClosedPins(): Int {
        return pinsSource.value?.count { pin -> pin.isPublic } ?: 0
    }

    /**
     * With PIN_LIMIT 8, a public request is blocked once the total pin count reaches 6. Any other
     * request is blocked once open (non-public) pins reach 3.
     */
    fun hasPinLimitReached(isPublic: Boolean): Boolean {
        return if (isPublic) (pinsSource.value?.size ?: 0) >= PIN_LIMIT.minus(2)
        else countOpenPins() >= PIN_LIMIT.minus(5)
    }

    /**
     * On success, the type and visibility reported back for the removed pin are posted with code
     * 3. A permission-denied failure gets its own message.
     */
    fun deletePinLocal(entityId: String, orgId: String, pin: Pin) {
        val pinsUseCase: PinsUseCase? = AppProviders.UseCaseProvider.createOrgSettingsUseCase()
        val filter = ModuleFilter(orgId.toLong(), entityId.toLong(), 0, Module.TICKETS)
        val requestValues = PinsUseCase.RequestValue(filter, pin)
        viewModelScope.launch {
            withContext<Unit>(Dispatchers.IO) {
                when (val trResponse = UseCaseExecutor.instance.execute(pinsUseCase!!, requestValues)) {
                    is Result2.Success -> {
                        // loadPins starts a separate coroutine, so observers of commentsData may
                        // run before pinsData holds the reloaded list.
                        loadPins(entityId, orgId, false)
                        commentsSource.postValue(Triple(3, trResponse.data.data.type, trResponse.data.data.isPublic))
                    }
                    is Result2.Failure -> {
                        if (trResponse.error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
                            AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_permission_denied_message)
                        } else {
                            AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_error_occurred)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the same value as pinsSource, and it is false before any list is posted.
     */
    fun hasPins(): Boolean {
        return pinsData.value?.isNotEmpty() ?: false
    }

    /**
     * Unlike the other requests, this filter carries the pinned entity id and the caller's module.
     * Success signals observers by posting true on threadsData.
     */
    fun unPin(module: Module, pinnedEntityId: String, entityId: String, orgId: String) {
        val syncPinsUseCase: SyncPinsUseCase? = AppProviders.UseCaseProvider.createCommentUseCase()
        val filter = ModuleFilter(orgId.toLong(), entityId.toLong(), pinnedEntityId.toLong(), module)
        val requestValues = SyncPinsUseCase.RequestValues(filter)
        viewModelScope.launch {
            withContext<Unit>(Dispatchers.IO) {
                when (UseCaseExecutor.instance.execute(syncPinsUseCase!!, requestValues)) {
                    is Result2.Success -> {
                        loadPins(entityId, orgId, false)
                        threadsSource.postValue(true)
                    }
                    else -> {
                        AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_error_occurred)
                    }
                }
            }
        }
    }

    /**
     * Passing no pins makes pinToTicket fall back to the ids of every loaded pin.
     */
    fun pinAll(entityId: String, orgId: String) {
        pinThread(entityId, orgId, null, null)
    }

    /**
     * Wraps the single id in a list so the explicit-id branch of pinToTicket is used.
     */
    fun pinComment(entityId: String, orgId: String, pinId: String, type: String?) {
        pinToTicket(entityId, orgId, listOf(pinId), type)
    }

    fun pinThread(entityId: String, orgId: String, pins: List<Pin>?, type: String?) {
        pinToTicket(entityId, orgId, pins?.map { pin -> pin.pinnedId }, type)
    }

    private fun pinToTicket(
        entityId: String,
        orgId: String,
        commentIds: List<String>?,
        type: String?,
    ) {
        val pinMapUseCase: PinMapUseCase? = AppProviders.UseCaseProvider.createPinMapUseCase()
        val filter = ModuleFilter(orgId.toLong(), entityId.toLong(), 0, Module.TICKETS)
        // Without explicit ids, the ids of all currently loaded pins are sent
        filter.ids = if (commentIds.isNullOrEmpty())
            // If nothing has been loaded yet, an empty id list is sent.
            pinsSource.value?.map { pin -> pin.pinnedId } ?: emptyList()
        else commentIds
        val requestValues = PinMapUseCase.RequestValue(filter)
        viewModelScope.launch {
            withContext<Unit>(Dispatchers.IO) {
                when (val trResponse = UseCaseExecutor.instance.execute(pinMapUseCase!!, requestValues)) {
                    is Result2.Success -> {
                        loadPins(entityId, orgId, false)
                        when {
                            // The response is a map. A single entry holding "UNPROCESSABLE_ENTITY"
                            // shows an error even though the call succeeded. A single entry with a
                            // known type posts code 1, which is the case when pinComment sends one
                            // id. Larger results post nothing beyond the reload.
                            trResponse.data.data.size == 1 && trResponse.data.data.containsValue("UNPROCESSABLE_ENTITY") ->
                                AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_error_occurred)
                            trResponse.data.data.size == 1 && type != null ->
                                commentsSource.postValue(Triple(1, type, null))
                        }
                    }
                    else -> {
                        AttachmentUtils.showErrorToast(com.zoho.support.R.string.common_error_occurred)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Base for the thresholds in hasPinLimitReached: 8 - 2 = 6 for public pins and 8 - 5 = 3
         * for open pins.
         */
        const val PIN_LIMIT = 8
    }
}
