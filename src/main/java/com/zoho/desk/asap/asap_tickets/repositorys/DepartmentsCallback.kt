/*
 * Turns a downloaded department list into DepartmentEntity objects, filtered by any department id
 * stored in repository.prefUtil. It then syncs them to the department DAO, appends them to
 * repository.departments and hands them to onSuccess. On exception, the failure is reported first
 * and the stored departments are deleted afterwards.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Department
import com.zoho.desk.asap.api.response.DepartmentsList
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity

class DepartmentsCallback(
    private val repository: TicketsRepository,
    private val onSuccess: (ArrayList<DepartmentEntity>) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.DepartmensCallback {
    override fun onDepartmentsDownloaded(response: DepartmentsList) {
        val departments = ArrayList<Department>()
        val list = response.data
        // If prefUtil is null, deptId is null and every downloaded department is kept.
        val deptId: String? = repository.prefUtil?.getDepartmentId()
        if (!TextUtils.isEmpty(deptId)) {
            // only the first department matching the configured one is kept
            for (dept in list!!) {
                if (repository.prefUtil?.getDepartmentId() == dept.id.toString()) {
                    departments.add(dept)
                    break
                }
            }
        } else {
            departments.addAll(list!!)
        }
        // Round-trips through Gson JSON to copy each Department into a DepartmentEntity by
        // matching field names.
        val entities = repository.gson.fromJson(repository.gson.toJson(departments), object : TypeToken<ArrayList<DepartmentEntity>>() {}.type) as ArrayList<DepartmentEntity>
        repository.database.getDepartmentDao().departmentsSync(entities)
        repository.departments.addAll(entities)
        onSuccess(entities)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
        repository.database.getDepartmentDao().deleteDepartments()
    }
}
