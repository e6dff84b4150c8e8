package com.zoho.support.util;

/**
 * A department of a portal as the portal chooser lists it. Its text is the portal id, by which
 * the chooser finds the departments of the current portal.
 */
public class DepartmentInfo {

    private String departmentId;
    private String departmentName;
    private String portalId;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPortalId() {
        return portalId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    @Override
    public String toString() {
        return portalId;
    }
}
