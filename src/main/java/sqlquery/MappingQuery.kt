/*
 * Declares a query base that only forwards its row mapper to BaseQuery.
 */
package sqlquery

import sqldriver.SqlCursor

abstract class MappingQuery<T : Any>(mapper: (SqlCursor) -> T) : BaseQuery<T>(mapper)
