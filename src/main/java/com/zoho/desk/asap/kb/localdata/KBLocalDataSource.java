/*
 * Declares the local store for knowledge-base categories: lookups by category id with locale, by
 * root id and by name, plus bulk insert, update and delete. It also declares clearAll and
 * deleteByCategoryId.
 */
package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

import java.util.ArrayList;
import java.util.List;

public abstract class KBLocalDataSource {
    public abstract void clearAll();

    public abstract void deleteByCategoryId(String categoryId);

    public abstract String getCategoryName(String categoryId);

    public abstract ArrayList<KBCategoryEntitiy> getCategoryList(String categoryId, String locale);

    public abstract void insertAll(ArrayList<KBCategoryEntitiy> categories);

    public abstract ArrayList<KBCategoryEntitiy> getRootCategoryList(String rootCategId);

    public abstract void deleteAll(List<KBCategoryEntitiy> categories);

    public abstract void updateAll(List<KBCategoryEntitiy> categories);
}
