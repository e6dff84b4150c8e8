/*
 * Stores downloaded validation rules in the repository cache under department, then layout, and
 * passes them to onCompleted. An error passes null and leaves the cache unchanged.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.api.response.ValidationRulesList

import java.util.ArrayList

class ValidationRulesDownloadCallback(
    private val repository: TicketsRepository,
    private val layoutId: String,
    private val departmentId: String,
    private val onCompleted: (ArrayList<ValidationRule>?) -> Unit
) : ZDPortalCallback.ValidationRulesCallback {

    override fun onValidationRulesDownloaded(validationRulesList: ValidationRulesList) {
        // A fresh map replaces the department's entry, so rules cached for other layouts of that
        // department are dropped.
        val rulesMap = hashMapOf<String, ArrayList<ValidationRule>>()
        rulesMap[layoutId] = validationRulesList.data
        repository.validationRulesCache[departmentId] = rulesMap
        onCompleted(validationRulesList.data)
    }

    override fun onException(exception: ZDPortalException) {
        onCompleted(null)
    }
}
