/*
 * Hands a fixed request type to ViewUtils.buildApiRequest for the URL. Offset and limit always
 * become "from" and "limit". Department, agent and operation or field keys are added only when
 * their condition holds.
 */
package app.util

import com.zoho.support.util.ZDeskAPIModel
import customizer.CustomizerTable

/**
 * Builds the API request and the paging query params for a module list.
 */
class ListParamsBuilder : CustomizerTable {

    /**
     * The params map is ignored, so the URL depends only on the model.
     */
    override fun buildUrl(model: ZDeskAPIModel, params: HashMap<String, String>): String {
        return ViewUtils.buildApiRequest(51, model)
    }

    override fun buildParams(
        portalId: String,
        departmentId: String,
        module: String,
        entityId: String,
        offset: String,
        limit: String,
        agentId: String,
        operationName: String?,
        fieldName: String?
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (module == "contacts" || module == "accounts") {
            params["departmentId"] = departmentId
        }
        params["from"] = offset
        params["limit"] = limit
        if (agentId.isNotEmpty()) {
            params["agentId"] = agentId
        }
        when {
            !operationName.isNullOrEmpty() -> params["operationName"] = operationName
            !fieldName.isNullOrEmpty() -> params["fieldName"] = fieldName
        }
        return params
    }
}
