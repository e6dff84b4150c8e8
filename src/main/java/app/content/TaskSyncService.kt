/*
 * Reads, saves and enriches task records through a ContentRepository and the custom-field handling
 * of its CustomFieldDao superclass. The save paths fill in owner and team names through
 * AgentCache, store the task and write its custom field values; runTaskSync also pushes any
 * attached contact JSON back through a use case. The read paths do the reverse: deleteByFilter
 * loads one task, and updateByFilter loads a page or a saved view. Each task read is given contact
 * JSON, custom fields from the content provider and a department name in lastAction. One shared
 * instance comes from getInstance and lasts until clearInstance drops it.
 */
package app.content

import media.AgentCache
import app.tickets.TicketUseCase
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.isEmpty2
import contacts2.ContactDetail
import contacts2.SaveCustomerUseCase
import app.customer.CustomerListModel
import app.data3.CustomFieldDao
import app.actionmode.ModuleFilterHelper
import org.json.JSONObject
import app.provider.AppProviders
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.UseCaseExecutor
import app.comments.remote.ModuleViewRepository

/**
 * The constructor is private, so callers go through getInstance; both arguments are also handed to
 * the superclass.
 */
class TaskSyncService private constructor(
    taskDao: ContentRepository,
    taskParser: TaskParser,
) : CustomFieldDao(taskDao, taskParser) {
    private val taskDao: ContentRepository = taskDao
    /**
     * Resolved once at construction and used only to turn a view id into an ordered list of task
     * ids in updateByFilter.
     */
    private val viewRepository: ModuleViewRepository = AppProviders.ServiceProvider.getLoggingService()

    /**
     * The entity is cast to TaskModel, so passing any other EntityBase throws ClassCastException.
     */
    override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<*> {
        return runTaskSync(entity as TaskModel, filter)
    }

    override suspend fun saveRecords(entity: EntityBase, filter: ModuleFilter): Result2<*> {
        return runTaskSyncWithContacts(entity as TaskModel, filter)
    }

    /**
     * All tasks are saved in one call, then the contact JSON of each task that has both a
     * contactId and extraJson is pushed; the input is returned unchanged.
     */
    override suspend fun fetchByIds(
        entities: Iterable<*>,
        filter: ModuleFilter,
    ): Result2<*> {
        taskDao.saveAll(entities.filterIsInstance<TaskModel>())
        val iterator = entities.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next() as TaskModel
            if (task.contactId != null && task.extraJson != null) {
                this.pushContact(task.extraJson!!, filter)
            }
        }
        return Result2.Success(entities)
    }

    /**
     * A nonzero entityId goes to clearHistory. Otherwise modifiedAt is the key, and
     * relatedModuleName picks the call: CONTACTS passes it as markRead's second argument, ACCOUNTS
     * as the first, and any other module passes it as a string to removeBookmark. When both ids
     * are 0 the result is NOT_FOUND.
     */
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<*> {
        if (filter.entityId == 0L) {
            if (filter.modifiedAt == 0L) {
                return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
            val moduleName = filter.relatedModuleName
            if (moduleName == "CONTACTS") {
                taskDao.markRead(null, filter.modifiedAt)
            } else if (moduleName == "ACCOUNTS") {
                taskDao.markRead(filter.modifiedAt, null)
            } else {
                taskDao.removeBookmark(filter.modifiedAt.toString())
            }
            return Result2.Success(true)
        }
        taskDao.clearHistory(filter.entityId.toString())
        return Result2.Success(true)
    }

    /**
     * Loads a single task by entityId and returns NOT_FOUND when there is none. Otherwise it
     * attaches contact JSON, with a null contactId sent as 0, and custom fields from provider rows
     * whose RECORDID equals the taskId. The department name goes into lastAction.
     */
    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<*> {
        val entityId = filter.entityId
        val task = taskDao.openReader(entityId.toString())
            ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        val recordId = filter.recordId
        val contactId: Long? = task.contactId
        task.extraJson = this.fetchContact(recordId, contactId ?: 0L)
        AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI, null, "RECORDID =? ", arrayOf(task.taskId), null,
        ).use { cursor ->
            val json = JSONObject()
            this.readCustomFields(cursor, json, filter)
            task.customFields = json
        }
        task.lastAction = this.getDepartmentName(task.departmentId)
        return Result2.Success(task)
    }

    /**
     * Builds a two-bit mask from the filter. Flag 8 sets 1 and flag 4 adds 2, so a filter with
     * both gives 3 and one with neither gives 0.
     */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<*> {
        var flags = 0
        if (filter.hasFlag(8)) {
            flags = 1
        }
        if (filter.hasFlag(4)) {
            flags += 2
        }
        val tasks: List<*>
        // With no view id, the helper picks either the id-pair queries or the string-keyed queries
        // based on the related module name.
        if (filter.viewId.isEmpty()) {
            tasks = ModuleFilterHelper.selectModuleList(
                filter.relatedModuleName,
                {
                    this.fetchTasksPaged(filter, flags)
                },
                {
                    this.fetchTasksPagedByString(filter, flags)
                },
            )
        } else {
            val viewFilter = ModuleFilter(
                filter.recordId,
                filter.viewId.toLong(),
                filter.ownerId,
                Module.TASKS,
            )
            // The page number is passed one lower, so count 1 becomes 0. A type of 0 falls back to
            // a page size of 500.
            viewFilter.count = filter.count - 1
            val pageSize = filter.type
            viewFilter.type = if (pageSize == 0) 500 else filter.type
            val ids = this.viewRepository.findViews(viewFilter) as List<*>
            // All tasks for the view's ids are fetched in one batch. The loop below then does a
            // linear search per id, so the cost grows with ids times tasks.
            val viewTasks = taskDao.filterIds(ids.map { (it as Number).toLong() }) as List<*>
            // Keep the view's order: the first task matching each id, ids without a task are skipped
            val list = ArrayList<TaskModel>()
            for (id in ids) {
                val taskId = (id as Number).toLong()
                val match = viewTasks.firstOrNull { (it as TaskModel).taskId.toLong() == taskId } as TaskModel?
                if (match != null) {
                    list.add(match)
                }
            }
            tasks = list
        }
        // Every task in the list gets the same enrichment as deleteByFilter: one contact use-case
        // call and two provider queries per task.
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next() as TaskModel
            val recordId = filter.recordId
            val contactId: Long? = task.contactId
            task.extraJson = this.fetchContact(recordId, contactId ?: 0L)
            AppConstants.instance.contentResolver.query(
                SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI, null, "RECORDID =? ", arrayOf(task.taskId), null,
            ).use { cursor ->
                val json = JSONObject()
                this.readCustomFields(cursor, json, filter)
                task.customFields = json
            }
            task.lastAction = this.getDepartmentName(task.departmentId)
        }
        return Result2.Success(tasks)
    }

    /**
     * Turns the related module and modifiedAt into a customer id and an account id. Flag 1 is
     * checked before flag 2, so it wins when both are set. With neither flag set, findComments is
     * used. The page size defaults to 500 when type is 0.
     */
    private fun fetchTasksPaged(
        filter: ModuleFilter,
        flags: Int,
    ): List<*> {
        val pair = ModuleFilterHelper.customerAndAccountIds(filter.relatedModuleName, filter.modifiedAt)
        val customerId = pair.first
        val accountId = pair.second
        return if (filter.hasFlag(1)) {
            taskDao.findPages(
                customerId,
                accountId,
                if (filter.type == 0) 500 else filter.type,
                filter.count - 1,
                flags,
            )
        } else if (filter.hasFlag(2)) {
            taskDao.findChapters(
                customerId,
                accountId,
                if (filter.type == 0) 500 else filter.type,
                filter.count - 1,
                flags,
            )
        } else {
            taskDao.findComments(
                customerId,
                accountId,
                if (filter.type == 0) 500 else filter.type,
                filter.count - 1,
                flags,
            )
        }
    }

    /**
     * Uses the same flag order and paging as fetchTasksPaged, but passes modifiedAt as a string
     * key instead of an id pair.
     */
    private fun fetchTasksPagedByString(
        filter: ModuleFilter,
        flags: Int,
    ): List<*> {
        val type = filter.type
        val pageSize = if (type != 0) filter.type else 500
        return if (filter.hasFlag(1)) {
            taskDao.searchTitles(
                filter.modifiedAt.toString(),
                pageSize,
                filter.count - 1,
                flags,
            )
        } else if (filter.hasFlag(2)) {
            taskDao.loadPreviews(
                filter.modifiedAt.toString(),
                pageSize,
                filter.count - 1,
                flags,
            )
        } else {
            taskDao.loadThumbnails(
                filter.modifiedAt.toString(),
                pageSize,
                filter.count - 1,
                flags,
            )
        }
    }

    /**
     * Returns DEPARTMENT_NAME from the first matching row. The result is null when the query
     * returns no cursor or no rows.
     */
    private fun getDepartmentName(departmentId: String?): String? {
        val cursor = AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
            null,
            "DEPARTMENTID =?",
            arrayOf(departmentId),
            null,
        )
        var name: String? = null
        if (cursor != null) {
            cursor.use {
                if (cursor.moveToFirst()) {
                    name =
                        cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
                }
            }
        }
        return name
    }

    /**
     * Wraps the JSON in a CONTACTS save request and runs it through the executor with the use case
     * from createScheduleUseCase. The result is not checked.
     */
    private suspend fun pushContact(json: JSONObject, filter: ModuleFilter) {
        val value = SaveCustomerUseCase.RequestValue(
            filter.recordId,
            Module.CONTACTS,
            json,
        )
        UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.createScheduleUseCase(), value,
        )
    }

    /**
     * Callers pass the record id and the task's contactId, or 0 when it is null. Only a Success
     * result yields JSON; any other result gives null.
     */
    private suspend fun fetchContact(id: Long, accountId: Long): JSONObject? {
        return when (val result = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.createContactDetailUseCase(),
            ContactDetail.RequestValues(id, accountId, Module.CONTACTS),
        )) {
            is Result2.Success<*> -> {
                this.toContactJson((result.data as ContactDetail.ResponseValue).model)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Both contactId and modelId carry customerId. org.json's put removes a key when the value is
     * null, so null fields are absent from the result.
     */
    private fun toContactJson(contact: CustomerListModel): JSONObject {
        val json = JSONObject()
        json.put("fullName", contact.name)
        json.put("firstName", contact.firstName)
        json.put("lastName", contact.lastName)
        json.put("phone", contact.contactNumber)
        json.put("contactId", contact.customerId)
        json.put("email", contact.primaryEmailId)
        json.put("modelId", contact.customerId)
        json.put("type", contact.type)
        json.put("accountId", contact.associatedCustomerId)
        json.put("photoUrl", contact.photoUrl)
        json.put("mobile", contact.mobile)
        return json
    }

    /**
     * Owner and team are looked up only when their names are still empty. An unknown agent leaves
     * both owner fields as empty strings. A lookup exception is printed and swallowed, so the task
     * is still stored with sendRequest, its custom fields are written, and any extraJson is
     * pushed.
     */
    suspend fun runTaskSync(task: TaskModel, filter: ModuleFilter): Result2<*> {
        try {
            if (task.ownerId != null && isEmpty2(task.ownerName)) {
                val agent =
                    AgentCache
                        .fetchAgent(task.ownerId, filter.recordId)
                if (agent != null) {
                    task.ownerName = agent.fullName ?: ""
                    task.ownerPhotoUrl = agent.photoUrl ?: ""
                } else {
                    task.ownerName = ""
                    task.ownerPhotoUrl = ""
                }
            }
            if (task.teamId != null && isEmpty2(task.teamName)) {
                val name = AgentCache.fetchTeamName(task.teamId!!, filter.recordId)
                task.teamName = name
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        taskDao.sendRequest(task)
        this.insertFieldValues(
            task.customFields,
            filter.recordId.toString(),
            filter.ownerId.toString(),
            filter.module.name,
            task.taskId,
        )
        val json = task.extraJson
        if (json != null) {
            this.pushContact(json, filter)
        }
        return Result2.Success(task)
    }

    /**
     * Unlike runTaskSync, this refreshes the owner and team every time and reloads the contact
     * JSON. If a lookup throws, the fields after the failing step keep their old values. A
     * non-success contact result sets extraJson to null. The task is stored with updateItem, and
     * no contact is pushed.
     */
    suspend fun runTaskSyncWithContacts(task: TaskModel, filter: ModuleFilter): Result2<*> {
        try {
            if (task.ownerId != null) {
                val agent =
                    AgentCache
                        .fetchAgent(task.ownerId, filter.recordId)
                if (agent != null) {
                    task.ownerName = agent.fullName ?: ""
                    task.ownerPhotoUrl = agent.photoUrl ?: ""
                } else {
                    task.ownerName = ""
                    task.ownerPhotoUrl = ""
                }
            }
            if (task.teamId != null) {
                task.teamName =
                    AgentCache.fetchTeamName(task.teamId!!, filter.recordId)
            }
            val json = this.fetchContact(filter.recordId, task.contactId ?: 0L)
            task.extraJson = json
        } catch (e: Exception) {
            e.printStackTrace()
        }
        taskDao.updateItem(task)
        this.insertFieldValues(
            task.customFields,
            filter.recordId.toString(),
            filter.ownerId.toString(),
            filter.module.name,
            task.taskId,
        )
        return Result2.Success(task)
    }

    /**
     * Returns the stored task for this id, or null when the repository has none.
     */
    fun getTask(taskId: String): TaskModel? {
        return taskDao.openReader(taskId)
    }

    /**
     * Sets one assignee's id, name and photo on all the given tasks in a single repository call.
     */
    fun assignTasks(taskIds: List<Long>, assignee: TicketUseCase.Assignee) {
        val assigneeName = assignee.assigneeName
        taskDao.updateOwner(
            taskIds,
            assignee.assigneeId,
            assigneeName,
            assignee.assigneePhotoUrl,
        )
    }

    fun moveTasks(taskIds: List<Long>, assignee: String?, assigneePhotoUrl: String?) {
        // The repository takes the name first, then the ids, then the photo, which differs from
        // this method's parameter order.
        taskDao.saveItems(assignee, taskIds, assigneePhotoUrl)
    }

    companion object {

        /**
         * Volatile, so the unlocked read in getInstance sees a fully built instance written by
         * another thread.
         */
        @Volatile
        private var instance: TaskSyncService? = null

        /**
         * Uses double-checked locking: a fast path without the lock, then a recheck inside it.
         * Once an instance exists the arguments are ignored, even if they differ from the ones it
         * was built with.
         */
        fun getInstance(taskDao: ContentRepository, taskParser: TaskParser): TaskSyncService {
            val existing = instance
            if (existing != null) {
                return existing
            }
            val created: TaskSyncService
            synchronized(this) {
                created = instance ?: TaskSyncService(taskDao, taskParser)
                instance = created
            }
            return created
        }

        /**
         * After this, the next getInstance call builds a new service with the arguments it is
         * given.
         */
        fun clearInstance() {
            instance = null
        }
    }
}
