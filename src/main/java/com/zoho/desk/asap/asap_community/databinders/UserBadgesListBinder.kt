/*
 * Shows a user's badges as list rows. getZPlatformListData asks the community repository for
 * badges for userId, passing BadgesLoadedHandler with onListSuccess and this binder as the success
 * callback. Failures go to IgnoreExceptionAction, so onFail is not called from this binder.
 * bindListItem fills each row's icon and label from an ASAPBadge. initialize reports success
 * straight after base setup, without waiting for any badge data.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPBadge
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class UserBadgesListBinder(
    c: Context,
    private val userId: String,
    val onUiRendered: () -> Unit
) : ZDPortalListBinder(c) {

    /**
     * Obtained through CommunityAPIRepo.getInstance with the binder's context when the binder is
     * constructed.
     */
    private val communityRepository = CommunityAPIRepo.getInstance(context)

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Nullable cast: null data gives a null item, so the icon URL and label are null. Non-null
        // data of another type throws ClassCastException.
        val item = data.data as ASAPBadge?
        for (zPlatformViewData in items) {
            when (zPlatformViewData.key) {
                "zpBadgeItemIcon" -> {
                    // The badge icon is excluded from accessibility, so only the label is
                    // announced.
                    zPlatformViewData.setBasicAccessibilityData(
                        null,
                        null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    // Passes the bundled badge drawable together with the badge's iconUrl, which
                    // may be null.
                    zPlatformViewData.setImageData(
                        null,
                        deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_badge),
                        item?.iconUrl
                    )
                }

                "zpBadgeItemLabel" -> {
                    zPlatformViewData.setData(item?.name)
                }
            }
        }
        return items
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        columnField: String?,
        sorting: Boolean
    ) {
        // Both callbacks are passed positionally after userId and the literal 1, so their order
        // must match the repository method's parameters.
        communityRepository.getUserBadges(
            userId,
            1,
            BadgesLoadedHandler(onListSuccess, this),
            IgnoreExceptionAction
        )
    }

    override fun initialize(
        segmentInfo: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(segmentInfo, onSuccess, onFail, listUIHandler, navigationHandler)
        // Called immediately after super.initialize, so the segment is marked ready before
        // getZPlatformListData has fetched anything.
        onSuccess()
    }
}
