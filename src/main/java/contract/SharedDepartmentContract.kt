/*
 * Extends Presenter with the operations a share-department screen calls: editing shared
 * departments by id and list index, changing access types, agents and teams, saving, restoring
 * from a Bundle and loading.
 */
package contract

import android.os.Bundle
import android.view.View
import app.provider.Presenter
import app.sharing.SelectionGroup

/**
 * The share-department presenter (app.ellalix.SharedDepartmentPresenter): the departments a ticket
 * is shared with, their access types and the agents and teams inside each.
 */
interface SharedDepartmentContract : Presenter {
    fun hasUnsavedChanges(): Boolean

    /**
     * Either list may be null, so implementations have to decide how a null compares with an empty
     * or filled list.
     */
    fun areListsDifferent(
        previousDepartments: ArrayList<SelectionGroup>?,
        currentDepartments: ArrayList<SelectionGroup>?
    ): Boolean

    fun updateAccessType(sharedDepartmentId: String, index: Int, sharedAccessType: String)

    fun removeDepartment(view: View, sharedDepartmentId: String, deptIndex: Int, isToRemove: Boolean)

    fun saveChanges()

    fun updateAgentsAndTeams(
        depts: ArrayList<SelectionGroup>?,
        deptIndex: Int,
        agentList: ArrayList<String>,
        teamList: ArrayList<String>
    )

    fun addDepartment(sharedDepartmentId: String, accessType: String, departmentName: String)

    /**
     * The Bundle may be null, yet the declared return type is a non-null list.
     */
    fun restoreState(instanceState: Bundle?): ArrayList<SelectionGroup>

    fun loadSharedDepartments(isFromSharedView: Boolean, isFromAllDepartments: Boolean)

    /**
     * The current list may be null; the result is a plain count for the given department id.
     */
    fun getRemainingSlots(currentList: ArrayList<SelectionGroup>?, departmentId: String): Int

    fun parseTransitionOwners(input: String?): ArrayList<String>
}
