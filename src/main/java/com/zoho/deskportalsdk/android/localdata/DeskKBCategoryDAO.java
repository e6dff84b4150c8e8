package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskKBCategoryDAO {

    public abstract List<DeskCategoryResponse> getAllCategories();

    public abstract List<DeskCategoryResponse> getCategoriesByParentId(long parentId);

    public abstract void insertCategories(ArrayList<DeskCategoryResponse> categories);

    public abstract void deleteAllCategories();

    /**
     * Delete then insert, so categories absent from the new list disappear. An empty list leaves
     * the table empty.
     */
    public void replaceCategories(ArrayList<DeskCategoryResponse> categories) {
        deleteAllCategories();
        insertCategories(categories);
    }

    public abstract List<DeskCategoryResponse> searchCategories(String searchText);

    public abstract long getCategoryCount(long parentId);

    public abstract List<DeskCategoryResponse> getCategoriesByName(String categoryName);
}
