package data.result

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

/**
 * The success flag is private, so callers can only tell results apart by their subclass.
 */
sealed class DataSourceResult(
    private val success: Boolean,
    val sourceType: ZIMDataSourceType
)
