/*
 * Runs a bottom-sheet picker that shows key/value pairs passed in through arguments, filters them
 * by a search string, marks the selected key, and returns the chosen id and value to the caller.
 * initialize reads the arguments and renders the top bar and list segments. getZPlatformListData
 * then builds the rows and keeps the previous and current lists for the diff helper, or reports
 * noData when a search matches nothing. Typing, clear, back and collapsing the sheet all reset
 * fromIdx and searchString before asking the UI handler to refresh. Sheet state changes switch the
 * expanded UI on or off, and collapsing can close the sheet when needToCloseOnCollapse is set.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * Open so subclasses can supply translations through fetchTranslatedValues and change the
 * selection rule through isSelected; context resolves every string and drawable bound here.
 */
open class ZDPBottomSheetPickListBinder(var context: Context) : BaseBottomSheetDataBinder() {


    /**
     * Compared with each row key by isSelected; the row whose key equals it gets the
     * "selectedCell" pattern.
     */
    var currentSelectedId: String? = null
    /**
     * Maps row key to displayed value; initialize replaces the whole map with the pickListData
     * argument.
     */
    var allowedValues = hashMapOf<String, String>()
    /**
     * Set in initialize when there are more than five values; while false, the search icon in the
     * top bar stays hidden.
     */
    var needSearch = false
    var needDoneBtn = false
    /**
     * When true, reaching the collapsed state navigates back instead of resetting an active
     * search.
     */
    var needToCloseOnCollapse = false
    var isSheetDragged = false

    /**
     * Null or empty means no filter; otherwise rows are kept whose text contains it, ignoring
     * case.
     */
    var searchString: String? = null
    /**
     * Used by bindDataError for the noData state, formatted with searchString;
     * getZPlatformListData swaps in search-specific text and images when a search finds nothing.
     */
    var noDataErrorRes = R.string.DeskPortal_Nodatamsg_general
    var noDataErrorDesc: String? = deskCommonUtil.getString(context,R.string.DeskPortal_Nodatamsg_general)
    var screenTitle = ""
    var isSearchEnabled = false

    var serverErrorHeaderRes = R.string.DeskPortal_Errormsg_server_error_general
    var serverErrorDescRes: String? =deskCommonUtil.getString(context, R.string.DeskPortal_errormsg_server_error_desc)

    var noDataErrorImg = R.drawable.zdp_ic_no_data
    var noDataErrorImgDark = R.drawable.zdp_ic_no_data_night

    /**
     * Reset to 1 whenever the search text changes or search mode is left.
     */
    var fromIdx = 1

    /**
     * Holds the rows last passed to onSuccess, while oldListData holds the rows from the fetch
     * before; both are kept for the diff helper built in getDiffUtil, which receives this binder.
     */
    var currentListData: ArrayList<ZPlatformContentPatternData> = arrayListOf()
    var oldListData: ArrayList<ZPlatformContentPatternData> = arrayListOf()

    /**
     * Read by onExpanded; in landscape the sheet counts as expanded whatever this holds.
     */
    internal var currentBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED


    /**
     * Maps row key to translated text; when it is non-empty, search matches against it instead of
     * allowedValues, and list labels prefer it.
     */
    var pickListTranslatedValues = hashMapOf<String,String>()

