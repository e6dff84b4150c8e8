/*
 * Exposes agent lookups and searches as Android Cursors by passing each call's arguments, in the
 * same order, to an AgentSearchDataSource. The class keeps no state of its own and every method is
 * a single delegation, so matching, ordering and how each exclusion list is applied are all
 * decided by the data source. Nothing here closes a returned Cursor, so the caller must.
 */
package agent.database

import android.database.Cursor

class AgentCursorProvider(private val localRepository: AgentSearchDataSource) {

    fun queryByZuid(zuid: String, orgId: String): Cursor =
        localRepository.getAgentCursor(zuid, orgId)

    fun searchAgentsExcludingZuids(
        searchStr: String,
        excludeZuids: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor = localRepository.searchZuidCursor(searchStr, excludeZuids, departmentId, orgId)

    fun searchAgentsExcludingIds(
        searchStr: String,
        excludeIds: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor = localRepository.searchIdCursor(searchStr, excludeIds, departmentId, orgId)

    /**
     * Both this and searchAgentsExcludingZuids exclude by zuid but call different data-source
     * queries (searchAgentCursor versus searchZuidCursor), so what each one matches is set there.
     */
    fun searchAgentsByNameExcludingZuids(
        searchStr: String,
        excludeZuids: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor = localRepository.searchAgentCursor(searchStr, excludeZuids, departmentId, orgId)

    fun searchAgentsByNameInDepartment(
        searchStr: String,
        excludeZuids: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor = localRepository.searchByPrefix(searchStr, excludeZuids, departmentId, orgId)

    fun searchAgentsExcludingEmailIds(
        searchStr: String,
        excludeEmailIds: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor = localRepository.searchByEmail(searchStr, excludeEmailIds, departmentId, orgId)


}
