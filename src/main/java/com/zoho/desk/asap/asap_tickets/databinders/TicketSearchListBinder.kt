/*
 * Base binder for ticket choose lists that switch between a top navigation bar and a search bar.
 * It fills the search and top-bar views and handles the open-search, back and clear actions.
 * Whenever the search text changes, paging restarts at 1 and the list is refreshed. isDataLoaded
 * controls the visibility of the title, language and menu views.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

abstract class TicketSearchListBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.SUBMIT_TICKET_ID) {

    var c = c
    /**
     * The title shown in the top bar, kept hidden until isDataLoaded is true.
     */
    var chooseTitle = ""
    /**
     * While this is false, the search icon is hidden, so search cannot be opened from the top bar.
     */
    var searchAllowed = false
    var totalList : ArrayList<ZPlatformContentPatternData> = arrayListOf()


    override fun getDiffUtil(): ZPlatformDiffUtil {
        return OldNewListDiffUtil(this)
    }

    override fun bindSearch(bindUiData: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        with(bindUiData) {
            forEach {
                when(it.key) {
                    "zpclearicon" -> {
                        it.setBasicAccessibilityData(deskCommonUtil.getString(context,R.string.DeskPortal_Accessibility_Clear))
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context,R.drawable.zdp_ic_close))
                    }
                    "zpsearcheditfield" -> {
                        // Each time the search bar is bound, the field is refilled with the stored
                        // search text.
                        it.setData(getSearchString())
                    }
                    "zpback" -> {
                        it.setBasicAccessibilityData(deskCommonUtil.getString(context,R.string.DeskPortal_Accessibility_Back))
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context,R.drawable.zdp_ic_arrow_back))
                    }
                }
            }
        }
        return bindUiData
    }

    override fun bindTopNavigation(bindUiData: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(bindUiData)
        with(bindUiData) {
            forEach {
                when (it.key) {
                    "zpChooseTitle" -> it.setData(chooseTitle).hide = !isDataLoaded
                    "zpLanguageHolder" -> {
                        it.hide = !(deskCommonUtil.isLangChooserEnabled(context) && isDataLoaded)
                    }
                    "zpMenu" -> {
                        // The menu is hidden if the screen hides it, the side menu is disabled, or
                        // data has not loaded.
                        it.hide = isHideSideMenu || !deskCommonUtil.isSideMenuEnabled || !isDataLoaded
                    }
                    "zpsearchicon" -> {
                        it.hide = !searchAllowed
                    }
                }
            }
        }
        return bindUiData
    }


    override fun doPerform(type: String, binderData: ZPlatformPatternData?) {
        when(type) {
            "zpsearch" -> {
                // Sets the flag that backPress and clearSearch read, then swaps in the search bar.
                isSearchEnabled = true
                uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.search)
            }
            "backPress" -> {
                // With search closed, back leaves the screen. With search open, back closes search
                // instead: it empties the text, refreshes the list and restores the top bar.
                if(!isSearchEnabled) {
                    navHandler?.onBackPressed()
                } else {
                    isSearchEnabled = false
                    setSearchString("")
                    uiHandler?.refresh()
                    uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                }
            }
            "clearSearch" -> {
                // Paging restarts at 1 in both branches. The check reads the text before it is
                // cleared: with "abc", the search bar stays and the list refreshes. With empty
                // text, search closes and the top bar returns without a refresh.
                setFromIdx(1)
                if (!getSearchString().isNullOrEmpty()) {
                    uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.search)
                    uiHandler?.refresh()
                } else {
                    uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                    isSearchEnabled = false
                }
                setSearchString("")
            }
            else -> super.doPerform(type, binderData)
        }
    }

    /**
     * While this is false, the title, language chooser and menu stay hidden.
     */
    var isDataLoaded = false
    /**
     * When true, the screen goes back as soon as it resumes from the back stack.
     */
    var needToCloseForm = false

    override fun onTextChange(id: String, key: String, text: String?) {
        super.onTextChange(id, key, text)
        // Only non-null text from the search field resets paging, stores the text and refreshes.
        // Other fields reach only the parent handler.
        if(key == "zpsearcheditfield" && text != null) {
            setFromIdx(1)
            setSearchString(text)
            uiHandler?.refresh()
        }
    }

    override fun resumeFromBackStack() {
        super.resumeFromBackStack()
        if(needToCloseForm) {
            navHandler?.onBackPressed()
        }
    }

}
