package app.analytics.store

/** A row of the analytics core's ZennonixUserInfo table (the columns UserRepositoryImpl binds and reads). */
class ZennonixUserInfo(var userId: String?, var appVersionId: String?, var isCurrent: Boolean) {
    var rowId: Int = 0
    var zennonixUserId: String? = null
    var orgId: String? = null
    var zennonixOrgId: String? = null
    var isFromOldSDK: Boolean = false
    var isCustomerTracked: Boolean = false
    var userProperties: String? = null
    /** Set while a change is not yet sent; not a column of the table. */
    var isDirty: Boolean = false
}
