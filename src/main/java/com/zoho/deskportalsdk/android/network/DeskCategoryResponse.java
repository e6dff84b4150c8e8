/*
 * Stores a category as plain fields. Through childCategories, a list of the same type, one object
 * can carry a whole subtree of categories. id, name and childCategories have getters only, while
 * every other field can also be changed through a setter. The ids are longs, but rowId and the
 * counts are ints.
 */
package com.zoho.deskportalsdk.android.network;

import java.util.List;

/**
 * A help-centre category with its child categories.
 */
public class DeskCategoryResponse {

    private int rowId;
    private long id;
    private long categoryId;
    private long parentCategoryId;
    private long departmentId;
    private String name;
    private String title;
    private String description;
    private String logoUrl;
    private int articlesCount;
    private int level;
    /**
     * Each child is again a DeskCategoryResponse with its own children, so the tree nests to any
     * depth. Nothing here initialises the list, so callers get null when none was set.
     */
    private List<DeskCategoryResponse> childCategories;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * id has no setter, unlike categoryId, so the two are kept as separate values.
     */
    public long getId() {
        return id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    public void setArticlesCount(int articlesCount) {
        this.articlesCount = articlesCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<DeskCategoryResponse> getChildCategories() {
        return childCategories;
    }

}
