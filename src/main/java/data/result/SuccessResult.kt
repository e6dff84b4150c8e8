package data.result

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

/**
 * Represents the result of a data source fetch operation, containing the outcome of the operation except errors.
 *
 * @property data The result data fetched from the data source.
 * @property sourceType The type of data source from which the data was fetched.
 */
class SuccessResult(val data: Any?, sourceType: ZIMDataSourceType) : DataSourceResult(true, sourceType)
