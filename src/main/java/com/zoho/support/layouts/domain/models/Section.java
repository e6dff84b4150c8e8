/*
 * Holds one layout section, identified by BaseModel's id. It carries the section's name, its
 * owning layout, a custom-section flag, its fields and its position among the layout's sections.
 */
package com.zoho.support.layouts.domain.models;

import com.zoho.support.base.domain.model.BaseModel;

import java.util.List;

/**
 * A section of a layout: its name, the layout it belongs to and its fields in display order.
 */
public class Section extends BaseModel {

    private String name;
    private long layoutId;
    private boolean customSection;
    /**
     * This is null until setFields runs. The list is stored and returned as given, so its order is
     * the order the caller set.
     */
    private List<Field> fields;
    /**
     * This is the section's position within its layout. The class itself never sorts by it.
     */
    private int displayOrder;

    public Section(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public void setCustomSection(boolean customSection) {
        this.customSection = customSection;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
