package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityCategory

class CategoryListLambda(private val repo: CommunityAPIRepo, private val onSuccess: (Collection<*>) -> Unit, private val onError: (ZDPortalException) -> Unit) : Function2<List<CommunityCategory>, Boolean, Unit> {
    override fun invoke(data: List<CommunityCategory>, hasMore: Boolean) {
        // Calls with hasMore true are ignored; only the final call decides the outcome.
        if (!hasMore) {
            if (data.isNotEmpty()) {
                // Success delivers the repo's createTopicCategoryList, not `data`. Empty `data` or
                // an empty list gives error 104.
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
