/*
 * Moves agent data between a remote source and a Room-backed local source. A single instance,
 * built through getInstance, holds a local AgentSearchDataSource, a remote AgentRepository and a
 * cursor provider over the local source. Several network-bound methods first check connectivity
 * and return a NETWORK_UNAVAILABLE failure without calling the remote side. Successful remote
 * results are written into the local store before the method returns either the remote data or a
 * fresh local read. cacheAgentDetails keeps the current agent's profile in app preferences per org
 * id and rebuilds department rows through one content-provider batch, and reset drops the cached
 * singletons.
 */
package agent.database

import android.content.ContentProviderOperation
import android.content.Context
import android.net.Uri

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.provider.ZohoSupportRoomDB
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import network.NetworkUtils
import org.json.JSONObject
import agent2.Agents
import agentdata.AgentJsonParser
import agent.usecases.SyncListener
import app.data3.RecordRepository
import ai.result.ModuleFilter
import ai.result.Result2

/**
 * The private constructor means instances come only from getInstance.
 */
class AgentsRepository private constructor(context: Context) : RecordRepository(AgentJsonParser()) {

    //here the specific type of LocalDataSource and RemoteDataSource should be provided
    val localSyncer: AgentCursorProvider

    init{
        // The superclass holds the parser. It is cast here so that both data sources share the
        // same AgentJsonParser.
        val parser = parser as AgentJsonParser
        this.localRepository = AgentSearchDataSource.getOrCreate(ZohoSupportRoomDB.getInstance(context).agentDao(), parser)
        this.remoteRepository = AgentRepository.getOrCreate(context,parser)
        // This must run after localRepository is assigned, so the cursor provider reads the same
        // local source that this repository writes to.
        this.localSyncer = AgentCursorProvider(localRepository as AgentSearchDataSource)

    }

    /**
     * Queues, but does not apply, an insert that marks one department as enabled for a portal. The
     * caller runs it in its batch.
     */
    private fun addDepartmentInsert(operations: ArrayList<ContentProviderOperation>,
                                    portalId: String,
                                    departmentId: String,
                                    departmentName: String) {
        val insertData = ContentProviderOperation.newInsert(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI
        )
        insertData.withValue(
            "PORTALID",
            portalId
        )
        insertData.withValue(
            "DEPARTMENTID",
            departmentId
        )
        insertData.withValue(
            "DEPARTMENT_NAME",
            departmentName
        )
        insertData.withValue(
            "IS_USER_ENABLED",
            1
        )
        operations.add(insertData.build())
    }

    /**
     * Delegates to the local source's isAllInDepartment with the same ids, department and org.
     * Nothing is fetched remotely.
     */
    suspend fun saveLocalAgents(agentIds: List<String>, departmentId: String, orgId: String) =
        (localRepository as AgentSearchDataSource).isAllInDepartment(agentIds, departmentId, orgId)

    suspend fun fetchAgentsByIds(filter: ModuleFilter, ids: List<String>): Result2<List<Agents>> {
        // When offline, the remote repository is never called.
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        return (remoteRepository as AgentRepository).fetchAgentsByIds(filter, ids)
    }

    suspend fun fetchAllAgents(filter: ModuleFilter): Result2<List<Agents>> {
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        try {
            // Fetch the agents page by page and store every page locally
            val pageSize = 200
            // Pages are requested by offset. With 450 agents, requests at 0, 200 and 400 return
            // 200, 200 and 50, and the short page ends the loop. With exactly 400, a fourth
            // request at 400 comes back empty and ends it.
            var startIndex = 0
            while (true) {
                val remoteResult: Result2<List<Agents>> = (remoteRepository as AgentRepository).fetchAgentPage(filter, startIndex, pageSize)
                if (remoteResult !is Result2.Success) {
                    // The first failed page returns at once. Pages already synced stay in the
                    // local store.
                    return remoteResult
                }
                val agentsPage = remoteResult.data
                if (agentsPage.isEmpty()) {
                    break
                }
                (localRepository as AgentSearchDataSource).syncAgentList(agentsPage, filter)
                // The offset advances by the number of rows actually received, not by pageSize.
                startIndex += agentsPage.size
                if (agentsPage.size < pageSize) {
                    break
                }
            }
        } catch (exception: Exception) {
            // Exceptions from fetching or local syncing are turned into a Failure that carries the
            // exception message.
            return Result2.Failure(ErrorResponse.fromMessage(exception.message))
        }
        // The result is a fresh local read for the filter, not the pages gathered above, so it
        // reflects whatever the local store holds after syncing.
        @Suppress("UNCHECKED_CAST")
        return readLocal(filter) as Result2<List<Agents>>
    }

