/*
 * Handles a tap on a customer's email or phone field. When editing is allowed it opens the editor
 * for that field; otherwise it shows a toast saying why. Spam is checked before anonymity, so a
 * customer who is both spam and anonymous gets the spam message.
 */
package com.zoho.support.customers.view.detail

import app.analytics.AppHelper
import app.customer.CustomerModel
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module

internal fun CustomerDetailFragment.detailEditAlertLambda(canEdit: Boolean, isAnonymous: Boolean, isSpam: Boolean, type: Int, customer: CustomerModel?) {
    // Only a customer who is editable, not anonymous and not spam reaches the editor; any type
    // code other than those listed opens nothing and still returns with no toast.
    if (canEdit && !isAnonymous && !isSpam) {
        // Field type codes: 1 email, 2 and 5 phone, 4 mobile
        when (type) {
            1 -> {
                openEditField("email", viewModel.getCustomerId())
            }
            2, 5 -> {
                openEditField("phone", viewModel.getCustomerId())
            }
            4 -> {
                openEditField("mobile", viewModel.getCustomerId())
            }
        }
        return
    }

    if (isSpam) {
        // The customer kind comes from the customer's own module, and a null customer counts as an
        // account; the field reads as email for type 1 and as phone number otherwise.
        AppHelper.showToast(requireContext(),
            getString(
                R.string.spam_activity_sub_module_alert,
                getString(if(customer?.module==Module.CONTACTS) R.string.common_contact else R.string.common_account),
                getString(if(type==1) R.string.common_email else R.string.phone_number)
            )
        )
        return
    }
    val toShow = if (isAnonymous)
        getString(R.string.anonymous_contact_restriction) else
        getString(R.string.no_permission_to_edit_alert, getString(if (filter.module == Module.ACCOUNTS) R.string.common_account else R.string.common_contact))
    AppHelper.showToast(requireContext(), toShow)
}
