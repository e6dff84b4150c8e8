/*
 * Lists three customer detail tabs, each holding the string resource ID of its title.
 */
package com.zoho.support.customers.view.detail

import com.zoho.support.R

enum class CustomerInfoTab(@JvmField val displayString: Int) {
    CONTACT_INFO(R.string.contact_details),
    ACCOUNT_INFO(R.string.account_details),
    CRM_INFO(R.string.crm_info);

    fun getDisplayString() = displayString
}
