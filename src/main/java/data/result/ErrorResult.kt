package data.result

import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

/**
 * A failed fetch always passes false as the success flag to the base class.
 */
class ErrorResult(
    val error: ZIMError,
    sourceType: ZIMDataSourceType
) : DataSourceResult(false, sourceType)