    /**
     * With remote true, the agent is loaded from the server with details. Otherwise only
     * department names are read from the local source.
     */
    suspend fun getAgents(filter: ModuleFilter, remote: Boolean): Result2<Agents> {
        val result = if (remote) {
            (remoteRepository as AgentRepository).loadAgentsWithDetails(filter)
        } else {
            (localRepository as AgentSearchDataSource).loadDepartmentNames(filter)
        }
        if (result is Result2.Success) {
            // Only remote successes are saved. Null channel mappings are saved as an empty list.
            if (remote) {
                (localRepository as AgentSearchDataSource).saveDepartmentRecords(
                        filter,
                        result.data.channelMappings?: listOf()
                )
            }
            return result
        }

        // Any result that is not a Success is handed back as a Failure.
        return result as Result2.Failure
    }

    suspend fun loadAgentById(id: String) = (localRepository as AgentSearchDataSource).findByName(id)

    suspend fun getLocalAgents(filter: ModuleFilter) = (localRepository as AgentSearchDataSource).fetchAgentList(filter)

    /**
     * Makes one sequential request per id with no connectivity check. The first failure discards
     * the agents collected so far, and an empty id list gives Success with an empty list.
     */
    suspend fun fetchAgentDetails(filter: ModuleFilter, ids: List<String>): Result2<List<Agents>> {
        val list = ArrayList<Agents>()
        for (id in ids) {
            val result = (remoteRepository as AgentRepository).fetchAgentRecord(filter, id, "agents")
            when (result) {
                is Result2.Success -> list.add(result.data)
                is Result2.Failure -> return Result2.Failure(ErrorResponse.fromMessage(result.error.message))
            }
        }
        return Result2.Success(list)
    }

    /**
     * The SyncListener is passed straight to the remote batch fetch.
     */
    suspend fun updateAgent(filter: ModuleFilter, listener: SyncListener) =
        (remoteRepository as AgentRepository).fetchBatchAgents(filter, listener)

    /**
     * With current false, nothing is fetched and the call goes to the local source's
     * deleteByFilter.
     */
    suspend fun fetchAgent(filter: ModuleFilter, current: Boolean) =
        if(current){
            if (NetworkUtils.isNetworkAvailable()) {
                (remoteRepository as AgentRepository).fetchAgentWithProfile(filter)
            } else{
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
            }
        } else{
            localRepository.deleteByFilter(filter)
        }

