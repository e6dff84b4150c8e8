package presenter

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import app.module.customdata.ListCustomModuleData
import customfield.usecase.CustomFieldsUseCase
import app.fields.usecase.FetchAvailableFieldsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.provider.AppProviders
import app.relatedlist.RelatedListUseCase
import ai.result.ModuleFilter
import result.Result
import usecase.UseCaseExecutor

class CustomModuleViewModel {

    private suspend fun createRecordLaunchCoroutine(
        recordId: Long,
        moduleId: Long,
        moduleName: String,
        updateRecord: Boolean,
        viewModel: CustomModuleViewModel,
    ) = withContext(Dispatchers.IO) {
        // The !! below throws if the provider returns null.
        val shipmentUseCase = AppProviders.UseCaseProvider.createShipmentUseCase()
        // Search, sort, view and field selection are left empty and the two numeric slots are
        // zero. Only the record, module id and module name narrow the request.
        val filter = ModuleFilter(
            recordId,
            0L,
            0L,
            Module.CUSTOM_MODULE,
            moduleId,
            moduleName,
            pickrecord_id = "0L",
            searchkey = "",
            sortby = "",
            sortorder = "",
            viewid = "",
            fields = ArrayList()
        )
        val requestValue = RelatedListUseCase.RequestValue(filter, updateRecord)
        val response = UseCaseExecutor.instance.execute(shipmentUseCase!!, requestValue)
        // If the result is neither Success nor Failure, nothing is published and no toast is
        // shown.
        if (response is Result.Success) {
            viewModel.recordsMutable.value = response.data.relatedListItems
        } else if (response.isFailure) {
            // This cast holds because isFailure was checked. Both access-denied codes share the
            // unauthorised message, and every other code gets the generic one.
            when ((response as Result.Failure).error.errorCode) {
                ErrorCode.PERMISSION_DENIED, ErrorCode.FORBIDDEN_MOBILE_ACCESS -> AttachmentUtils.showErrorToast(R.string.common_unauthorised)

                else -> AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    private suspend fun loadListLaunchCoroutine(
        useCase: CustomFieldsUseCase?,
        requestValue: CustomFieldsUseCase.RequestValue,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        // Any non-success result gets the same generic error, with no error code check.
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> viewModel.agentsMutable.value = response.data.customFields
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    private suspend fun refreshListCoroutine(
        useCase: CustomFieldsUseCase?,
        requestValue: CustomFieldsUseCase.RequestValue,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> {
                // The flag is cleared before the new list is published, so it is already false
                // when agentsMutable changes.
                viewModel.multiSelectStatic = false
                viewModel.agentsMutable.value = response.data.customFields
            }
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    private suspend fun deleteRecordLaunchCoroutine(
        useCase: ListCustomModuleData?,
        requestValue: ListCustomModuleData.RequestValue,
        viewModel: CustomModuleViewModel,
        onDeleteSuccess: () -> Unit
    ) = withContext(Dispatchers.IO) {
        // The useCase!! throws if the caller passes null, before any request is made.
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> {
                viewModel.customModulesMutable.value = response.data.customModuleRecord
            }
            is Result.Failure -> {
                // A RECORD_DELETED failure is treated as a completed delete: the user sees the
                // deleted message and onDeleteSuccess runs. This is the only path that calls
                // onDeleteSuccess. A Success only republishes customModuleRecord.
                if (response.error.errorCode == ErrorCode.RECORD_DELETED) {
                    AttachmentUtils.showToast(
                        AppConstants.appContext.getString(
                            R.string.action_deleted_info,
                            AppConstants.appContext.getString(R.string.common_record).lowercase()
                        )
                    )
                    onDeleteSuccess()
                } else {
                    AttachmentUtils.showErrorToast(R.string.common_error_occurred)
                }
            }
        }
    }

    private suspend fun loadRecordLaunchCoroutine(
        useCase: FetchAvailableFieldsUseCase?,
        request: FetchAvailableFieldsUseCase.AvailableFieldsRequest,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.instance.execute(useCase!!, request)) {
            is Result.Success -> viewModel.relatedListsDataMutable.value =
                response.data.availableFields
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
