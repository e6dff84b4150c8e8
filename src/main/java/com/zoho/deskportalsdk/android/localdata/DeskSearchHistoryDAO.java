/*
 * Declares the search-history storage operations: add an entry, list entries matching a query, and
 * delete one entry or all.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;

import java.util.List;

public interface DeskSearchHistoryDAO {

    void insertSearchHistory(DeskSearchHistoryEntity formEntities);

    List<DeskSearchHistoryEntity> getSearchHistory(String query);

    void deleteAllSearchHistory();

    void deleteSearchHistory(String query);
}