    /**
     * Each preference key is suffixed with the org id, so every org keeps its own profile values.
     */
    fun cacheAgentDetails(agent: Agents): Agents {
        val orgId = agent.orgId
        val orgIdString = orgId.toString()
        ViewUtils.setAppString("userPhotoUrl_$orgIdString", agent.photoUrl)
        ViewUtils.setAppString("userfullname_$orgIdString", agent.fullName)
        ViewUtils.setAppString("userAssigneeId_$orgIdString", agent.agentId.toString())
        ViewUtils.setAppString("timeZone_$orgIdString", agent.timeZone)
        ViewUtils.setAppString("userLocale_$orgIdString", agent.languageCode.toString())
        ViewUtils.setAppString("profileId_${agent.orgId}", agent.profileId)
        ViewUtils.setAppString("userEmail_${agent.orgId}", agent.email)

        // The "permissions" preference is one JSON object keyed by org id, and a missing value
        // starts as "{}". Only this org's entry is replaced, so other orgs' roles are kept.
        val permissionsJson = JSONObject(ViewUtils.getStringPref("permissions") ?: "{}")
        val roleJson = JSONObject().apply {
            put("roleId", agent.roleId)
            put("roleName", agent.roleName)
            put("profileId", agent.profileId)
            put("profileName", agent.profileName)
        }
        permissionsJson.put(orgIdString, roleJson)
        ViewUtils.setAppString("permissions", permissionsJson.toString())

        // The department ids stored here are the keys of the agent's permissions map.
        ViewUtils.setStringSet("associatedDepartmentIds_$orgIdString", agent.permissions?.keys)

        // With null or empty permissions, the department tables are left untouched.
        val permissions = agent.permissions ?: return agent

        if (permissions.isEmpty()) return agent

        // Enable the agent's departments, disable the other ones and delete the data stored for them
        val operations = ArrayList<ContentProviderOperation>()
        // Each map entry is a department id and its name, and each one is inserted as enabled for
        // this portal.
        agent.permissions?.forEach { (key, value) ->
            addDepartmentInsert(operations, orgIdString, key, value)
        }

        // For departments d1 and d2 this reads "PORTALID = ? AND DEPARTMENTID NOT IN (?,? )". It
        // matches this portal's departments that the agent no longer has.
        val selection =
            "PORTALID = ? AND DEPARTMENTID NOT IN (" + permissions.keys.joinToString(",") { "?" } + " )"
        // The org id comes first to fill the PORTALID placeholder, followed by the department ids
        // in the same order as the placeholders.
        val selectionArgs = arrayOf(orgIdString) + permissions.keys
        operations.add(
            ContentProviderOperation.newUpdate(
                SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI
            ).withSelection(selection, selectionArgs)
                .withValue(
                    "IS_USER_ENABLED",
                    "0"
                )
                .build()
        )

        // The same selection finds the departments about to be disabled. This query runs before
        // the batch is applied, so it sees the rows as they were before the inserts above.
        val mCRDb = AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
            arrayOf("DEPARTMENTID"),
            selection,
            selectionArgs,
            null
        )!!

        // When no other departments exist, only the inserts and the disable update are applied.
        if (mCRDb.count > 0) {
            val deptArrList = ArrayList<String>()
            while (mCRDb.moveToNext()) {
                deptArrList.add(mCRDb.getString(mCRDb.getColumnIndex("DEPARTMENTID")))
            }
            mCRDb.close()

            val deptSelection =
                "DEPARTMENTID IN ( " + ToastHelper.repeatJoin("?", deptArrList.size) + " )"
            // The arguments are reused by every delete below, so their order must match the
            // placeholders in deptSelection.
            val deptArgs =
                deptArrList.toTypedArray<String>()
            val deptTables = ArrayList<Uri>()
            deptTables.add(SupportDatabaseContract.SupportTemplatesColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.SupportCVRequestRelationColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.TimetrackingPreferencesColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.TimetrackingCostMappingsColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.DeptLevelPreferencesColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.StatusMappingNewColumns.CONTENT_URI)

            // Removes department-scoped rows from settings, templates and mapping tables for the
            // departments being disabled.
            for (uri in deptTables) operations.add(
                ContentProviderOperation.newDelete(uri).withSelection(
                    deptSelection,
                     deptArgs
                ).build()
            )
            deptTables.clear()

            deptTables.add(SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI)
            deptTables.add(SupportDatabaseContract.SupportThreadAttachmentsColumns.CONTENT_URI)

            // Thread info and attachment rows are selected through a selection that ViewUtils
            // builds from the department selection and the SupportThreadDetails table name.
            for (uri in deptTables) operations.add(
                ContentProviderOperation.newDelete(uri).withSelection(
                    ViewUtils.buildTableSelection(
                        deptSelection,
                        "SupportThreadDetails"
                    ), deptArgs
                ).build()
            )
            val threadSelection =
                ViewUtils.buildThreadSelection(deptSelection)
            operations.add(
                ContentProviderOperation.newDelete(SupportDatabaseContract.SupportCommentsColumns.CONTENT_URI)
                    .withSelection(threadSelection, deptArgs).build()
            )
            operations.add(
                ContentProviderOperation.newDelete(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI)
                    .withSelection(
                        ViewUtils.buildColumnSelection(
                            deptSelection,
                            "RECORDID"
                        ), deptArgs
                    ).build()
            )
            operations.add(
                ContentProviderOperation.newDelete(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI)
                    .withSelection(threadSelection, deptArgs).build()
            )
            // This is queued after the comment, custom field and attachment deletes, and the batch
            // runs operations in list order.
            operations.add(
                ContentProviderOperation.newDelete(SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI)
                    .withSelection(threadSelection, deptArgs).build()
            )
        } else {
            mCRDb.close()
        }

