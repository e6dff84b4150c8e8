package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desksdk.validationrules.ZDValidationRulesList
import dispatchers.AppDispatchers
import java.util.HashMap

object ZDValidationRulesAPIHandler {
    private val api = AppDispatchers.appDispatchers

    /**
     * Forwards unchanged to the dispatcher read once on first use, and a null map passes straight
     * through.
     */
    fun getLayoutValidationRules(callback: ZDCallback<ZDValidationRulesList?>, orgId: String, layoutId: String, optionalParams: HashMap<String, Any>?) {
        api.getLayoutValidationRules(callback, orgId, layoutId, optionalParams)
    }
}
