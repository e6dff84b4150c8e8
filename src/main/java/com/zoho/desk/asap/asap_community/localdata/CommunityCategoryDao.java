package com.zoho.desk.asap.asap_community.localdata;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The DAO of the DeskCommunityCategory table; CommunityCategoryDaoImpl runs its queries. A
 * "viewable" category is one that holds at least one post.
 */
public abstract class CommunityCategoryDao {

    public abstract CommunityCategoryEntity getByCategoryId(String id);

    public abstract void deleteAll();

    public abstract void insert(CommunityCategoryEntity entity);

    public abstract void insertAll(List<CommunityCategoryEntity> entities);

    public abstract void updatePostCount(String pId, Boolean isInc);

    /** Root categories that hold posts. */
    public abstract ArrayList<CommunityCategoryEntity> getTopLevelCategories();

    /** Sub-categories of pId that hold posts. */
    public abstract ArrayList<CommunityCategoryEntity> getSubCategories(String pId);

    public CommunityCategoryEntity getCommunityCategory(String id) {
        return getByCategoryId(id);
    }

    /** Name of the category with this id; null when it is not stored. */
    public String getCategoryName(String id) {
        CommunityCategoryEntity category = getByCategoryId(id);
        return category == null ? null : category.getName();
    }

    /** Ids of the followed root categories and their followed sub-categories. */
    public List<String> getFollowedCategoryIds() {
        List<String> ids = new ArrayList<>();
        for (CommunityCategoryEntity category : getTopLevelCategories()) {
            if (category.isFollowing()) {
                ids.add(category.getId());
            }
            for (CommunityCategoryEntity subCategory : getCommunityCategories(category.getId())) {
                if (subCategory.isFollowing()) {
                    ids.add(subCategory.getId());
                }
            }
        }
        return ids;
    }

    /** Every sub-category of pId. */
    public abstract ArrayList<CommunityCategoryEntity> getCommunityCategories(String pId);

    public ArrayList<CommunityCategoryEntity> getViewableCommunityCategories(String pId) {
        return getSubCategories(pId);
    }

    public ArrayList<CommunityCategoryEntity> getViewableTopLevelCategories() {
        return getTopLevelCategories();
    }

    /** How many sub-categories id has. */
    public abstract int getChildCount(String id);

    /** How many unlocked sub-categories id has. */
    public abstract int getPublicChildCount(String id);

    /** The viewable sub-categories of pId, emitted again whenever the table changes. */
    public abstract Flowable<List<CommunityCategoryEntity>> getViewableCommunityCategoriesFlowable(String pId);

    /** The viewable root categories, emitted again whenever the table changes. */
    public abstract Flowable<List<CommunityCategoryEntity>> getTopLevelCategoriesFlow();
}
