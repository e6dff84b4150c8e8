/*
 * Declares the knowledge-base category operations that a Room implementation must provide, with
 * saveCategories as the one concrete method.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskKBCategoryDAO {

    public abstract List<DeskCategoryResponse> getAllCategories();

    public abstract List<DeskCategoryResponse> getCategoriesByParentId(long parentId);

    public abstract void insertCategories(ArrayList<DeskCategoryResponse> categories);

    public abstract void deleteAllCategories();

    public void saveCategories(ArrayList<DeskCategoryResponse> categories) {
        // Replaces the whole category table, not one parent's children; an empty list leaves the
        // table empty.
        deleteAllCategories();
        insertCategories(categories);
    }

    public abstract List<DeskCategoryResponse> searchSubCategories(String query);

    public abstract List<DeskCategoryResponse> searchRootCategories(String query);

    public abstract long getParentCategoryId(long categoryId);
}
