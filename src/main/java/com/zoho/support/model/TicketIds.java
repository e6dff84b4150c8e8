/*
 * Groups the ids and names that locate a ticket list: portal, department and custom view, each as
 * an id plus a display name. All six fields are final and set once in the constructor, so an
 * instance never changes.
 */
package com.zoho.support.model;

/**
 * Info of particular ticket.
 */
public class TicketIds {

    public final String mPortalId;
    public final String mPortalName;
    public final String mDeptId;
    public final String mDeptName;
    public final String mCustomViewId;
    public final String mCustomViewOriginalName;

    public TicketIds(final String portalId, final String portalName, final String deptId, final String deptName,
                     final String customViewId, final String customViewOriName) {
        mPortalId = portalId;
        mPortalName = portalName;
        mDeptId = deptId;
        mDeptName = deptName;
        mCustomViewId = customViewId;
        mCustomViewOriginalName = customViewOriName;
    }
}
