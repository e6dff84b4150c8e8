/*
 * Runs the department-detail sync for the filter's record and owner, and reports the outcome
 * through a state flow that starts at Initial and can later be set to Hidden. The sync runs on the
 * IO dispatcher through the shared use-case executor, and its result is mapped to Success or
 * Error. A separate check combines an app preference, per-user flags keyed by zuid, the database
 * encryption status and a query on the support fields table. It decides whether encryption
 * prompting applies. provideFactory builds the view model from the same two dependencies.
 */
package app.support.ui

import android.preference.PreferenceManager
import ai.result.ModuleFilter
import ai.result.Result
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.department.sync.DepartmentDetailSync
import app.database.DatabasePassphraseManager
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class CustomerListViewModel(
    private val filter: ModuleFilter,
    private val downloadDepartmentDetails: DepartmentDetailSync
) : ViewModel() {

    /**
     * Mutable backing flow, published read-only through state; Success and Hidden are singletons,
     * so emitting either twice in a row does not notify collectors again.
     */
    private val stateFlow = MutableStateFlow<UiState>(UiState.Initial)

    val state: StateFlow<UiState> get() = stateFlow

    // True when any support field is flagged as encrypted or PHI
    private fun hasEncryptedRecords(): Boolean {
        // A null projection and no sort order are passed; only the row count is read.
        val cursor = AppConstants.appContext.contentResolver.query(
            SupportDatabaseContract.SupportFieldsColumns.CONTENT_URI, null,
            "IS_ENCRYPTED = 1 OR IS_PHI = 1",
            null, null
        )
        // A null cursor counts as no matching fields, and the cursor is closed before returning so
        // it is never leaked.
        val hasPhiFields = cursor != null && cursor.count > 0
        cursor?.close()
        return hasPhiFields
    }

    fun downloadDepartments(showProgress : () -> Unit) {
        // Tied to viewModelScope, so the sync is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val result = UseCaseExecutor.getInstance().execute(
                downloadDepartmentDetails, DepartmentDetailSync.RequestValues(filter.recordId,filter.ownerId,showProgress)
            )
            // The success payload is discarded; each Error wraps a new instance and so always
            // reaches collectors.
            when (result) {
                is Result.Success<*> -> stateFlow.emit(UiState.Success)
                is Result.Failure -> stateFlow.emit(UiState.Error(result.error))
            }
        }
    }

    fun hideState() {
        viewModelScope.launch {
            stateFlow.emit(UiState.Hidden)
        }
    }

    /**
     * All conditions must hold: the department-field preference is off, no custom app name, a
     * non-empty zuid, the push alert shown, the privacy flag false and onboarding not shown. The
     * database must also be unencrypted and a flagged field must exist. The privacy flag defaults
     * to true, so a user with no stored value gets false. The content query runs last because &&
     * short-circuits.
     */
    fun needsEncryptionCheck(zuid: String): Boolean {
        if (PreferenceManager.getDefaultSharedPreferences(AppConstants.appContext)
                .getBoolean("isDepartmentFieldDownload", false)
            || AppConstants.useCustomAppName
        ) return false
        if (zuid.isEmpty()) return false
        val isPushShown = AppUtils.getUserBooleanOrDefault("isPushNotificationAlertShown$zuid", false)
        val isPrivacyShownFirst = AppUtils.getUserBooleanOrDefault("isPrivacySettingsShownForFirstTime$zuid", true)
        val isEncryptionOnboardingShown = AppUtils.getUserBooleanOrDefault("encryptionOnBoardingShown$zuid", false)
        val isDataEncrypted = DatabasePassphraseManager.isDataEncrypted(AppConstants.appContext)
        return isPushShown && !isPrivacyShownFirst && !isEncryptionOnboardingShown && !isDataEncrypted && hasEncryptedRecords()
    }

    companion object {
        fun provideFactory(
            filter: ModuleFilter,
            downloadDepartmentDetails: DepartmentDetailSync,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is never inspected, so this factory only serves CustomerListViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CustomerListViewModel(filter, downloadDepartmentDetails) as T
        }
    }
}
