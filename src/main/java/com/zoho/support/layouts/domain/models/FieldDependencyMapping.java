/*
 * Holds one parent-to-child picklist dependency of a layout. It stores the ids and names of both
 * fields and the layout's id. It also maps each parent option to the child options allowed with
 * it.
 */
package com.zoho.support.layouts.domain.models;

import com.zoho.support.base.domain.model.BaseModel;

import java.util.HashMap;
import java.util.List;

/**
 * A picklist dependency of a layout: for each option of the parent field, the options the child
 * field may offer.
 */
public class FieldDependencyMapping extends BaseModel {

    private long layoutId;
    private long parentFieldId;
    private long childFieldId;
    private String parentFieldName;
    private String childFieldName;
    /**
     * The map is keyed by parent option value and stays null until setDependencyMap runs. For
     * example, a parent option mapped to a list of two values limits the child to those two.
     */
    private HashMap<String, List<String>> dependencyMap;

    public FieldDependencyMapping(long id) {
        super(id);
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public long getParentFieldId() {
        return parentFieldId;
    }

    public void setParentFieldId(long parentFieldId) {
        this.parentFieldId = parentFieldId;
    }

    public long getChildFieldId() {
        return childFieldId;
    }

    public void setChildFieldId(long childFieldId) {
        this.childFieldId = childFieldId;
    }

    public void setParentFieldName(String parentFieldName) {
        this.parentFieldName = parentFieldName;
    }

    public void setChildFieldName(String childFieldName) {
        this.childFieldName = childFieldName;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this mapping.
     */
    public HashMap<String, List<String>> getDependencyMap() {
        return dependencyMap;
    }

    public void setDependencyMap(HashMap<String, List<String>> dependencyMap) {
        this.dependencyMap = dependencyMap;
    }
}
