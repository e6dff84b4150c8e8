/*
 * Local cache of departments: abstract insert, delete and lookup by department id, plus a sync
 * that clears the table before refilling it.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;

import java.util.List;

public abstract class DepartmentDAO {

    public abstract void insertDepartments(List<DepartmentEntity> departmentEntityArrayList);

    public abstract void deleteDepartments();

    public abstract DepartmentEntity getDeptNameInCustPortal(String departmentID);

    /** Replaces the cached departments with the downloaded ones. */
    public void departmentsSync(List<DepartmentEntity> departmentEntityArrayList) {
        // Deleting first keeps departments missing from the download from lingering in the cache.
        deleteDepartments();
        insertDepartments(departmentEntityArrayList);
    }
}
