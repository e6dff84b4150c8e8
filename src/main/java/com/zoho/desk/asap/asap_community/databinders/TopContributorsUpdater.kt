/*
 * Rebuilds the categories binder's top contributor rows from a loaded user list, then leaves the
 * dispatcher group.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class TopContributorsUpdater(
    private val binder: CategoriesListBinder,
    private val localGroup: ASAPDispatcherGroup
) : Function1<List<ASAPUser>?, Unit> {
    override fun invoke(topContrib: List<ASAPUser>?) {
        // Cleared first, so a reload replaces the rows instead of appending to them.
        binder.topContributor.clear()
        // The header row comes first. For three users the rows become header, two plain
        // contributor rows and one shadow row. A null list throws below, so leave is not reached.
        binder.topContributor.add(
            ZPlatformContentPatternData(
                binder.TOP_CONTRIB,
                com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_top_contributor,
                "zpSectionHeaderPattern"
            )
        )
        // The last contributor row gets the pattern with a shadow
        topContrib!!.forEachIndexed { index, user ->
            binder.topContributor.add(
                ZPlatformContentPatternData(
                    user.id,
                    user,
                    if (index == topContrib.size - 1) "zpContributorWithShadowPattern" else "zpContributorPattern"
                )
            )
        }
        localGroup.leave()
    }
}
