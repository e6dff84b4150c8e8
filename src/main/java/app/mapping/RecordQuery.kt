package app.mapping

/**
 * The activity list queries: calls, events and tasks read as one list, filtered by account and/or
 * contact, by ticket, or by activity ids. Every query pages with limit and offset and takes a sort
 * code (0/1 activity time ascending/descending, 2/3 created time ascending/descending).
 * ActivityDaoImpl implements it over the Call, Event and Task tables.
 */
interface RecordQuery {
    fun getRecordsByIdRange(accountId: Long?, contactId: Long?, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>

    fun getRecordsByName(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>

    fun getRecordsByIdRangeFiltered(accountId: Long?, contactId: Long?, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>

    fun getRecordsBySpan(accountId: Long?, contactId: Long?, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>

    fun filterRecords(activityIds: List<Long>): List<ActivityListEntity>

    fun searchRecords(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>

    fun findRecordsByText(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<ActivityListEntity>
}
