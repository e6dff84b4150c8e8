package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class CategoryListLoadedHandler(
    private val localGroup: ASAPDispatcherGroup,
    private val binder: AddEditTopicBinder
) : Function1<ArrayList<CommunityCategoryEntity>?, Unit> {
    override fun invoke(result: ArrayList<CommunityCategoryEntity>?) {
        // A null or empty result keeps the current category but still leaves the group.
        if (!result.isNullOrEmpty()) {
            binder.currentCateList = binder.toHashMap(result)
            // Keep the selected category if it is still listed, else fall back to the first one
            binder.currentCategId?.let { catId ->
                binder.currentCategId = result.firstOrNull { it.id == catId }?.id ?: result[0].id
            } ?: run { binder.currentCategId = result[0].id }
            // The name is looked up by the id chosen above, so both stay in step.
            binder.currentCategName = binder.currentCateList[binder.currentCategId!!]
        }
        // Left on both paths, loaded or not, so the group is always released.
        localGroup.leave()
    }
}
