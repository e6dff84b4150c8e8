/*
 * Starts the email action for a customer's first non-blank email address, or starts adding an
 * email when there is none.
 */
package com.zoho.support.customers.view.detail

import app.customer.CustomerModel

internal fun CustomerDetailFragment.applyFirstValidEmailLambda(customer: CustomerModel) {
    val validEmail = (if (customer.emailFields.isNotEmpty()) customer.emailFields.firstOrNull { it.description.isNullOrBlank().not() } else null)
        ?: return onAddEmailClicked()
    // The !! cannot fail because the filter above kept only non-blank descriptions.
    onEmailActionRequested(validEmail.description!!)
}
