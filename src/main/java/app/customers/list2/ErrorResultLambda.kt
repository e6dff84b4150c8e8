/*
 * Completes an association request by dismissing the progress dialog, then either closing the host
 * activity with a result or showing an error toast.
 */
package app.customers.list2

import android.app.Activity
import android.content.Intent
import app.analytics.AppHelper
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import kotlin.jvm.internal.Ref

// A null response means the association succeeded and the result is handed back to the caller.
internal class ErrorResultLambda(
    private val `fragment`: CustomersListFragment,
    private val `response`: ErrorResponse?,
    private val `associatedCustomerModule`: Ref.ObjectRef<String?>,
) {
    suspend operator fun invoke() {
        // The dialog is dismissed before branching, so it closes on both the success and the error
        // path.
        fragment.progressDialog?.dismiss()
        if (response == null) {
            fragment.activity?.apply {
                val intent = Intent()
                intent.putExtra(
                    "associatedCustomerCount",
                    fragment.viewModel.selectedCount,
                )
                // The module comes from a shared reference cell, so this is whatever element holds
                // when this runs, possibly null.
                intent.putExtra(
                    "associatedCustomerModule",
                    associatedCustomerModule.element,
                )
                this.setResult(Activity.RESULT_OK, intent)
            }
            // With no attached activity, both setResult and finish are skipped through the safe
            // calls.
            fragment.activity?.finish()
        } else {
            // Only PERMISSION_DENIED gets the unauthorized message; every other code falls back to
            // the generic error text, and requireContext throws if the fragment is detached.
            when (response.errorCode) {
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                    AppHelper.showToast(
                        fragment.requireContext(),
                        fragment.getString(R.string.unauthorized_response)
                    )
                }


                else -> {
                    AppHelper.showToast(
                        fragment.requireContext(),
                        fragment.getString(R.string.common_error_occurred)
                    )
                }
            }
        }
    }
}
