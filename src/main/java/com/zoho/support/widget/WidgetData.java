/*
 * Holds one widget instance's cached ticket counts, portal and department, rebuilt from the JSON
 * string that TicketCountWidget.loadTicketCounts stores under the widget id. TicketCountWidget
 * reads it through the getters when it renders counts and binds click intents.
 */
package com.zoho.support.widget;

import com.zoho.support.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetData {
    private String unassigned;
    private String open;
    private String overdue;
    private String onHold;
    private String department;
    private String portalName;
    private long portalId;
    private long departmentId;
    /**
     * Starts as true, but fromPreferences overwrites it: a missing isAgentWidget key reads as
     * false through optBoolean.
     */
    private boolean agentWidget = true;

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDepartment() {
        return department;
    }

    public String getOnHold() {
        return onHold;
    }

    public String getOpen() {
        return open;
    }

    public String getOverdue() {
        return overdue;
    }

    public long getPortalId() {
        return portalId;
    }

    public String getPortalName() {
        return portalName;
    }

    public String getUnassigned() {
        return unassigned;
    }

    /**
     * Ignores the instance it is called on and returns a new object, or null. It returns null when
     * no string is stored, when the JSON object is empty, or when parsing fails or a required key
     * (departmentid, portalid, department or portalname) is missing. A non-numeric id makes
     * Long.parseLong throw NumberFormatException, which this catch does not cover.
     */
    WidgetData fromPreferences(int appWidgetId){
        try {
            if (ViewUtils.getStringPref(String.valueOf(appWidgetId)) != null) {
                JSONObject jsonObject = new JSONObject(ViewUtils.getStringPref(String.valueOf(appWidgetId)));
                if (jsonObject.length() > 0) {
                    WidgetData widgetData = new WidgetData();
                    widgetData.setDepartmentId(Long.parseLong(jsonObject.getString("departmentid")));
                    widgetData.setPortalId(Long.parseLong(jsonObject.getString("portalid")));
                    widgetData.setDepartment(jsonObject.getString("department"));
                    widgetData.setPortalName(jsonObject.getString("portalname"));
                    // Counts are optional because loadTicketCounts can store the JSON without
                    // them; defaulting to "0" gives formatCount a number to parse.
                    widgetData.setOpen(jsonObject.optString("open", "0"));
                    widgetData.setOverdue(jsonObject.optString("overdue", "0"));
                    widgetData.setOnHold(jsonObject.optString("onhold", "0"));
                    widgetData.setUnassigned(jsonObject.optString("unassigned", "0"));
                    widgetData.setAgentWidget(jsonObject.optBoolean("isAgentWidget"));
                    return widgetData;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public boolean isAgentWidget() {
        return agentWidget;
    }

    public void setAgentWidget(boolean agentWidget) {
        this.agentWidget = agentWidget;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setOnHold(String onHold) {
        this.onHold = onHold;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public void setUnassigned(String unassigned) {
        this.unassigned = unassigned;
    }
}
