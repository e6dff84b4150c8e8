/*
 * Loads the related lists for a module record through two chained background requests, publishes
 * them through LiveData and shows a toast on failure. fetchRecord first resolves the module for a
 * tag id and module name, then uses the returned module id to request that module's related lists.
 * A NOT_FOUND on the first request triggers one retry with the deleted-record check turned on.
 * getResult exposes the published list to observers, and removeItemByName edits a list the caller
 * passes in.
 */
package app.ticket.timeline

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.provider.AppProviders
import app.domain.usecase.GetModuleUseCase
import app.relatedlist.RelatedListUseCase
import app.model2.RelatedListItem
import ai.result.ModuleFilter
import usecase.UseCaseExecutor

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import ai.result.Result2 as Result
import com.zoho.support.util.ToastHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RelatedViewModel : ViewModel() {

    /**
     * Written only with postValue because updates come from the IO dispatcher; getResult hands out
     * the read-only view.
     */
    private val mutableResult: MutableLiveData<List<RelatedListItem>> = MutableLiveData()

    private val resultLiveData: LiveData<List<RelatedListItem>> = mutableResult

    /**
     * Permission-denied and forbidden-mobile-access codes show the unauthorised message; every
     * other code, including null, shows the generic error.
     */
    private fun showErrorMessage(errorCode: ErrorResponse.ErrorCode?) {
        when (errorCode) {
            ErrorResponse.ErrorCode.PERMISSION_DENIED, ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS -> ToastHelper.showErrorToast(R.string.common_unauthorised)
            else -> ToastHelper.showErrorToast(R.string.common_error_occurred)
        }
    }

    fun getResult(): LiveData<List<RelatedListItem>> {
        return  resultLiveData
    }

    /**
     * Returns at once; the list arrives later through getResult, or a toast appears if either
     * request fails.
     */
    fun fetchRecord(tagId: Long, moduleName: String, tryDeletedCheck: Boolean) {
        val useCase = AppProviders.UseCaseProvider.createTagGroupUseCase()
        val filter = ModuleFilter(tagId, 0L, 0L, Module.CUSTOM_MODULE)
        filter.moduleName = moduleName
        val requestValue = GetModuleUseCase.RequestValue(filter, tryDeletedCheck)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Both requests run in sequence inside this IO block, so the related-list request
                // starts only after the module lookup succeeds.
                when (val result = UseCaseExecutor.getInstance().execute(useCase!!, requestValue)) {
                    is Result.Success<*> -> {
                        val filter = ModuleFilter(tagId, 0L, 0L, Module.CUSTOM_MODULE)
                        // The module id from the first response is passed as the filter position for
                        // the related-list request.
                        filter.position = (result.data as GetModuleUseCase.ResponseValue).customModules.moduleId.toLong()
                        filter.moduleName = moduleName
                        val requestValue = RelatedListUseCase.RequestValue(filter, false)
                        val useCase1 = AppProviders.UseCaseProvider.createShipmentUseCase()
                        // Only a Failure from the related-list request shows a toast; any other
                        // non-success result is ignored.
                        when (val result1 = UseCaseExecutor.getInstance().execute(useCase1!!, requestValue)) {
                            is Result.Success -> mutableResult.postValue(result1.data.relatedListItems)
                            else -> if (result1.isFailure()) showErrorMessage((result1 as Result.Failure).error.errorCode)
                        }
                    }
                    is Result.Failure -> {
                        // A missing record is retried once with tryDeletedCheck true in a new
                        // coroutine; that retry cannot repeat, since its own NOT_FOUND falls
                        // through to the error toast.
                        if (result.error.errorCode == ErrorResponse.ErrorCode.NOT_FOUND && !tryDeletedCheck) {
                            fetchRecord(tagId, moduleName, true)
                        } else
                            showErrorMessage(result.error.errorCode)
                    }
                }
            }
        }
    }
    /**
     * Removes only the first item whose relatedModuleName matches ignoring case, and does nothing
     * if none match; the list changes in place and the LiveData is not updated.
     */
    fun removeItemByName(list: java.util.ArrayList<RelatedListItem>, name: String){
        val itemToRemove = list.find { it.relatedModuleName.equals(name, ignoreCase = true) }
        if(itemToRemove != null)
            list.remove(itemToRemove)
    }

}
