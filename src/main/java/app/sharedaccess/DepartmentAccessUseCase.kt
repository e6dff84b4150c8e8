/*
 * Works out which kind of shared access applies to a department for a case. It asks
 * SharedDepartmentsRepo for the department list and reduces it to one access type, the list size
 * and the department that type came from. perform casts the generic parameter to RequestValues and
 * starts the load. The nested DepartmentAccessCallback receives the list asynchronously and
 * reports exactly one onSuccess or onError on the task's callback. Search across all departments
 * takes its own path, which also reads the associated department ids saved in preferences for the
 * portal.
 */
package app.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.prefs.SessionPrefs
import app.provider.BackgroundTask
import app.sharing.SelectionGroup
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtils
import portal.sharedaccess.SharedDepartmentsRepo

class DepartmentAccessUseCase(private val sharedDepartmentsRepo: SharedDepartmentsRepo) :
    BackgroundTask() {

    /**
     * Passing any other TaskParam type makes this cast throw ClassCastException.
     */
    override fun perform(param: TaskParam) = perform(param as RequestValues)

    fun perform(requestValues: RequestValues) {
        fetchDepartmentAccess(requestValues)
    }

   protected fun fetchDepartmentAccess(requestValues: RequestValues) {
        val callback: DepartmentAccessCallback =
            DepartmentAccessCallback(
                requestValues,
                this
            )
        // The two flags are fixed to true and false, in the positions where
        // SharedDepartmentsUseCase passes isFromSharedView and isFromAllDepartments, so the
        // request's own isFromSharedView is not used here.
        sharedDepartmentsRepo.loadDepartments(
            requestValues.portalId,
            requestValues.caseId,
            requestValues.departmentId,
            true,
            false,
            callback
        )
    }

     /**
      * Declared without inner, so it cannot reach the outer task's callback directly and takes the
      * task as a constructor argument instead.
      */
     class DepartmentAccessCallback(private val requestValues: RequestValues, private val departmentAccessUseCase: DepartmentAccessUseCase) :
            NoOpCallback() {
            private fun handleDepartments(list: List<SelectionGroup>?) {
                // A null or empty list is reported as UNKNOWN_ERROR, so every branch below can
                // rely on at least one group.
                if(list == null || list.isNullOrEmpty()){
                    departmentAccessUseCase.callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                    return
                }
                // The first lookup wins outright: a group whose departmentId matches the request
                // department stored in SessionPrefs is reported with its own access type.
                if (requestValues.isFromAllDepartmentSearch) {
                    // "_NONE_" means no associated group has been seen yet; it remains the result,
                    // with a null department id, when no group in the list is associated.
                    var sharedAccessType = "_NONE_"
                    var sharedDepartmentId: String? = null
                    for (i in list.indices) {
                        val selectionGroup = list[i]
                        val currentAccessType = selectionGroup.accessType
                        val departmentId = selectionGroup.departmentId
                        if (departmentId.equals(SessionPrefs.getRequestDepartmentId())) {
                            departmentAccessUseCase.callback.onSuccess(ResponseValues(
                                currentAccessType,
                                list.size,
                                departmentId
                            ))
                            return
                        }
                    }

                    // The preference key is the fixed prefix joined with the portal id, e.g.
                    // portal 42 reads associatedDepartmentIds_42.
                    val accessDepartmentIdSet = AppUtils.getStringSetPref("associatedDepartmentIds_" + requestValues.portalId) as Set<String>
                    // If the requested department is itself associated, the result is "_NONE_" for
                    // that department, reported before any combining.
                    if (accessDepartmentIdSet.contains(requestValues.departmentId)) {
                        departmentAccessUseCase.callback.onSuccess(ResponseValues(
                            "_NONE_",
                            list.size,
                            requestValues.departmentId
                        ))
                        return
                    }
                    // Combine the access types of the associated departments, preferring READ_WRITE, then RESTRICTED_ACCESS
                    for (i in list.indices) {
                        val selectionGroup = list.get(i)
                        val sharedAccess = selectionGroup.accessType
                        val departmentId = selectionGroup.departmentId
                        if (accessDepartmentIdSet.contains(departmentId)) {
                            // Example with A READ_ONLY, B RESTRICTED_ACCESS, C READ_WRITE, all
                            // associated: A gives READ_ONLY/A, B gives RESTRICTED_ACCESS/B, C
                            // gives READ_WRITE/C. With A READ_WRITE then B READ_ONLY the type
                            // stays READ_WRITE and the id stays A.
                            if (sharedAccess == "RESTRICTED_ACCESS" && sharedAccessType == "READ_ONLY" || sharedAccess == "READ_ONLY" && sharedAccessType == "RESTRICTED_ACCESS") {
                                sharedAccessType = "RESTRICTED_ACCESS"
                                sharedDepartmentId = departmentId
                            } else if (sharedAccess == "RESTRICTED_ACCESS" && sharedAccessType == "READ_WRITE"
                                || sharedAccess == "READ_ONLY" && sharedAccessType == "READ_WRITE"
                                || sharedAccess == "READ_WRITE" && sharedAccessType == "RESTRICTED_ACCESS"
                                || sharedAccess == "READ_WRITE" && sharedAccessType == "READ_ONLY"
                            ) {
                                // The id changes only when READ_WRITE first appears, so the
                                // department that first granted read-write stays the reported one.
                                if (sharedAccessType != "READ_WRITE") {
                                    sharedDepartmentId = departmentId
                                }
                                sharedAccessType = "READ_WRITE"
                            } else {
                                // Default case handling
                                if (sharedAccessType == "_NONE_") {
                                    sharedAccessType = sharedAccess
                                    sharedDepartmentId = departmentId
                                }
                            }
                        }
                    }
                    // sharedCount is the size of the whole returned list, not the number of
                    // associated groups.
                    departmentAccessUseCase.callback.onSuccess(ResponseValues(
                        sharedAccessType,
                        list.size,
                        sharedDepartmentId
                    ))
                    return
                }
                // Outside all-department search, only the session's request department is looked
                // for, and the associated-id preference is never read.
                for (i in list.indices) {
                    val selectionGroup = list.get(i)
                    val sharedAccess = selectionGroup.accessType
                    val templateDeptId = selectionGroup.departmentId
                    if (templateDeptId.equals(SessionPrefs.getRequestDepartmentId())) {
                        departmentAccessUseCase.callback.onSuccess(ResponseValues(
                            sharedAccess,
                            list.size,
                            templateDeptId
                        ))
                        return
                    }
                }
                // With no match, the result is "_NONE_" with the session's request department id,
                // which may differ from requestValues.departmentId.
                departmentAccessUseCase.callback.onSuccess(ResponseValues(
                    "_NONE_",
                    list.size,
                    SessionPrefs.getRequestDepartmentId()
                ))
            }

            /**
             * The output is cast to a nullable list; a null one ends in the UNKNOWN_ERROR branch
             * of handleDepartments.
             */
            override fun onResult(output: Any?) {
                handleDepartments(output as List<SelectionGroup>?)
            }

         /**
          * Forwards the error to the task's callback before letting NoOpCallback run its own
          * handling.
          */
         override fun onError(errorResult: ErrorResult) {
             departmentAccessUseCase.callback.onError(errorResult)
             super.onError(errorResult)
         }
     }


    /**
     * portalId also keys the associated-department preference; isFromSharedView is carried but not
     * read by this task.
     */
    data class RequestValues(
        val portalId: String,
        val departmentId: String,
        val caseId: String,
        val isFromAllDepartmentSearch: Boolean,
        val isFromSharedView: Boolean
    ) : TaskParam

    /**
     * sharedDepartmentId can be null when the combining loop finds no associated group.
     */
    data class ResponseValues(
        val sharedAccessType: String,
        val sharedCount: Int,
        val sharedDepartmentId: String?
    ) : TaskResult

}
