/*
 * Handles the departments response for ticket creation: it stores the list on the API object, asks
 * for each department's layouts so prefill fields can be applied per layout, and then opens the
 * ticket form through reflection. The form class must declare
 * setCreateTicketCallback(CreateTicketCallback) and show(Activity) as static methods, since they
 * are invoked with the Class object as receiver, which Method.invoke ignores only for static
 * methods.
 */
package com.zoho.desk.asap.api.util;

import android.app.Activity;

import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Department;
import com.zoho.desk.asap.api.response.DepartmentsList;

import java.util.ArrayList;
import java.util.HashMap;

public final class DepartmentsLoadCallback implements ZDPortalCallback.DepartmensCallback {
    public final Class formClass;
    public final ArrayList prefillFields;
    public final Activity activity;
    public final ZohoDeskAPIImpl apiImpl;
    public final ZDPortalCallback.CreateTicketCallback createTicketCallback;

    public DepartmentsLoadCallback(ZohoDeskAPIImpl api, Class clazz, ArrayList prefillFieldsList, ZDPortalCallback.CreateTicketCallback callback, Activity activity) {
        apiImpl = api;
        formClass = clazz;
        prefillFields = prefillFieldsList;
        createTicketCallback = callback;
        this.activity = activity;
    }

    @Override
    public final void onDepartmentsDownloaded(DepartmentsList departmentsList) {
        apiImpl.departmentList = departmentsList;
        // With an empty department list no layout requests are made, but the form is still shown.
        for (Department department : departmentsList.getData()) {
            String departmentId = department.getId();
            HashMap<String, String> params = new HashMap<>();
            params.put("departmentId", departmentId);
            // Each request gets its own PreFillLayoutCallback holding the department id, which the
            // layouts response does not otherwise carry back.
            ZDPortalAPI.getLayouts(new PreFillLayoutCallback(this, departmentId), params);
        }
        try {
            // The callback is set before show so the form already has it when it opens; if either
            // reflective call throws, show is skipped.
            formClass.getDeclaredMethod("setCreateTicketCallback", ZDPortalCallback.CreateTicketCallback.class).invoke(formClass, createTicketCallback);
            formClass.getDeclaredMethod("show", Activity.class).invoke(formClass, activity);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * A failed department download is dropped: no layouts are requested and no form is shown.
     */
    @Override
    public final void onException(ZDPortalException exception) {
        //do nothing
    }
}
