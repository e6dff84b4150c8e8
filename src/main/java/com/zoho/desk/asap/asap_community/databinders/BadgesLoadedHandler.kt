/*
 * Turns a loaded badges response into content rows, appends them to the list binder's current
 * data, passes the whole accumulated list to the callback and marks the UI as rendered.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPBadges
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class BadgesLoadedHandler(
    private val callback: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val listHolder: UserBadgesListBinder
) : Function1<ASAPBadges?, Unit> {
    override fun invoke(result: ASAPBadges?) {
        val badgesList = result?.data
        // A null response or an empty badge list does nothing, so neither the callback nor
        // onUiRendered runs.
        if (badgesList != null && badgesList.size >= 1) {
            badgesList.forEachIndexed { index, badgesContainer ->
                listHolder.currentListData.add(
                    ZPlatformContentPatternData(
                        index.toString(),
                        badgesContainer
                    )
                )
            }
            callback(listHolder.currentListData)
            listHolder.onUiRendered()
        }
    }
}
