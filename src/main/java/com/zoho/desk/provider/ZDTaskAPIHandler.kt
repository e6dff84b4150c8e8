package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tasks.ZDTaskList
import com.zoho.desk.provider.tasks.ZDTasksDetail
import desk.DeskApi

object ZDTaskAPIHandler {
    /**
     * Each handler object holds its own client from DeskApi(), set up on first use
     * of ZDTaskAPIHandler.
     */
    private val apiClient: DeskApi = DeskApi()

    /**
     * Create Task and associate with the specified department.
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the Task.
     * @param departmentId The ID of the Department to associate the Task with.
     * @param subject The subject of the Task.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTasksDetail]
     */
    fun createTask(callback: ZDCallback<ZDTasksDetail>, orgId: String, departmentId: String, subject: String, optionalParams: HashMap<String, Any>?){
        // departmentId and subject are the only required task fields. Every other field can only
        // come through optionalParams, which may be null.
        apiClient.createTask(callback, orgId, departmentId, subject, optionalParams)
    }

    /**
     * Retrieve the details of a specific Task.
     * ```
     *     ZDTaskAPIHandler.getTask(
     *         callback,
     *         orgId,
     *         taskId,
     *         null
     *     )
     * ```
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the Task.
     * @param taskId The ID of the Task to retrieve.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTasksDetail]
     */
    fun getTask(callback: ZDCallback<ZDTasksDetail>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?){
        // As the example shows, null is accepted for optionalParams when no extra options are
        // needed.
        apiClient.getTask(callback, orgId, taskId, optionalParams)
    }

    /**
     * Retrieve a list of all Tasks associated with the specified Ticket.
     *
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the Ticket.
     * @param ticketId The ID of the Ticket for which tasks are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTaskList]
     */
    fun getTasksByTicket(callback: ZDCallback<ZDTaskList>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?){
        // This call is scoped to one ticket, while listAllTasks covers the whole organization with
        // the same ZDTaskList result.
        apiClient.getTasksByTicket(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Retrieve a list of all Tasks associated with the specified Organization.
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID for which tasks are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTaskList]
     */
    fun listAllTasks(callback: ZDCallback<ZDTaskList>, orgId: String, optionalParams: HashMap<String, Any>?) {
        apiClient.listAllTasks(callback, orgId, optionalParams)
    }

    /**
     * Update the details of an existing Task.
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the Task.
     * @param taskId The ID of the Task to update.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDTasksDetail]
     */
    fun updateTask(callback: ZDCallback<ZDTasksDetail>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?){
        // Only taskId identifies the task, so the fields to change can only be supplied through
        // optionalParams.
        apiClient.updateTask(callback, orgId, taskId, optionalParams)
    }
}
