/*
 * Runs a confirm-then-execute flow for viewing or unmasking masked content. A caller stages a
 * PendingAction for the UI to observe. executePendingAction then runs the matching use case in
 * viewModelScope, turns loading on and off around it, and publishes the outcome as a one-shot
 * event. Original texts from successful views are cached by entity and mask id, and are served
 * only within a two-minute window that restarts on each view. Failures become user-facing strings
 * through the companion resolver.
 */
package com.zoho.support.contentsecurity.views

import android.os.SystemClock
import ai.result.ModuleFilter
import ai.result.Result2
import app.contentsecurity.FetchDetailsUseCase
import app.contentsecurity.FetchSettingsUseCase
import app.provider.UseCaseProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.parseLongOrZero
import kotlinx.coroutines.launch
import org.json.JSONObject
import usecase.UseCaseExecutor

class ContentSecurityViewModel2 : ViewModel() {

    // ── Public types ───────────────────────────────────────────────────────

    sealed class ActionResult {
        data class Revealed(
            val entityId: String,
            val maskId: String,
            val originalText: String
        ) : ActionResult()

        /**
         * Produced when the unmask use case succeeds; it carries no text because that mask's
         * cached text is dropped at the same time.
         */
        data class Unmasked(
            val module: Module,
            val entityId: String,
            val maskId: String
        ) : ActionResult()

        data class Failed(val message: String) : ActionResult()
    }

    /**
     * Snapshot of everything executePendingAction needs; departmentId is non-null because
     * requestPendingAction replaces a null with "".
     */
    data class PendingAction(
        val type: ContentSecurityDialogType,
        val orgId: String,
        val departmentId: String,
        val module: Module,
        val entityId: String,
        val maskId: String
    )

    /** Wrapper whose result can be consumed only once. */
    class SingleUseEvent(private val content: ActionResult) {
        private var handled = false

        /**
         * Returns the content on the first call and null afterwards, so a result LiveData
         * redelivers to a new observer is not handled twice.
         */
        fun consume(): ActionResult? {
            if (handled) return null
            handled = true
            return content
        }
    }

    // ── Observable state ───────────────────────────────────────────────────

    private val _pendingAction = MutableLiveData<PendingAction?>(null)
    val pendingActionLiveData: LiveData<PendingAction?> = _pendingAction

    private val _loadingLiveData = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _resultLiveData = MutableLiveData<SingleUseEvent>()
    val resultLiveData: LiveData<SingleUseEvent> = _resultLiveData

    // ── Internal state ─────────────────────────────────────────────────────

    /** entityId → (maskId → originalText) */
    private val revealedCache = HashMap<String, HashMap<String, String>>()
    private var revealExpiry = 0L

    // ── Public API ─────────────────────────────────────────────────────────

    fun requestPendingAction(
        type: ContentSecurityDialogType,
        orgId: String,
        departmentId: String?,
        module: Module,
        entityId: String,
        maskId: String
    ) {
        _pendingAction.value = PendingAction(
            type = type,
            orgId = orgId,
            departmentId = departmentId ?: "",
            module = module,
            entityId = entityId,
            maskId = maskId
        )
    }

    fun dismissPendingAction() {
        // Ignored while a request runs, so the staged action stays until the coroutine clears it
        // on completion.
        if (_loadingLiveData.value != true) {
            _pendingAction.value = null
        }
    }