    override fun onExpanded() {
        super.onExpanded()
        // Landscape forces the expanded UI; in portrait it follows the tracked sheet state.
        val orientation = context.resources.configuration.orientation
        uiHandler?.setExpanded(orientation == Configuration.ORIENTATION_LANDSCAPE || currentBottomSheetState == BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onStateChanged(newState: Int) {
        super.onStateChanged(newState)
        // Only STATE_EXPANDED maps to true; the lambda runs just for collapsed and expanded, so
        // dragging and other states leave the flag untouched.
        val expandedStateAction = {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                uiHandler?.setExpanded(true)
            } else {
                uiHandler?.setExpanded(false)
            }

        }

        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                isSheetDragged = true
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                 expandedStateAction()
                // Collapsing either closes the sheet or drops a non-empty search. For example,
                // with searchString "ab" the top bar comes back, search mode ends and the list
                // refreshes unfiltered. A null or empty search leaves everything as it is.
                if (needToCloseOnCollapse) {
                    navHandler?.onBackPressed()
                } else {
                    searchString?.let {
                        if(it.isNotEmpty()) {
                            uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
                            isSearchEnabled = false
                            fromIdx = 1
                            searchString = null
                            uiHandler?.refresh()
                        }
                    }
                }
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                expandedStateAction()

            }
        }
    }

    override fun onTextChange(recordId: String, fieldName: String, changedText: String?) {
        super.onTextChange(recordId, fieldName, changedText)
        // Null text is ignored, and so is "" when no search is active, so an empty field does not
        // trigger a refresh. Going from "ab" to "" still refreshes and clears the filter.
        if ((searchString?.isNotEmpty() == true || changedText != "") && changedText != null) {
            fromIdx = 1
            searchString = changedText
            uiHandler?.refresh()
        }
    }

    override fun bindDataError(
        uiStateType: ZPUIStateType,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Both descriptions are force-unwrapped, so a null in either throws here; the dark theme
        // picks the night image.
        return ZDPCommonUtil.getInstance(context).bindErrorData(uiStateType,
            items,
            serverErrorHeaderRes,
            serverErrorDescRes!!,
            deskCommonUtil.getString(context, noDataErrorRes,searchString),
            noDataErrorDesc = noDataErrorDesc!!,
            noDataImg = if(deskCommonUtil.isDarkTheme()) noDataErrorImgDark else noDataErrorImg)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        // Becomes null when the row data is not a String.
        val value = data.data as? String

        for (item in items) {
            when (item.key) {

                "zpItemLabel" -> {

                    // The translation is looked up by the row's displayed value; without one, the
                    // value itself is shown, highlighted against searchString by bindSearchResult.
                    var pickListValue = pickListTranslatedValues[value]
                    if(pickListValue == null) {
                        pickListValue = value
                    }
                    ZDPCommonUtil.getInstance(context).bindSearchResult(item, searchString,pickListValue)
                }

                "zpTickIcon" -> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Accessibility_Selected))
                    item.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_select)
                    )
                }

                "zpNestedIcon" -> {
                    // The nested icon is decorative, so screen readers skip it.
                    item.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                }
            }
        }
        return items
    }

    /**
     * Binds the search-mode bar: the field shows the current search string, and the done button is
     * hidden unless needDoneBtn is set.
     */
    override fun bindSearch(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (item in items) {
            when (item.key) {
                "zpsearcheditfield" -> {
                    item.setData(searchString)
                }
                "zpclearicon" -> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Accessibility_Clear))
                    item.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_close)
                    )
                }
                "zpback" -> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Accessibility_Back))
                    item.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_arrow_back)
                    )
                }
                "zpScreenCollapsedStateTitle" -> {
                    item.setData(screenTitle)
                }
                "zpCollapsedStateSearchIcon" -> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Options_search))
                    item.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_search))
                }
                "zpdone" -> {
                    item.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_done))
                    item.isHide = !needDoneBtn
                }
            }
        }
        return items
    }

    /**
     * Collapsed-state and expanded-state keys share one binding, so both bars show the same title,
     * icons and done visibility.
     */
    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (item in items) {
            when (item.key) {
                "zpsearchicon", "zpCollapsedStateSearchIcon" -> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Options_search))
                    item.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_search))

                    item.isHide = !needSearch
                }
                "zpScreenCollapsedStateTitle",
                "zpscreentitle"
                -> {
                    item.setData(screenTitle)
                }
                "zpback"-> {
                    item.setBasicAccessibilityData(contentDescription = deskCommonUtil
                        .getString(context, R.string.DeskPortal_Accessibility_Back))
                    item.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_arrow_back))
                }
                "zpCollapsedStateDone",
                "zpdone" -> {
                    item.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_done))
                    item.isHide = !needDoneBtn
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        when(actionKey) {
            "onLanguageItemClick" -> {
                // Does nothing when data or its uniqueId is null; otherwise it logs the language
                // change, applies it and closes the sheet.
                data?.uniqueId?.let { languageId ->
                    triggerAnEvent(ZDPEvents.EventName.LANGUAGE_CHANGE, ZDPEvents.EventScreen.LANGUAGES_SCREEN,
                        null, languageId)
                    ZDPortalConfiguration.setLanguage(languageId)
                    navHandler?.onBackPressed()
                }
            }
            "selectLookupItem" -> {
                // This action and onItemClick return the same bundle: the row's uniqueId, which is
                // its allowedValues key, and its displayed value. Both casts throw if the action
                // carries other data.
                val contentViewData = data as ZPlatformContentPatternData
                val value = contentViewData.data as String
                navHandler?.setResultAndFinish(
                    getReqKey(),
                    Bundle().apply {
                        putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID,
                            contentViewData.uniqueId)
                        putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL,
                            value)
                    }
                )
            }
            "zpsearch" -> {
                // Only the search bar segment is rendered here; the list stays unfiltered until
                // text arrives through onTextChange.
                isSearchEnabled = true
                uiHandler?.renderSegmentUI(ZPSegmentType.search)
            }
            "clearSearch" -> {
                fromIdx = 1
                // With text present, the field is emptied but search mode stays and the list
                // refreshes. With no text, search mode ends without a refresh. searchString ends
                // as "" either way.
                if (searchString?.isNotEmpty() == true) {
                    searchString = ""
                    uiHandler?.renderSegmentUI(ZPSegmentType.search)
                    uiHandler?.refresh()
                } else {
                    uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
                    isSearchEnabled = false
                }
                searchString = ""
            }
            "backPress" -> {
                // In search mode, back first leaves search and reloads the full list; only a
                // second back leaves the sheet.
                if (isSearchEnabled) {
                    isSearchEnabled = false
                    fromIdx = 1
                    searchString = ""
                    uiHandler?.refresh()
                    uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
                } else {
                    navHandler?.onBackPressed()
                }
            }
            "onItemClick" -> {
                val contentViewData = data as ZPlatformContentPatternData
                val value = contentViewData.data as String
                navHandler?.setResultAndFinish(
                    getReqKey(),
                    Bundle().apply {
                        putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID,
                            contentViewData.uniqueId)
                        putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL,
                            value)
                    }
                )

            }
        }
    }

    /**
     * Does nothing here; it runs at the start of every list fetch, so a subclass can fill
     * pickListTranslatedValues before filtering.
     */
    open fun fetchTranslatedValues(){

    }

    override fun getDiffUtil(): ZPlatformDiffUtil? {
        // A new helper is created on each call and given this binder.
        return BottomSheetPickListDiffUtil(this)
    }

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        isLoadMore: Boolean
    ) {
        val tempList = arrayListOf<ZPlatformContentPatternData>()
        fetchTranslatedValues()
        // Example: allowedValues {"1":"Open","2":"Closed"}, no translations, search "OS". Only key
        // "2" is kept, because "Closed" contains "os" when case is ignored. If currentSelectedId
        // is "2", that row also gets "selectedCell".
        if(!searchString.isNullOrEmpty()) {
            if(pickListTranslatedValues.isNotEmpty())
            {
                // Matches on translated text, but the row data still comes from allowedValues,
                // which is null for a key it lacks.
                pickListTranslatedValues.keys.forEach {
                    if(it != null && pickListTranslatedValues[it]?.contains(searchString!!,true) == true)
                        tempList.add(ZPlatformContentPatternData(it,allowedValues[it],if(isSelected(it)) "selectedCell" else null))
                }
            }
            else
            {
                allowedValues.keys.forEach {
                    val pickListValue = allowedValues[it]
                    if(!pickListValue.isNullOrEmpty() && pickListValue.contains(searchString!!,true))
                        tempList.add(ZPlatformContentPatternData(it,pickListValue,if(isSelected(it)) "selectedCell" else null ))
                }
            }
        }
        else
            allowedValues.keys.forEach {
                tempList.add(ZPlatformContentPatternData(it,allowedValues[it],if(isSelected(it)) "selectedCell" else null))
            }
        // Succeeds when rows were found or no search is active, so an empty allowedValues without
        // a search still gives an empty list rather than an error. The previous rows move to
        // oldListData before the new ones replace currentListData.
        if (tempList.isNotEmpty() || searchString.isNullOrEmpty()) {

            oldListData.clear()
            oldListData.addAll(currentListData)

            currentListData.clear()

            onSuccess.invoke(tempList)
            currentListData.addAll(tempList)

        } else {

            // A search with no matches switches to the search-specific image and message with an
            // empty description, then empties the UI and both lists before reporting noData, which
            // bindDataError renders.
            noDataErrorImg = R.drawable.zdp_ic_error_search
            noDataErrorImgDark = R.drawable.zdp_ic_error_search_night
            noDataErrorRes =R.string.DeskPortal_errormsg_no_matching_results
            noDataErrorDesc =""

            uiHandler?.clearData()

            oldListData.clear()
            currentListData.clear()

            onFail.invoke(ZPUIStateType.noData)
        }
    }

    override fun initialize(arguments: Bundle?,
                            onSuccess: () -> Unit,
                            onFail: (ZPUIStateType) -> Unit,
                            bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler,
                            navigationHandler: ZPlatformOnNavigationHandler)
    {
        super.initialize(arguments, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        noDataErrorDesc = deskCommonUtil.getString(context,R.string.DeskPortal_Nodatamsg_general)
        deskCommonUtil.getString(context, R.string.DeskPortal_errormsg_server_error_desc)
        arguments?.getString("screenTitle")?.let {
            screenTitle = it
        }
        // Unchecked cast: any other Serializable type under this key throws. For example, 6
        // entries turn needSearch on, while 5 leave it off.
        arguments?.getSerializable("pickListData")?.let {

            allowedValues = it as HashMap<String, String>
            needSearch = allowedValues.size > 5
        }
        // A missing selected id leaves currentSelectedId null, so no row is marked.
        arguments?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)?.let {
            currentSelectedId = it
        }

        // The top bar is rendered before the list segment.
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.topNavigationBar)
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.listItem)

    }

    open fun isSelected(key:String):Boolean
    {
        // Exact string equality, so a null currentSelectedId matches no key.
        return key == currentSelectedId
    }


}
