/*
 * A ViewModel that loads email template lists through use cases run by a shared executor and
 * publishes them as one LiveData list. Fetches copy the current search query into the shared
 * module filter before building a request. Mark-default, star and unstar run their use case on one
 * template id, replace the published list on success, and report the outcome to a caller-supplied
 * callback as a TemplateAction. The public fetch and action calls launch in viewModelScope, so
 * they stop when the ViewModel is cleared.
 */
package com.zoho.support.templates.view

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import emailtemplates.usecase.FetchTemplateById
import emailtemplates.usecase.GetEmailTemplates
import emailtemplates.usecase.GetLocalEmailTemplate
import emailtemplates.usecase.RefreshEmailTemplate
import emailtemplates.usecase.TemplateListRequestValues
import emailtemplates.usecase.TemplateListResponse
import emailtemplates.usecase.ValidateAndFetchTemplate
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor
import model.TemplateData

class EmailTemplatesViewModel(
    val useCaseHandler: UseCaseExecutor,
    private val getEmailTemplate: GetLocalEmailTemplate,
    private val getEmailTemplates: GetEmailTemplates,
    val markDefaultTemplateUseCase: RefreshEmailTemplate,
    val starEmailTemplate: ValidateAndFetchTemplate,
    val unStarEmailTemplate: FetchTemplateById,
    val filter: ModuleFilter
) : ViewModel() {

    /**
     * Each successful use-case result replaces the whole list. A failed fetch sets it to empty,
     * but a failed mark, star or unstar leaves it as it was.
     */
    private val _templates = MutableLiveData<List<TemplateData>>()
    val templates: LiveData<List<TemplateData>>
        get() = _templates

    private val _searchQuery = MutableLiveData<String>()
    val searchQuery: LiveData<String>
        get() = _searchQuery

    /**
     * Kept apart from searchQuery. Fetches read only searchQuery, so setting this alone does not
     * change which templates are requested.
     */
    var searchText: String = ""

    fun fetchAllTemplates() {
        viewModelScope.launch { fetchTemplates(isDefault = false) }
    }

    fun fetchDefaultTemplates() {
        viewModelScope.launch { fetchTemplates(isDefault = true) }
    }

    fun markTemplateAsDefault(
        templateId: Long,
        markedAsDefault: Boolean,
        updateMenu: (value: TemplateAction) -> Unit
    ) = viewModelScope.launch {
        val request = TemplateListRequestValues(
            filter = filter,
            isDefault = markedAsDefault,
            templateId = templateId
        )
        val result = useCaseHandler.execute(markDefaultTemplateUseCase, request)
        when (result) {
            is Result.Success<*> -> {
                // Success data is cast to TemplateListResponse, and its list is published before
                // the callback runs.
                val templates = (result.data as TemplateListResponse).templates
                _templates.value = templates
                if (markedAsDefault) {
                    updateMenu.invoke(TemplateAction.DEFAULT_MARKED)
                } else {
                    updateMenu.invoke(TemplateAction.DEFAULT_UNMARKED)
                }
            }
            is Result.Failure -> updateMenu.invoke(TemplateAction.DEFAULT_FAILED)
        }
    }


    fun starTemplate(templateId: Long,updateMenu: (value: TemplateAction) -> Unit)  = viewModelScope.launch {
        // Star and unstar both send isDefault = true. They differ only in the use case they run
        // and the actions they report.
        val request = TemplateListRequestValues(
            filter = filter,
            isDefault = true,
            templateId = templateId
        )
        val result = useCaseHandler.execute(starEmailTemplate, request)

        when (result) {
            is Result.Success<*> -> {
                val templates = (result.data as TemplateListResponse).templates
                _templates.value = templates
                updateMenu.invoke(TemplateAction.STAR_SUCCESS)
            }
            is Result.Failure ->  updateMenu.invoke(TemplateAction.STAR_FAILED)
        }

    }

    fun unstarTemplate(templateId: Long,updateMenu: (value: TemplateAction) -> Unit)  = viewModelScope.launch {
        val request = TemplateListRequestValues(
            filter = filter,
            isDefault = true,
            templateId = templateId
        )
        val result = useCaseHandler.execute(unStarEmailTemplate, request)
        when (result) {
            is Result.Success<*> -> {
                val templates = (result.data as TemplateListResponse).templates
                _templates.value = templates
                updateMenu.invoke(TemplateAction.UNSTAR_SUCCESS)
            }
            is Result.Failure ->  updateMenu.invoke(TemplateAction.UNSTAR_FAILED)
        }

    }

    fun hasSearchText(): Boolean {
        // Only an empty string counts as no text here, so "  " gives true, while hasSearchQuery
        // would give false for the same value.
        return !searchText.isNullOrEmpty()
    }

    fun hasSearchQuery(): Boolean {
        // Before the first updateSearchQuery call the value is null, so this returns false.
        return searchQuery.value?.isNotBlank() == true
    }

    fun setSearchTextIfNotNull(text: String?) {
        // A null text keeps the earlier searchText.
        text?.let { searchText = it }
    }

    fun updateSearchQuery(searchText: String) {
        _searchQuery.value = searchText
    }

    suspend fun fetchTemplates(isDefault: Boolean) {
        val searchTerm = searchQuery.value
        // The filter object is shared and changed in place. A null or empty query resets
        // searchTerm to "", so an earlier term is not sent again. A whitespace-only query is sent
        // as it stands.
        if (!searchTerm.isNullOrEmpty()) {
            filter.searchTerm = searchQuery.value.toString()
        } else {
            filter.searchTerm = ""
        }
        val request = TemplateListRequestValues(filter = filter, isDefault = isDefault)
        val result = useCaseHandler.execute(getEmailTemplates, request)
        when (result) {
            is Result.Success<*> -> {
                val templates = (result.data as TemplateListResponse).templates
                _templates.value = templates
            }
            is Result.Failure -> {
                // A failed fetch clears the list rather than keeping stale results.
                _templates.value = emptyList()
            }
        }
    }

    /**
     * Returns the items as the use case gives them and leaves templates untouched; a failure yields an
     * empty list.
     */
    suspend fun loadLocalTemplates(templateId: Long): List<TemplateData> {
        // Asks for one template by id with isDefault = false, using the same shared filter and its
        // current searchTerm.
        val request = TemplateListRequestValues(filter = filter, isDefault = false, templateId = templateId)
        return when (val result = useCaseHandler.execute(getEmailTemplate, request)) {
            is Result.Success<*> -> (result.data as TemplateListResponse).templates
            else -> emptyList()
        }
    }

    /**
     * The outcomes handed to the updateMenu callbacks: each action reports one success value (two
     * for mark-default) and one failure value.
     */
    enum class TemplateAction {
        DEFAULT_MARKED,
        DEFAULT_UNMARKED,
        DEFAULT_FAILED,
        STAR_SUCCESS,
        STAR_FAILED,
        UNSTAR_SUCCESS,
        UNSTAR_FAILED
    }
}
