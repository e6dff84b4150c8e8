/*
 * Holds one form layout as it comes out of the parsers: its id, name, module, department, default
 * flag, the sections that carry its fields, and the field dependency and status mappings.
 * LayoutsParser fills most of it from a JSON layout object by delegating sections to
 * SectionsParser and dependency mappings to DependencyMappingParser. Every property is a plain
 * field behind a getter and setter, and nothing here checks or derives values, so anything a
 * parser does not set stays null, zero or false.
 */
package com.zoho.support.layouts.domain.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layout extends BaseModel implements Parcelable
{
    /**
     * 1 << 1 equals 2, so these two constants use separate bits and can be combined with | into 3
     * to ask for both.
     */
    public static final int GET_SECTIONS = 1;
    public static final int GET_FIELDS = 1 << 1;

    private List<Section> sections;
    private com.zoho.support.base.domain.model.Module module;
    /**
     * LayoutsParser stores 0 here when the JSON has no departmentId key.
     */
    private long           departmentId;
    private boolean                     isDefaultLayout;
    private String                      name;
    private String                      departmentName;
    private List<FieldDependencyMapping> dependencyMappingsList;
    /**
     * LayoutsParser fills this with each status mapping's name as key and its statusType as value,
     * and leaves it null when the mapping array is absent.
     */
    private Map<String, String>          statusMapping;

    /**
     * Keyed by a long id with a list of mappings per key; nothing in these parsers fills it, so it
     * stays null until a caller sets it.
     */
    private HashMap<Long, List<FieldDependencyMapping>> dependencyMappingsMap;

    public HashMap<Long, List<FieldDependencyMapping>> getDependencyMappingsMap() {
        return dependencyMappingsMap;
    }

    public void setDependencyMappingsMap(HashMap<Long, List<FieldDependencyMapping>> dependencyMappingsMap) {
        this.dependencyMappingsMap = dependencyMappingsMap;
    }

    public Layout(long id)
    {
        super(id);
    }

    public Layout(Parcel source)
    {
        super(source);
    }

    public List<Section> getSections()
    {
        return sections;
    }

    public void setSections(List<Section> sections)
    {
        this.sections = sections;
    }

    public com.zoho.support.base.domain.model.Module getModule()
    {
        return module;
    }

    public void setModule(com.zoho.support.base.domain.model.Module module)
    {
        this.module = module;
    }

    public long getDepartmentId()
    {
        return departmentId;
    }

    public void setDepartmentId(long departmentId)
    {
        this.departmentId = departmentId;
    }

    public boolean isDefaultLayout()
    {
        return isDefaultLayout;
    }

    public void setDefaultLayout(boolean isDefaultLayout)
    {
        this.isDefaultLayout = isDefaultLayout;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<FieldDependencyMapping> getDependencyMappingsList()
    {
        return dependencyMappingsList;
    }

    public void setDependencyMappingsList(List<FieldDependencyMapping> dependencyMappingsList)
    {
        this.dependencyMappingsList = dependencyMappingsList;
    }

    public Map<String, String> getStatusMapping()
    {
        return statusMapping;
    }

    public void setStatusMapping(Map<String, String> statusMapping)
    {
        this.statusMapping = statusMapping;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
