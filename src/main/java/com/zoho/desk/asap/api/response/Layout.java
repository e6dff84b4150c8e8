/*
 * Gson bean for one layout, with every field filled by reflection. layoutDesc and photoURL have
 * getters but no setters, so only parsing sets those two.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A ticket layout of a department.
 */
public class Layout {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("layoutName")
    private String layoutName;

    @Expose
    @SerializedName("departmentId")
    private String departmentId;

    /**
     * A primitive flag, so a missing key reads as false. Gson binds it by the JSON key
     * isDefaultLayout, while the bean accessors are isDefaultLayout() and setDefaultLayout().
     */
    @Expose
    @SerializedName("isDefaultLayout")
    private boolean isDefaultLayout;

    /**
     * Independent of isDefaultLayout: nothing here ties the two flags together, so a layout may
     * have both, one or neither set.
     */
    @Expose
    @SerializedName("isStandardLayout")
    private boolean isStandardLayout;

    @Expose
    @SerializedName("layoutDesc")
    private String layoutDesc;

    @Expose
    @SerializedName("photoURL")
    private String photoURL;

    public String getLayoutDesc() {
        return layoutDesc;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public boolean isDefaultLayout() {
        return isDefaultLayout;
    }

    public void setDefaultLayout(boolean isDefaultLayout) {
        this.isDefaultLayout = isDefaultLayout;
    }

    public boolean isStandardLayout() {
        return isStandardLayout;
    }

    public void setStandardLayout(boolean isStandardLayout) {
        this.isStandardLayout = isStandardLayout;
    }
}
