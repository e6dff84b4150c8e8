/*
 * Shows a user's score board as a list, and initialization completes at once. The list request
 * fetches the score board for userId from the community repository and hands results to
 * onListSuccess through ScoreBoardsCallback, while exceptions go to NoOpExceptionHandler. Each row
 * is then bound from an ASAPScoreBoard item by matching view keys.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPScoreBoard
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlin.math.roundToInt

class ScoreBoardListBinder constructor(context: Context, private val userId: String, val onUiRendered: () -> Unit) : ZDPortalListBinder(context) {

    private val communityRepo = CommunityAPIRepo.getInstance(this.context)

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        searchString: String?,
        isRefresh: Boolean
    ) {
        // onFail is not passed to the repository, so a failed fetch reaches only
        // NoOpExceptionHandler.
        communityRepo.getScoreBoard(userId, ScoreBoardsCallback(this, onListSuccess), NoOpExceptionHandler)
    }

    override fun bindListItem(
        contentPatternData: ZPlatformContentPatternData,
        viewDataList: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // A null item leaves the header and detail text null, but makes the points row throw at
        // its !!.
        val scoreBoard = contentPatternData.data as ASAPScoreBoard?
        for (item in viewDataList) {
            when (item.key) {
                "zpPointItemHeader" -> {
                    item.setData(scoreBoard?.name)
                }

                "zpPointItemDetail" -> {
                    item.setData(scoreBoard?.description)
                }

                "zpPointIcon" -> {
                    val icon = deskCommonUtil.getDrawable(
                        context,
                        R.drawable.zdp_ic_points
                    )
                    item.setImageData(null, icon)
                }

                "zpPoints" -> {
                    // Points are rounded to the nearest whole number before formatting. For
                    // example, 12.5 becomes 13 and 12.4 becomes 12.
                    val points = scoreBoard?.pointsEarned?.toDouble()!!
                    item.setData(deskCommonUtil.getFormattedCount(points.roundToInt().toString()))
                }
            }
        }
        return viewDataList
    }

    override fun initialize(
        bundleValues: Bundle?, onInitialized: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        zpListUIHandler: ZPlatformOnListUIHandler, zpOnNavigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundleValues, onInitialized, onFail, zpListUIHandler, zpOnNavigationHandler)
        // Nothing is loaded during setup, so initialization reports done right after the base
        // setup. List data arrives later through getZPlatformListData.
        onInitialized()
    }
}
