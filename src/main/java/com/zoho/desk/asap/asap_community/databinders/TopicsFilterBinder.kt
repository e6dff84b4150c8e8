/*
 * Shows the list of community topic filters and returns the chosen one to the caller. `initialize`
 * reads the current filter, status and permission flags from the arguments. The list data comes
 * from `syncPreferences` through `TopicFilterItemsBuilder`. `bindListItem` binds each row and
 * records its sub-filter holder and arrow icon in two maps keyed by the row's `uniqueId`.
 * `doPerform` and `showHideSubFilter` later use those maps to expand or collapse a row. Rows that
 * have status sub-filters get a nested `CommunityStatusFilterListBinder`. Selecting a plain filter
 * finishes the screen with "currentFilter" set.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class TopicsFilterBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    private val communityRepository = CommunityAPIRepo.getInstance(context)
    /**
     * Maps each row's `uniqueId` to its "subFilterHolder" view, filled during binding. A row that
     * has not been bound cannot be toggled.
     */
    private var keyListMap: HashMap<String, ZPlatformViewData> = HashMap()
    /**
     * Maps each row's `uniqueId` to its arrow icon view, filled during binding.
     */
    private var dropDownViewListMap: HashMap<String, ZPlatformViewData> = HashMap()

    private var selectedFilterType: String? = null
    private var selectedFilterStatus: String? = null
    /**
     * When false, `hasSubFilter` returns false for every row, so no row expands.
     */
    internal var isStatusAllowed: Boolean = true
    internal var isUnrepliedStatusAllowed: Boolean = true
    private var initArgs: Bundle? = null

    /**
     * True only for QUESTION, IDEA and PROBLEM while statuses are allowed. Null data gives false.
     */
    private fun hasSubFilter(data: ZPlatformPatternData?): Boolean {
        return isStatusAllowed && ("QUESTION" == data?.uniqueId
                || "IDEA" == data?.uniqueId
                || "PROBLEM" == data?.uniqueId)
    }

    /**
     * Flips the holder's visibility and shows a down arrow when hidden or an up arrow when shown.
     * Both views are pushed to the UI only when `data` is a `ZPlatformContentPatternData`.
     */
    private fun showHideSubFilter(data: ZPlatformPatternData?) {
        val baseFilter = keyListMap[data?.uniqueId]
        baseFilter?.apply {
            isHide = !isHide
            dropDownViewListMap[data?.uniqueId]?.let {
                it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                it.setImageData(drawable = deskCommonUtil.getDrawable(context, if (isHide) R.drawable.zdp_ic_down_arrow else R.drawable.zdp_ic_up_arrow))
                (data as? ZPlatformContentPatternData)?.let { listData ->
                    uiHandler?.updateData(listData, arrayListOf(baseFilter, it))
                }
            }
        }
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        val dataTitle: String? = data.data as? String
        // Because `initialize` defaults the status to "nostatus", this is true for the current
        // filter row once `initialize` has run.
        val isSelected = selectedFilterType == data.uniqueId && selectedFilterStatus != null
        // True for the current row when it has no sub-filters. For example, the default
        // "ALLTOPICS" row is highlighted and ticked.
        val isHideSubFilter = selectedFilterType == data.uniqueId && !hasSubFilter(data)
        items.forEach {
            when (it.key) {
                "zpCommunityFilterItem" -> {
                    val currentTheme = deskCommonUtil.getCurrentThemeBuilder()
                    it.dataColor = if(isHideSubFilter) currentTheme.listSelector else currentTheme.itemBackground
                }
                "zpItemTitle" -> {
                    it.setData(dataTitle)
                }
                "zpItemIcon" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    dropDownViewListMap[data.uniqueId] = it
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, if (isSelected) R.drawable.zdp_ic_up_arrow else R.drawable.zdp_ic_down_arrow))
                    // The arrow is hidden on rows that cannot expand.
                    it.isHide = !hasSubFilter(data)
                }
                "zpTickIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Selected))
                    // The tick shows only on the selected row that has no sub-filters.
                    it.isHide = !isHideSubFilter
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_select))
                }
                "subFilterHolder" -> {
                    keyListMap[data.uniqueId] = it
                    if (hasSubFilter(data)) {
                        // The current filter type starts expanded; other rows start collapsed.
                        it.isHide = !isSelected
                        // The selected status is passed only to the current type's sub-list, so no
                        // other sub-list shows a selection.
                        val subListBinder = CommunityStatusFilterListBinder(context, data.uniqueId,  if(selectedFilterType == data.uniqueId) selectedFilterStatus else null, getReqKey())
                        it.setListDataBridge(subListBinder)
                    }
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "selectListItem", "selectSubListItem" -> {
                // Both action keys share this path. A row with sub-filters toggles open or closed
                // instead of finishing the screen.
                if (hasSubFilter(data)) {
                    showHideSubFilter(data)
                    return
                }
                // The chosen `uniqueId` is returned under `reqKey`, and the screen closes.
                navHandler?.setResultAndFinish(reqKey, Bundle().apply {
                    putString("currentFilter", data?.uniqueId)
                })
            }
            "zpExphandIconClicked" -> {
                // Performs the same toggle as `showHideSubFilter`, without the `hasSubFilter`
                // check.
                val baseFilter = keyListMap[data?.uniqueId]
                baseFilter?.apply {
                    isHide = !isHide
                    dropDownViewListMap[data?.uniqueId]?.let {
                        it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context, if (isHide) R.drawable.zdp_ic_down_arrow else R.drawable.zdp_ic_up_arrow))
                        (data as? ZPlatformContentPatternData)?.let { listData ->
                            uiHandler?.updateData(listData, arrayListOf(baseFilter, it))
                        }
                    }
                }
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle? {
        // Once `initialize` has stored the arguments, every action key gets that same bundle.
        if (initArgs == null) {
            return super.getBundle(actionKey)
        }
        return initArgs
    }

    /**
     * `search` and `isLoadMore` are ignored, and the whole list is rebuilt from the synced
     * preferences.
     */
    override fun getZPlatformListData(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean) {
        // Sync failures are reported through onFail
        communityRepository.syncPreferences(TopicFilterItemsBuilder(this, onListSuccess), { invokeOnFail(onFail, it) })
    }

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // `onSuccess` runs before the fields below are read from `arguments`.
        onSuccess()
        initArgs = arguments
        // The defaults "ALLTOPICS" and "nostatus" apply when the arguments lack these keys.
        selectedFilterType = arguments?.getString("currentFilter")?: "ALLTOPICS"
        selectedFilterStatus = arguments?.getString("currentFilterStatus")?: "nostatus"
        // With a null bundle the call yields null, and `== true` turns that into false. So both
        // flags default to true only when a bundle exists.
        isStatusAllowed = arguments?.getBoolean("isStatusAllowed", true) == true
        isUnrepliedStatusAllowed = arguments?.getBoolean("isUnRepliedPost", true) == true
        // Global search is on only when the bundle explicitly sets it.
        isSearchEnabled = arguments?.getBoolean(ZDPCommonConstants.BUNDLE_KEY_IS_GLOBAL_SEARCH, false) == true
        val title = deskCommonUtil.getString(context, R.string.DeskPortal_Label_filters)
        setScreenTitle(title)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

}
