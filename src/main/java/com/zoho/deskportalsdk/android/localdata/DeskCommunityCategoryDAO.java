/*
 * Declares storage for DeskCommunityResponse categories: single and bulk inserts, a full wipe,
 * lookups by parent or category id, child counts, and the ids of followed categories.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines and wraps database operations related to DeskCommunityResponse class instances
 *
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public abstract class DeskCommunityCategoryDAO {
    
    public abstract void insertAll(List<DeskCommunityResponse> communities);
    
    public abstract void deleteAll();
    
    public abstract void insert(DeskCommunityResponse community);
    
    // Clears every stored category before inserting the new list, so categories missing from it
    // are dropped. The shown subclass runs both steps in one transaction.
    public void replaceAll(ArrayList<DeskCommunityResponse> communities){
        deleteAll();
        insertAll(communities);
    }
    
    public abstract List<DeskCommunityResponse> getByParentId(long parentCategoryId);
    
    public abstract DeskCommunityResponse getByCategoryId(long categoryId);
    
    public abstract int countByParentId(long parentCategoryId);
    
    public abstract int countUnlockedByParentId(long parentCategoryId);
    
    public abstract List<Long> getFollowedCategoryIds();
    
}
