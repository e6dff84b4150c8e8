/*
 * Declares storage for DeskDepartment lists: getAll reads them back, and replaceAll clears
 * everything through deleteAll before insertAll stores the new list.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.model.DeskDepartment;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskDepartmentDAO {

    public void replaceAll(ArrayList<DeskDepartment> departments){
        deleteAll();
        insertAll(departments);
    }

    public abstract void deleteAll();

    public abstract List<DeskDepartment> getAll();

    public abstract void insertAll(ArrayList<DeskDepartment> departments);
}
