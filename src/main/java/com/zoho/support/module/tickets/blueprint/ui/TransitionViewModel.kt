/*
 * Holds the state behind a ticket blueprint transition screen: loading its form, validating
 * fields, saving or discarding a draft, performing the transition, and listing lookup properties.
 * Each operation writes to a private MutableStateFlow and exposes it as a read-only StateFlow, so
 * a screen calls a method, then collects the matching state flow and, for the payload, a data flow
 * such as transitionFormResultFlow or validationErrorsFlow. Five methods run their use case
 * through useCaseHandler inside viewModelScope, which cancels them when the ViewModel is cleared.
 * loadFieldList instead hands its use case to TaskRunner and reports back through callbacks.
 */
package com.zoho.support.module.tickets.blueprint.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.base.ErrorResult
import app.base.TicketData

import app.blueprint.usecase.BlueprintStatusUseCase
import app.blueprint.usecase.SaveBlueprintDraftUseCase
import app.blueprint.usecase.SaveBlueprintUseCase
import app.blueprint.usecase.TransitionFormUseCase
import app.blueprint.usecase.ValidateBlueprintUseCase

import actions.LookupPropListUseCase

import ai.result.ModuleFilter
import result.Result

import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import usecase.UseCaseExecutor

class TransitionViewModel(
    val useCaseHandler: UseCaseExecutor,
    val transitionFormUseCase: TransitionFormUseCase,
    val performTransitionUseCase: SaveBlueprintUseCase,
    val saveTransitionDraftUseCase: SaveBlueprintDraftUseCase,
    val discardTransitionDraftUseCase: BlueprintStatusUseCase,
    val validateFieldUseCase: ValidateBlueprintUseCase
) : ViewModel() {

    /**
     * Stays null until loadTransitionForm succeeds, then keeps the last form received, even across
     * later failed loads.
     */
    private val _transitionFormResult = MutableStateFlow<JSONObject?>(null)
    val transitionFormResultFlow: StateFlow<JSONObject?> = _transitionFormResult

    /**
     * Starts as an empty JSONObject and is replaced only by the successMessage of a successful
     * saveTransitionDraft, so it holds the reply rather than the data that was sent.
     */
    private val _formData = MutableStateFlow(JSONObject())
    val formData: StateFlow<JSONObject> = _formData

    private val _discardResult = MutableStateFlow<Boolean?>(null)
    private val discardResultFlow: StateFlow<Boolean?> = _discardResult

    /**
     * Starts as an empty array, meaning no field errors; a failed validateField leaves the
     * previous errors in place.
     */
    private val _validationErrors = MutableStateFlow<JSONArray?>(JSONArray())
    val validationErrorsFlow: StateFlow<JSONArray?> = _validationErrors

    private val _performResult = MutableStateFlow<Boolean?>(null)
    private val performResultFlow: StateFlow<Boolean?> = _performResult

    /**
     * Reads Loading before loadTransitionForm is first called; the method moves it to Idle while
     * the request runs, then to Done or Error.
     */
    private val _formLoadState = MutableStateFlow<ActionState>(ActionState.Loading)
    val formLoadStateFlow: StateFlow<ActionState> = _formLoadState

    private val _saveDraftState = MutableStateFlow<DataState>(DataState.Loading)
    val saveDraftStateFlow: StateFlow<DataState> = _saveDraftState

    /**
     * Starts at IdleState and switches to LoadingState while a discard request is in flight.
     */
    private val _discardState = MutableStateFlow<TransitionViewState>(TransitionViewState.IdleState)
    val discardStateFlow: StateFlow<TransitionViewState> = _discardState

    private val _validateFieldState = MutableStateFlow<UiState>(UiState.Loading)
    val validateFieldStateFlow: StateFlow<UiState> = _validateFieldState

    private val _performTransitionState = MutableStateFlow<SaveState>(SaveState.Loading)
    val performTransitionStateFlow: StateFlow<SaveState> = _performTransitionState

    private val _fieldListState = MutableStateFlow<LookupResult>(LookupResult.Loading)
    val fieldListStateFlow: StateFlow<LookupResult> = _fieldListState

    /**
     * Calling this again before the first call finishes launches a second request, and whichever
     * finishes last sets the final state.
     */
    fun performTransition(recordId: Long, layoutId: Long, orgId: Long, transitionData: JSONObject) {
        viewModelScope.launch {
            _performTransitionState.value = SaveState.Idle

            // Every request targets the ticket module with the third argument fixed at 0L, and the
            // org id becomes a string appId, e.g. orgId 42 is sent as "42".
            val requestFilter = ModuleFilter(recordId, layoutId, 0L, Module.TICKETS, appId = orgId.toString())
            val requestValue = SaveBlueprintUseCase.RequestValue(requestFilter, transitionData)

            when (val result = useCaseHandler.execute(performTransitionUseCase, requestValue)) {
                is Result.Success -> {
                    val response = result.data
                    // The payload is written before the state so a collector reacting to the new
                    // state already sees the new value.
                    _performResult.value = response.successMessage
                    _performTransitionState.value = SaveState.Empty
                }
                is Result.Failure -> {
                    // The failure's own detail is dropped, so every failure shows the same
                    // localized message.
                    _performTransitionState.value = SaveState.Error(AppConstants.instance.getString(R.string.conversation_some_error))
                }
            }
        }
    }

    fun saveTransitionDraft(recordId: Long, layoutId: Long, orgId: Long, transitionData: JSONObject) {
        viewModelScope.launch {
            // While the draft is being saved the state reads Idle; success moves it to Empty.
            _saveDraftState.value = DataState.Idle

            val requestFilter = ModuleFilter(recordId, layoutId, 0L, Module.TICKETS, appId = orgId.toString())
            val requestValue = SaveBlueprintDraftUseCase.RequestValue(requestFilter, transitionData)

            when (val result = useCaseHandler.execute(saveTransitionDraftUseCase, requestValue)) {
                is Result.Success -> {
                    val response = result.data
                    _formData.value = response.successMessage
                    _saveDraftState.value = DataState.Empty
                }
                is Result.Failure -> {
                    _saveDraftState.value = DataState.Error(AppConstants.instance.getString(R.string.conversation_some_error))
                }
            }
        }
    }

    fun validateField(recordId: Long, layoutId: Long, orgId: Long, formData: JSONObject) {
        viewModelScope.launch {
            // While validation runs the state reads Empty, and success moves it to Content.
            _validateFieldState.value = UiState.Empty

            val requestFilter = ModuleFilter(recordId, layoutId, 0L, Module.TICKETS, appId = orgId.toString())
            val requestValue = ValidateBlueprintUseCase.RequestValues(requestFilter, formData)

            when (val result = useCaseHandler.execute(validateFieldUseCase, requestValue)) {
                is Result.Success -> {
                    val response = result.data
                    _validationErrors.value = response.invalidFields
                    _validateFieldState.value = UiState.Content
                }
                is Result.Failure -> {
                    _validateFieldState.value = UiState.Error(AppConstants.instance.getString(R.string.conversation_some_error))
                }
            }
        }
    }

    fun discardTransitionDraft(recordId: Long, layoutId: Long, orgId: Long) {
        viewModelScope.launch {
            // The discard request takes no form data, only the record, layout and org ids.
            _discardState.value = TransitionViewState.LoadingState

            val requestFilter = ModuleFilter(recordId, layoutId, 0L, Module.TICKETS, appId = orgId.toString())
            val requestValue = BlueprintStatusUseCase.RequestValue(requestFilter)

            when (val result = useCaseHandler.execute(discardTransitionDraftUseCase, requestValue)) {
                is Result.Success -> {
                    val response = result.data
                    _discardResult.value = response.successMessage
                    _discardState.value = TransitionViewState.SuccessState
                }
                is Result.Failure -> {
                    _discardState.value = TransitionViewState.Error(AppConstants.instance.getString(R.string.conversation_some_error))
                }
            }
        }
    }

    fun loadTransitionForm(recordId: Long, layoutId: Long, orgId: Long) {
        viewModelScope.launch {
            _formLoadState.value = ActionState.Idle

            val requestFilter = ModuleFilter(recordId, layoutId, 0L, Module.TICKETS, appId = orgId.toString())
            val requestValue = TransitionFormUseCase.RequestValue(requestFilter)

            when (val result = useCaseHandler.execute(transitionFormUseCase, requestValue)) {
                is Result.Success -> {
                    val response = result.data
                    // Set before Done for the same reason as in performTransition, so the form is
                    // ready when the screen reacts.
                    _transitionFormResult.value = response.transitionForm
                    _formLoadState.value = ActionState.Done
                }
                is Result.Failure -> {
                    _formLoadState.value = ActionState.Error(AppConstants.instance.getString(R.string.conversation_some_error))
                }
            }
        }
    }

    fun loadFieldList(orgId: Long, layoutId: Long) {
        // This part runs on the calling thread, so Idle is set before the background task starts.
        _fieldListState.value = LookupResult.Idle

        // TicketData is built with id 0L and carries only the org id and the layout id as its
        // layout name, e.g. layout 7 becomes "7".
        val ticketData = TicketData(0L).apply {
            setOrgId(orgId)
            setLayoutName(layoutId.toString())
        }

        val requestValues = LookupPropListUseCase.LookupPropRequestValues(ticketData, true)
        // This task is not started in viewModelScope, so clearing the ViewModel does not cancel
        // it, and its callbacks can still write to the flow afterwards.
        TaskRunner.getInstance().run2(
            AppProviders.UseCaseProvider.createTrashUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<LookupPropListUseCase.LookupPropResponseValue> {
                override fun onSuccess(response: LookupPropListUseCase.LookupPropResponseValue?) {
                    // A null response is reported as success with an empty list rather than as an
                    // error.
                    val lookupProps = response?.lookupProps ?: emptyList()
                    _fieldListState.value = LookupResult.Success(lookupProps)
                }

                override fun onError(result: ErrorResult?) {
                    // Prefers the error's own message, falling back to the generic localized text
                    // when the result or its message is null.
                    _fieldListState.value = LookupResult.Error(result?.message ?: AppConstants.instance.getString(R.string.conversation_some_error))
                }

                // Progress updates are ignored, so the state stays Idle until success or error.
                override fun onProgress(status: Int) {}
            }
        )
    }

}
