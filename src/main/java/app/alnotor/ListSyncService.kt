/*
 * Suspend lookups of stored channels for one org and a list of department ids given as strings;
 * pushList and pullList also take a service type.
 */
package app.alnotor

import app.data3.DocumentRepository
import app.im.model2.IMChannel

/** The IM channels stored per org and department. */
interface ListSyncService : DocumentRepository<IMChannel> {
    suspend fun pushList(orgId: Long, deptIds: List<String>, serviceType: String): List<IMChannel>

    suspend fun pullList(orgId: Long, deptIds: List<String>, serviceType: String): List<IMChannel>

    suspend fun mergeList(orgId: Long, deptIds: List<String>): List<IMChannel>

    suspend fun resolveList(orgId: Long, deptIds: List<String>): List<IMChannel>
}