        // Apply batch operations
        AppConstants.instance.contentResolver.applyBatch(
            "com.zoho.support",
            operations
        )

        // The same agent object is returned, whichever path was taken.
        return agent
    }

    suspend fun refreshAgentList(filter: ModuleFilter): Result2<List<Agents>> {
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        // Before any of this, the online check means an offline call never touches either source.
        val remoteResult = (remoteRepository as AgentRepository).fetchAgentList(filter)
        if (remoteResult !is Result2.Success) {
            return remoteResult
        }

        (localRepository as AgentSearchDataSource).markUpdated(filter)
        (localRepository as AgentSearchDataSource).saveAgentRecords(remoteResult.data, filter)

        // The list is read back after the remote data is saved, so local merging and existing rows
        // are included.
        val localResult = getLocalAgents(filter)
        // If the local read fails, the remote list is returned.
        when (localResult) {
            is Result2.Failure -> return remoteResult
            is Result2.Success -> {
                // Prefer the local agents unless there are fewer of them or one lacks a full name
                val remoteSize = remoteResult.data.toList().size
                val localSize = localResult.data.toList().size
                // With 10 remote and 8 local agents, the remote list wins. With 10 local agents
                // that all have full names, the local list wins. If any local agent lacks a full
                // name, the remote list is returned. An empty local list reaches its branch only
                // when the remote list is empty too.
                return when {
                    localSize < remoteSize -> remoteResult
                    localResult.data.toList().isEmpty() -> Result2.Success(localResult.data.toList())
                    localResult.data.toList().all { !it.fullName.isNullOrEmpty() } -> Result2.Success(localResult.data.toList())
                    else -> remoteResult
                }
            }
        }
    }

    suspend fun syncAgentStatuses(filter: ModuleFilter): Result2<List<Agents>> {
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        // Agents are split by status below: non-ACTIVE ones go to syncAllAgents without the
        // filter, and ACTIVE ones are synced under the filter.
        val globalSyncResult = (remoteRepository as AgentRepository).syncAgents(filter)
        if (globalSyncResult !is Result2.Success) {
            return globalSyncResult
        }

        (localRepository as AgentSearchDataSource).syncAllAgents(
                globalSyncResult.data.filter { it.status != "ACTIVE" }
        )
        (localRepository as AgentSearchDataSource).syncAgentList(
                globalSyncResult.data.filter { it.status == "ACTIVE" },
                filter
        )
        // The full remote list is returned, including agents that are not ACTIVE.
        return globalSyncResult
    }

    companion object {
        /**
         * Volatile makes a published instance visible to other threads before they enter the lock.
         */
        @Volatile
        private var instance: AgentsRepository? = null

        fun getInstance(context: Context): AgentsRepository {
            // Double-checked locking builds at most one instance. A later context argument is
            // ignored once the instance exists.
            return instance ?: synchronized(this) {
                instance ?: AgentsRepository(context).also {
                    instance = it
                }
            }
        }

        /**
         * Clears this singleton and the two data-source singletons together, so the next
         * getInstance builds fresh, consistent ones.
         */
        fun reset() {
            instance = null
            AgentRepository.clearInstance()
            AgentSearchDataSource.clearInstance()
        }
    }

}