    fun executePendingAction() {
        val action = _pendingAction.value ?: return
        // Returns when nothing is staged or a request is already running, which blocks duplicate
        // requests from repeated taps.
        if (_loadingLiveData.value == true) return

        // When offline, the staged action is cleared and a Failed result is emitted at once,
        // without touching the loading flag.
        if (!AppUtils.isNetworkConnected()) {
            _pendingAction.value = null
            _resultLiveData.value = SingleUseEvent(
                ActionResult.Failed(
                    AppConstants.instance.getString(R.string.common_no_network_connection)
                )
            )
            return
        }

        _loadingLiveData.value = true
        val requestValues = ModuleFilter(
            action.orgId.parseLongOrZero(),
            action.entityId.parseLongOrZero(),
            action.departmentId.parseLongOrZero(),
            action.module
        )

        viewModelScope.launch {
            // Only VIEW fetches the original text; every other dialog type goes to the unmask use
            // case.
            val result = when (action.type) {
                ContentSecurityDialogType.VIEW -> {
                    when (val response = UseCaseExecutor.instance.execute(
                        UseCaseProvider.provideViewMaskedContent(),
                        FetchSettingsUseCase.RequestValue(requestValues, action.maskId)
                    )) {
                        is Result2.Success -> {
                            val map = revealedCache.getOrPut(action.entityId) { HashMap() }
                            map[action.maskId] = response.data.data.originalText
                            // Each successful view restarts one shared window for all cached
                            // masks. For example, a view at 10,000 ms and another at 70,000 ms
                            // leave both readable until 190,000 ms.
                            revealExpiry = SystemClock.elapsedRealtime() + 120000L
                            ActionResult.Revealed(
                                entityId = action.entityId,
                                maskId = action.maskId,
                                originalText = response.data.data.originalText
                            )
                        }
                        is Result2.Failure -> ActionResult.Failed(
                            resolveErrorMessage(response.error)
                        )
                    }
                }

                else -> {
                    when (val response = UseCaseExecutor.instance.execute(
                        UseCaseProvider.provideUnmaskContent(),
                        FetchDetailsUseCase.RequestValue(requestValues, action.maskId)
                    )) {
                        is Result2.Success -> {
                            // The safe call covers an entity that was never viewed, and removal is
                            // a no-op for an uncached mask.
                            revealedCache[action.entityId]?.remove(action.maskId)
                            ActionResult.Unmasked(
                                module = action.module,
                                entityId = action.entityId,
                                maskId = action.maskId
                            )
                        }
                        is Result2.Failure -> ActionResult.Failed(
                            resolveErrorMessage(response.error)
                        )
                    }
                }
            }

            // This runs after both branches, failures included, so loading always ends and the
            // staged action is cleared before observers receive the result.
            _loadingLiveData.value = false
            _pendingAction.value = null
            _resultLiveData.value = SingleUseEvent(result)
        }
    }

    fun getRevealedMasks(entityId: String?): Map<String, String> {
        // Expiry only hides the cache and does not clear it, so hasRevealedMasks can still return
        // true after the window closes.
        if (entityId == null || getRevealTimeRemaining() <= 0L) return emptyMap()
        return revealedCache[entityId] ?: emptyMap()
    }

    fun hasRevealedMasks(): Boolean {
        return revealedCache.values.any { it.isNotEmpty() }
    }

    /**
     * Setting expiry to 0 makes the remaining time negative, matching the state before any view.
     */
    fun reset() {
        revealedCache.clear()
        revealExpiry = 0L
    }

    override fun onCleared() {
        reset()
        super.onCleared()
    }

    /** Milliseconds left before revealed content expires; zero or negative once expired. */
    fun getRevealTimeRemaining(): Long {
        // elapsedRealtime is monotonic and keeps counting during device sleep, so changes to the
        // wall clock do not stretch or shorten the window.
        return revealExpiry - SystemClock.elapsedRealtime()
    }

    // ── Error message resolution ───────────────────────────────────────────

    companion object {
        /**
         * Checks run in a fixed order: no network first, then the mask and redact limit codes,
         * then download failure, then the server message, then permission denied, then the
         * fallback. The limit codes are read from the "message" field of a JSONObject error body,
         * matched case-insensitively. A non-JSON body yields "", which matches neither limit code.
         */
        fun resolveErrorMessage(
            error: ErrorResponse,
            fallback: String = AppConstants.instance.getString(R.string.zd_something_went_wrong)
        ): String {
            val context = AppConstants.instance
            val errorCode = (error.error as? JSONObject)?.optString("message") ?: ""
            return when {
                error.errorCode == ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                    context.getString(R.string.common_no_network_connection)

                errorCode.equals("MASK_LIMIT_EXCEEDED", ignoreCase = true) ->
                    context.getString(R.string.mask_redact_mask_limit_reached)

                errorCode.equals("REDACT_LIMIT_EXCEEDED", ignoreCase = true) ->
                    context.getString(R.string.mask_redact_redact_limit_reached)

                error.errorCode == ErrorResponse.ErrorCode.DOWNLOAD_FAILED -> fallback

                // Server text wins unless it is blank or the literal "null". Because this check
                // comes first, a 403 that carries a message shows that message instead of the
                // permission-denied string.
                error.message.isNotBlank() && error.message != "null" -> error.message

                error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED || error.statusCode == 403 ->
                    context.getString(R.string.common_permission_denied_message)

                else -> fallback
            }
        }
    }
}
