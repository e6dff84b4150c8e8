/*
 * Holds the per-item results and counts of one content security action and reduces them to yes/no
 * checks. The entity id comes from parseLongOrZero.
 */
package app.protection

import ai.result.EntityBase
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import com.zoho.support.util.parseLongOrZero

class ContentSecurityResult(
    val action: ContentSecurityAction,
    val module: String,
    entityId: String,
    val results: List<ProtectedTextResult>,
    val totalCount: Int,
    val failedCount: Int,
    val skippedCount: Int
) : EntityBase(entityId.parseLongOrZero()) {
    /**
     * A nonzero failedCount, or any TEXT_NOT_FOUND code compared ignoring case, makes this true.
     */
    fun hasTextNotFound(): Boolean = failedCount > 0 || results.any { it.errorCode.equals("TEXT_NOT_FOUND", ignoreCase = true) }

    fun hasNoItems(): Boolean = totalCount == 0

    /**
     * Zero items count as not all protected.
     */
    fun isAllProtected(): Boolean = totalCount > 0 && failedCount == 0 && skippedCount == 0
}
