/*
 * Turns a paged category load into one outcome: when the last page arrives, the list the repo has
 * prepared goes to onSuccess, otherwise an error with code 104 is raised.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

class CategoryListLambda(private val repo: CommunityAPIRepo, private val onSuccess: (ArrayList<CommunityCategoryEntity>?) -> Unit, private val onError: (ZDPortalException) -> Unit) : Function2<List<CommunityCategoryEntity>?, Boolean, Unit> {
    override fun invoke(data: List<CommunityCategoryEntity>?, hasMore: Boolean) {
        // A call with hasMore true produces no callback at all.
        if (!hasMore) {
            if (!data.isNullOrEmpty()) {
                repo.createTopicCategoryList!!.let { list ->
                    if (list.isNotEmpty()) {
                        onSuccess(list)
                        return
                    }
                }
            }
            onError(ZDPortalException(104, "No data"))
        }
    }
}
