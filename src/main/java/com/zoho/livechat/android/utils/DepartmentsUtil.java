/*
 * Builds the department list used for chat. It decodes the departments stored under the "emprops"
 * preference, then narrows them to the names set through ZohoLiveChat.Chat. When that filter
 * matches nothing, it falls back to the full list. getDepartmentStatus reports whether the result
 * is non-empty.
 */
package com.zoho.livechat.android.utils;

import android.content.SharedPreferences;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.Department;
import com.zoho.wms.common.HttpDataWraper;

import java.util.ArrayList;
import java.util.Hashtable;

public class DepartmentsUtil {

    /**
     * Returns an empty list when the preference is absent. An exception while decoding is only
     * logged, so departments parsed before the failure are still returned.
     */
    static ArrayList<Department> getConfiguredDepartmentsInServer() {
        ArrayList<Department> departmentsList = new ArrayList<>();
        try {
            SharedPreferences sharedPreferences = DeviceConfig.getPreferences();
            String empdata = sharedPreferences.getString("emprops", null);
            if (empdata != null) {
                try {
                    Hashtable h =  (Hashtable) HttpDataWraper.getObject(empdata);
                    ArrayList<Hashtable> depts = (ArrayList<Hashtable>) h.get("departmentlist");
                    for (int i = 0; i < depts.size(); i++) {
                        Hashtable dept = depts.get(i);
                        Department department = new Department(dept);
                        departmentsList.add(department);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentsList;
    }

    public static ArrayList<Department> getValidDepartments() {
        ArrayList<Department> validdepartments = getConfiguredDepartmentsInServer();
        ArrayList<Department> role_configuredDepts = new ArrayList<Department>();
        // A list set via getDepts takes priority. Only when it is null is the single name from
        // getDeptName used as the filter.
        if (ZohoLiveChat.Chat.getDeptName() != null || ZohoLiveChat.Chat.getDepts() !=null) {
            ArrayList<String> allowedDepartments = ZohoLiveChat.Chat.getDepts();
            if(allowedDepartments == null) {
                allowedDepartments = new ArrayList<String>();
                allowedDepartments.add(ZohoLiveChat.Chat.getDeptName());
            }

            if (allowedDepartments != null) {
                for (Department dept : validdepartments) {
                    if (allowedDepartments.contains(dept.getName())) {
                        // Departments with a blank id are left out even when their name matches.
                        if(dept.getId().trim().length() > 0) {
                            role_configuredDepts.add(dept);
                        }
                    }
                }
                // For example, stored departments A and B with a configured name C give no
                // matches, so both A and B are returned.
                if (role_configuredDepts.isEmpty()){
                    //department names setted is invalid. show all depts
                    return validdepartments;
                } else {
                    //return the configured departments
                    return role_configuredDepts;
                }
            }
        }

        return validdepartments;
    }

    /**
     * True when getValidDepartments yields at least one department. This also holds when the
     * configured filter matched none but the stored list is non-empty.
     */
    public static boolean getDepartmentStatus() {
        return getValidDepartments() != null && getValidDepartments().size() > 0 ? true : false;
    }

}
