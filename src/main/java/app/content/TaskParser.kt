/*
 * Converts task data between the API's JSON and TaskModel in both directions. parseList walks an
 * array of task objects and turns JSON nulls into Kotlin nulls. It resolves the team, assignee and
 * contact sub-objects and builds one TaskModel for each entry that has an id. buildRequestBody
 * goes the other way: it writes either a partial body driven by the model's subtasks list or a
 * full body whose ticketId, reminder and layoutId also depend on the ModuleFilter.
 * parseSuccessfulIds reads a bulk-operation response and keeps the ids of the entries marked
 * successful.
 */
package app.content

import ai.result.ModuleFilter
import api.parser.RecordParser
import com.zoho.support.util.collapseWhitespace
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotEmpty
import media.AgentCache
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for task API responses.
 * Converts JSON responses into TaskModel objects.
 */
class TaskParser : RecordParser {

    /**
     * Entries without an id key are skipped, so the result can be shorter than the input array,
     * and an empty array gives an empty list. The isNull guards matter because optString on a JSON
     * null returns the text "null" rather than null. A missing key gives an empty string.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<TaskModel> {
        val tasks = ArrayList<TaskModel>()
        for (i in 0 until jsonArray.length()) {
            val taskJson = jsonArray.optJSONObject(i)
            if (taskJson.has("id")) {
                val taskId = taskJson.optString("id")
                val subject = taskJson.optString("subject")
                val category = if (!taskJson.isNull("category")) taskJson.optString("category") else null
                val status = taskJson.optString("status")
                val statusType = taskJson.optString("statusType")
                val dueDate = if (!taskJson.isNull("dueDate")) taskJson.optString("dueDate") else null
                val contactId = if (!taskJson.isNull("contactId")) taskJson.optString("contactId") else null
                val contactAccountId = taskJson.optJSONObject("contact")?.optString("accountId")
                val priority = taskJson.optString("priority")
                val ownerId = if (!taskJson.isNull("ownerId")) taskJson.optString("ownerId") else null
                val creatorId = taskJson.optString("creatorId")
                val createdTime = taskJson.optString("createdTime")
                // isNull is also true for a missing key, so an absent or null orgId falls back to
                // the filter's recordId as a string.
                val orgId = if (taskJson.isNull("orgId")) filter.recordId.toString() else taskJson.optString("orgId")
                val departmentId = taskJson.optString("departmentId")
                val layoutId = taskJson.optString("layoutId")
                val isSpam = taskJson.optBoolean("isSpam")
                val isCommented = taskJson.optBoolean("isCommented")
                val ticketId = if (!taskJson.isNull("ticketId")) taskJson.optString("ticketId") else null
                val description = if (!taskJson.isNull("description")) taskJson.optString("description") else null
                val reminder = if (!taskJson.isNull("reminder")) taskJson.optJSONArray("reminder")?.toString() else null
                val completedTime = if (!taskJson.isNull("completedTime")) taskJson.optString("completedTime") else null
                // Completion is not read from the JSON. It is derived from completedTime, so a
                // null or empty completedTime means not completed.
                val isCompleted = isNotEmpty(completedTime)
                val modifiedTime = taskJson.optString("modifiedTime")
                // Joins the first and last name with one space. If modifiedBy is absent or not an
                // object, the result is the empty string.
                val modifiedBy = taskJson.optJSONObject("modifiedBy")?.let {
                    it.optString("firstName") + " " + it.optString("lastName") } ?: ""

                // The team object, when present, overrides the plain teamId field
                val teamJson = if (!taskJson.isNull("team")) taskJson.optJSONObject("team") else null
                var teamId = if (!taskJson.isNull("teamId")) taskJson.optString("teamId") else null
                var teamName: String? = null
                if (teamJson != null) {
                    teamId = teamJson.optString("id")
                    // teamName stays null unless a team object is present and its name is not
                    // null.
                    teamName = if (teamJson.isNull("name")) null else teamJson.optString("name")
                }

                val contactObj = if (taskJson.isNull("contact")) null else taskJson.optJSONObject("contact")
                val customFields = if (taskJson.isNull("cf")) null else taskJson.optJSONObject("cf")
                val assigneeObj = if (taskJson.isNull("assignee")) null else taskJson.optJSONObject("assignee")
                var assigneeName: String? = null
                var photoUrl: String? = null
                // The assignee, not ownerId, supplies ownerName and ownerPhotoUrl. With no
                // assignee, both become empty strings in the model.
                if (assigneeObj != null) {
                    assigneeName = (assigneeObj.optString("firstName") + "  " + assigneeObj.optString("lastName")).collapseWhitespace()
                    // The raw photoURL is not stored as is. The value kept in ownerPhotoUrl is
                    // whatever the shared AgentCache instance returns for it.
                    photoUrl = AgentCache.instance.resolvePhotoUrl(assigneeObj.optString("photoURL"))
                }
                val ticketObj = if (taskJson.isNull("ticket")) null else taskJson.optJSONObject("ticket")

                // creatorName is always blank here. ownerId, creatorId and teamId are converted
                // with toLong, which throws NumberFormatException on non-numeric text. accountId
                // uses toLongOrNull, so a missing or non-numeric contact.accountId becomes null.
                // contactId is null when it is absent, JSON null or empty per isEmpty2.
                val task = TaskModel(
                    taskId = taskId,
                    subject = subject,
                    ticketId = ticketId,
                    ownerId = ownerId?.toLong(),
                    creatorId = creatorId.toLong(),
                    creatorName = "",
                    teamId = teamId?.toLong(),
                    contactId = if (isEmpty2(contactId) || contactId == null) null else contactId.toLong(),
                    orgId = orgId,
                    departmentId = departmentId,
                    layoutId = layoutId,
                    modifiedTime = modifiedTime,
                    completedTime = completedTime ?: "",
                    dueDate = dueDate,
                    description = description,
                    priority = priority,
                    isCommented = isCommented,
                    createdTime = createdTime,
                    category = category,
                    status = status,
                    statusType = statusType,
                    isCompleted = isCompleted,
                    modifiedBy = modifiedBy,
                    ownerName = assigneeName ?: "",
                    ownerPhotoUrl = photoUrl ?: "",
                    teamName = teamName,
                    isSpam = isSpam,
                    reminder = reminder,
                    ticketJson = ticketObj?.toString(),
                    accountId = contactAccountId?.toLongOrNull()
                )
                // The raw contact and cf objects are attached after construction through mutable
                // properties. buildRequestBody later sends customFields back under the cf key.
                task.extraJson = contactObj
                task.customFields = customFields
                tasks.add(task)
            }
        }
        return tasks
    }

    /**
     * Builds a JSON request body string for creating or updating a task.
     */
    fun buildRequestBody(item: TaskModel, filter: ModuleFilter): String {
        val json = JSONObject()

        // A non-null subtasks list selects the partial body. Only the names teamId, ownerId,
        // status and dueDate are acted on, and any other name is ignored. Null teamId, null
        // ownerId or an empty dueDate are sent as explicit JSON null. For example, subtasks
        // ["status"] yields a body holding only status.
        if (item.subtasks != null) {
            // Only the listed fields are sent; the list is cleared afterwards
            if (item.subtasks != null) {
                for (field in item.subtasks!!) {
                    when (field) {
                        "teamId" -> {
                            if (item.teamId != null) json.put("teamId", item.teamId!!.toString())
                            else json.put("teamId", JSONObject.NULL)
                        }
                        "ownerId" -> {
                            if (item.ownerId != null) json.put("ownerId", item.ownerId!!.toLong())
                            else json.put("ownerId", JSONObject.NULL)
                        }
                        "status" -> json.put("status", item.status)
                        "dueDate" -> json.put("dueDate", if (isNotEmpty(item.dueDate)) item.dueDate else JSONObject.NULL)
                    }
                }
            }
            // This mutates the caller's model, so a second call with the same item builds the full
            // body instead.
            item.subtasks = null
        } else {
            // ticketId is resolved in order. A non-empty id other than "0" is sent as is, and "0"
            // sends JSON null. With no ticketId, filter.modifiedAt is sent as ticketId when it is
            // non-zero and relatedModuleName is neither CONTACTS nor ACCOUNTS. Otherwise the key
            // is omitted.
            if (isNotEmpty(item.ticketId) && item.ticketId != "0") {
                json.put("ticketId", item.ticketId)
            } else if (item.ticketId == "0") {
                json.put("ticketId", JSONObject.NULL)
            } else if (filter.modifiedAt != 0L &&
                filter.relatedModuleName != "CONTACTS" &&
                filter.relatedModuleName != "ACCOUNTS"
            ) {
                json.put("ticketId", filter.modifiedAt.toString())
            }

            json.put("subject", item.subject)
            if (item.description != null) json.put("description", item.description)
            json.put("departmentId", item.departmentId)
            // A null category is sent as an empty string rather than being left out.
            if (item.category != null) json.put("category", item.category)
            else json.put("category", "")
            json.put("priority", item.priority)
            json.put("status", item.status)
            if (item.customFields != null) json.put("cf", item.customFields)
            if (item.ownerId != null) json.put("ownerId", item.ownerId.toString())
            else json.put("ownerId", JSONObject.NULL)
            if (item.contactId != null) json.put("contactId", item.contactId.toString())
            else json.put("contactId", JSONObject.NULL)
            // A teamId of null or 0 both produce JSON null. Only a non-zero id is sent, and it is
            // sent as a string.
            if (item.teamId == null) json.put("teamId", JSONObject.NULL)
            else if (item.teamId != 0L) json.put("teamId", item.teamId.toString())
            else json.put("teamId", JSONObject.NULL)

            // The reminder text must parse as a JSON array, or the JSONArray constructor throws
            // JSONException. A non-empty array is sent as an array. Otherwise, when
            // filter.hasFlag(10) holds, the text "[]" is sent as a string. In every other case
            // reminder is left out.
            if (isNotEmpty(item.reminder) && JSONArray(item.reminder).length() != 0) {
                json.put("reminder", JSONArray(item.reminder))
            } else if (filter.hasFlag(10)) {
                json.put("reminder", JSONArray().toString())
            }

            if (filter.layoutId != null) json.put("layoutId", filter.layoutId)
            // JSONObject.put with a null value removes the key, so a null dueDate is omitted from
            // the full body rather than sent as JSON null.
            json.put("dueDate", item.dueDate)
        }

        return json.toString()
    }

    /**
     * Throws JSONException when the response is not a JSON object, and returns an empty list when
     * results is missing. An entry counts only if success is true and its id is non-empty. For
     * example, results [{success:true,id:"5"},{success:false,id:"6"},{success:true,id:""}] returns
     * ["5"].
     */
    fun parseSuccessfulIds(response: String): List<CharSequence> {
        val successIds = ArrayList<CharSequence>()
        val resultsArray = JSONObject(response).optJSONArray("results")
        if (resultsArray != null) {
            for (i in 0 until resultsArray.length()) {
                val resultObj = resultsArray.optJSONObject(i)
                if (resultObj != null && resultObj.optBoolean("success", false)) {
                    val id = resultObj.optString("id")
                    if (id.length > 0) successIds.add(id)
                }
            }
        }
        return successIds
    }
}
