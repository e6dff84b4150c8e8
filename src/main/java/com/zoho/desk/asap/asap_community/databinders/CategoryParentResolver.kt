/*
 * Resolves a category's parent before handing the category to the callback, so the category can
 * take on its parent's lock. Root categories, and categories with neither a department nor a
 * parent, pass straight through. Otherwise the parent is read from the local database. If it is
 * missing or forceRefresh is set, the parent is fetched through the repository, with
 * CategoryLockMergeHandler merging the lock and DataErrorStateHandler reporting errors.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

class CategoryParentResolver(private val binder: TopicDetailsBinder, private val callback:(CommunityCategoryEntity) -> Unit, private val forceRefresh:Boolean, private val errorCallback: (ZPUIStateType) -> Unit) : (CommunityCategoryEntity) -> Unit {
    override fun invoke(category: CommunityCategoryEntity) {
        if (binder.prefUtil.communityRootCategIds != null && binder.prefUtil.communityRootCategIds.contains(category.id)) {
                   callback(category)
               } else {
                   val departmentId = binder.prefUtil.getDepartmentId()
                   if ((!departmentId.isNullOrBlank()) || category.parentCategoryId != null) {

                       // The parent is looked up only if it is a root category or no department is
                       // set; with a department set and a non-root parent, neither callback runs.
                       if (binder.prefUtil.communityRootCategIds != null && binder.prefUtil.communityRootCategIds.contains(
                               category.parentCategoryId
                           ) ||
                           binder.prefUtil.getDepartmentId().isNullOrBlank()
                       ) {
                           val catData =
                               binder.communityRepository.communityDatabase.deskCommunityCategoryDAO()
                                   .getCommunityCategory(category.parentCategoryId)
                           if (forceRefresh || catData == null) {
                               binder.communityRepository.getCommunityCategoryDetails(category.parentCategoryId,
                                   CategoryLockMergeHandler(callback,category), DataErrorStateHandler(errorCallback))
                           } else {
                               // The lock is an OR of both flags, so an unlocked category under a
                               // locked cached parent becomes locked, while a locked category
                               // stays locked.
                               category.isLocked = catData.isLocked || category.isLocked
                               callback(category)
                           }
                       }
                   } else {
                       callback(category)
                   }
               }
     }
}
