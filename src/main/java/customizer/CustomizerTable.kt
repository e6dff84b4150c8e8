package customizer

import com.zoho.support.util.ZDeskAPIModel

/**
 * Builds the request URL of a module list and its paging query params.
 */
interface CustomizerTable {
    fun buildUrl(model: ZDeskAPIModel, params: HashMap<String, String>): String

    fun buildParams(
        portalId: String,
        departmentId: String,
        module: String,
        entityId: String,
        offset: String,
        limit: String,
        agentId: String,
        operationName: String?,
        fieldName: String?
    ): HashMap<String, String>
}
