/*
 * Fetches the validation rules of one layout, identified by layoutId, by forwarding to DeskApi.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desksdk.validationrules.ZDValidationRulesList
import desk.DeskApi
import java.util.HashMap

object ZDValidationRulesAPIHandler {
    private val api = DeskApi.getInstance()

    /**
     * The result model comes from the desksdk validationrules package rather than the provider
     * packages, and optionalParams may be null.
     */
    fun getLayoutValidationRules(callback: ZDCallback<ZDValidationRulesList?>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?) {
        api.getLayoutValidationRules(callback, orgId, layoutId, optionalParams)
    }
}
