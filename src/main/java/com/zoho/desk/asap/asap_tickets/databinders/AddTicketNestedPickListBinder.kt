/*
 * Shows a multi-level pick list in a bottom sheet and returns the chosen full path to the caller.
 * Each option string is a path of segments joined by "::". initialize splits every option into a
 * tree indexed by depth. checkAndChangeValues then fills allowedValues and
 * pickListTranslatedValues with the children of the current parent, and bindListItem renders them.
 * Tapping an option that has children adds it to the breadcrumb arrays and moves one level down.
 * Tapping a leaf rebuilds the full path and finishes with it, so the tree must be built before any
 * level is shown.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.util.LinkedList

/**
 * Pick-list binder that navigates a "::"-separated option hierarchy one level at a time, keeping
 * raw and translated breadcrumb paths in step.
 */
class AddTicketNestedPickListBinder(var con: Context) : ZDPTicketFieldPickListBaseBinder(con) {

    private var breadCrumbListView: ZPlatformViewData? = null
    /**
     * Current depth of the list: 1 is the top level, and the options shown come from
     * optionsTreeMap[nextIndex - 1].
     */
    internal var nextIndex = 0
    /**
     * Depth -> parent segment -> ordered children. Level 0 maps each first segment to itself. Leaf
     * children carry a trailing ':'.
     */
    private val optionsTreeMap: LinkedHashMap<Int, LinkedHashMap<String, LinkedList<String>>> = LinkedHashMap()
    private val translatedOptionsTreeMap: LinkedHashMap<Int, LinkedHashMap<String, LinkedList<String>>> = LinkedHashMap()
    /**
     * Segments of the value that was already selected when the screen opened; for "A::B" it is [A,
     * B].
     */
    internal var selectedValuesArr = ArrayList<String>()
    /**
     * Maps each original option string to its segment list, so a leaf's path can be matched back
     * to the full string.
     */
    private val valuesListMap : HashMap<String, ArrayList<String>> = HashMap()
    private val translatedValuesListMap : HashMap<String, ArrayList<String>> = HashMap()
    private val breadCrumbListDataBridge = BreadCrumbBinder(context, NestedPickListSelectionHandler(this))
    /**
     * Raw breadcrumb path. Index 0 is the screen title and the chosen segments follow, so a path
     * of k segments has size k + 1.
     */
    internal val currentSelectedArray = ArrayList<String>()
    private val currentSelecteTranslatedArray = ArrayList<String>()
    /**
     * Stays true only while the user keeps following the preselected path, which lets isSelected
     * mark the preselected leaf.
     */
    internal var hasSelectedValue : Boolean = true

    override fun fetchTranslatedValues() {

    }
    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        val pickListValue = data.data as? String
        items.forEach { item ->
            when (item.key) {
                "zpNestedIcon" -> {
                    // The arrow is hidden unless the value has children at the next depth.
                    val drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_arrow_right)
                    item.setBasicAccessibilityData(null,null,ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    item.setImageData(null, drawable,null,null).setHide(!hasNested(pickListValue))
                }
                "zpItemLabel" -> {
                    // The label prefers the translation, then falls back to the raw value,
                    // stripping the ':' leaf marker either way.
                    val pickListName = pickListTranslatedValues[pickListValue]?.let { value ->
                        (if (value.last() == ':') value.substring(0,value.length-1) else value).trim()
                    } ?: pickListValue?.let { value ->
                        (if (value.last() == ':') value.substring(0,value.length-1) else value).trim()
                    }
                    ZDPCommonUtil.getInstance(context).bindSearchResult(item,searchString,pickListName)
                }
                "zpTickIcon" -> {
                    val tickDrawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_select)
                    val selected = deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Selected)
                    item.setBasicAccessibilityData(selected)
                    item.setImageData(null,tickDrawable,null,null).setHide(false)
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        when(actionKey){
            "onItemClick", "selectLookupItem" ->{
                val pickListValue = (data as? ZPlatformContentPatternData)?.data as? String
                if (pickListValue != null) {
                    val contains = hasNested(pickListValue)
                    if (contains) {
                        // The size check keeps the index in range, because nextIndex is at least 1
                        // here. Straying from the preselected path turns this off for deeper
                        // levels.
                        hasSelectedValue = selectedValuesArr.size >= nextIndex && selectedValuesArr[nextIndex-1] == pickListValue
                        val translatedValue = pickListTranslatedValues[pickListValue] ?: pickListValue
                        checkAndAddValueToCurrentSelectedValues(pickListValue,translatedValue)
                        // Increment first, so checkAndChangeValues reads the level that holds the
                        // children of pickListValue.
                        nextIndex += 1
                        uiHandler?.setExpanded(true)
                        checkAndChangeValues(pickListValue)
                        uiHandler?.refresh()
                    }else{
                        val pickListObject = Bundle()
                        // An empty breadcrumb means a top-level leaf, which is itself the whole
                        // option value once the marker is removed.
                        if(currentSelectedArray.isEmpty()){
                            pickListObject.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL,if (pickListValue.last() == ':') pickListValue.substring(0,pickListValue.length-1) else pickListValue)
                        }else{
                            run {
                                // Appending the leaf completes the path. Dropping the title at
                                // index 0 gives, for example, [A, B, C], which equals
                                // valuesListMap["A::B::C"], so "A::B::C" is returned. If nothing
                                // matches, the bundle carries no selected value.
                                currentSelectedArray.add(if (pickListValue.last() == ':') pickListValue.substring(0,pickListValue.length-1) else pickListValue)
                                val currValue = currentSelectedArray.subList(1,currentSelectedArray.size)
                                for (key in valuesListMap.keys){
                                    if(valuesListMap[key] == currValue){
                                        pickListObject.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL,key)
                                    }
                                }
                            }

                        }
                        // Both branches finish the screen, so a leaf tap is the only way this
                        // action ends navigation.
                        navHandler?.setResultAndFinish(reqKey,pickListObject)
                    }
                }
                // The handled actions return early so the base class does not also process them.
                return
            }
        }
        super.doPerform(actionKey, data)
    }

    /**
     * True only at the preselected leaf's depth. For a preselected "A::B", nextIndex is 2 and key
     * "B:" is stripped to "B", which matches.
     */
    override fun isSelected(key: String): Boolean {
        if(hasSelectedValue && nextIndex == selectedValuesArr.size){
            val selectedValues = selectedValuesArr[nextIndex-1]
            val plainKey = if (key.last() == ':') key.substring(0,key.length-1) else key
            if(selectedValues == plainKey) return true
        }
        return false
    }

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        // The check is read before super.initialize runs. A restored instance keeps its tree and
        // breadcrumbs, so only a fresh one rebuilds them.
        val bundle = bottomSheetUIHandler.savedInstanceState != null
        super.initialize(arguments, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        val currValueArr: ArrayList<String>
        val currentSelectedValue = arguments?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)?: ""
        if(!bundle){
            currValueArr = ArrayList()
            // Empty pieces from doubled or edge separators are dropped, so "A::B" gives [A, B].
            selectedValuesArr = TicketBinderUtil.getInstance(context).removeEmptyStrings(currentSelectedValue.split("::"))
            nextIndex = 1
            arguments?.getSerializable("pickListData")?.let {
                val translations = TicketFieldTranslator.getInstance(context).getTicketFieldTranslations(fieldAPIName) as HashMap<String?, String?>
                // Translated segments of the preselected value, used for the breadcrumb labels.
                // Missing translations leave this empty.
                currValueArr.addAll(TicketBinderUtil.getInstance(context).removeEmptyStrings(translations[currentSelectedValue]?.split("::") ?: emptyList()))
                for ((key,value) in it as HashMap<String,String?>){
                    // The tree is built from each entry's value, with the translation looked up by
                    // the entry's key.
                    if (value != null) splitTheValues(value,translations[key] ?: value)
                }
            }
            // Opens on the parent level of a deep preselection. For "A::B::C", nextIndex becomes
            // 3, the crumbs become [title, A, B] and the children of B are listed.
            if (selectedValuesArr.size > 1){
                clearCurrentSelectedValues()
                nextIndex = selectedValuesArr.size
                currentValuesInitialLoad(screenTitle,selectedValuesArr, currValueArr)
                checkAndChangeValues(selectedValuesArr[selectedValuesArr.size-2])
            }else{
                checkAndChangeValues()
            }
        }else{
            // With only the title, or nothing, in the crumbs, key is null. Below level 1 that
            // yields an empty list.
            checkAndChangeValues(if (currentSelectedArray.size > 1) currentSelectedArray[currentSelectedArray.size-1] else null)
        }
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listHeader)
    }

    /**
     * A value has children when it appears as a parent key one level deeper. Leaf values end in
     * ':' and are never stored as parents, so this is false for them.
     */
    private fun hasNested(key: String?): Boolean {
        val optionsMap = optionsTreeMap[nextIndex]
        return optionsMap?.containsKey(key) ?: false

    }
    private fun checkAndAddValueToCurrentSelectedValues(key : String,translatedKey : String){
        // Both arrays are seeded with the screen title on first use, so their indices line up with
        // the depths.
        if(currentSelectedArray.isEmpty()) currentSelectedArray.add(screenTitle)
        currentSelectedArray.add(key)
        if(currentSelecteTranslatedArray.isEmpty()) currentSelecteTranslatedArray.add(screenTitle)
        currentSelecteTranslatedArray.add(translatedKey)
    }
    /**
     * Truncates both breadcrumb arrays from index onward. Clearing a subList view removes those
     * elements from the backing list.
     */
    internal fun removeSubCurrentValuesSublist(index : Int) {
        val indices = currentSelectedArray.subList(index,currentSelectedArray.size)
        indices.clear()
        val transIndices = currentSelecteTranslatedArray.subList(index,currentSelecteTranslatedArray.size)
        transIndices.clear()
    }

    private fun splitTheValues(text: String,translatedText: String) {
        val removeEmptyValues = TicketBinderUtil.getInstance(context).removeEmptyStrings(text.split("::"))
        val translatedValues = TicketBinderUtil.getInstance(context).removeEmptyStrings(translatedText.split("::"))
        // Keeps the raw and translated segment lists for each option string, keyed by its full
        // text.
        translatedValuesListMap[translatedText] = translatedValues
        valuesListMap[text] = removeEmptyValues
        if(removeEmptyValues.size >= 1){
            var prev = removeEmptyValues[0]
            val transPrev = if(translatedValues.size > 0) translatedValues[0] else removeEmptyValues[0]
            // At level 0 the first segment is filed under itself. The last flag marks
            // single-segment options as leaves.
            checkAndPopulateOptionsTreeMap(0, prev, removeEmptyValues[0], transPrev,removeEmptyValues.size == 1)
            for (i in 1 until removeEmptyValues.size) {
                val prevTranslatedValue = if(translatedValues.size > i) translatedValues[i] else removeEmptyValues[i]
                // Each later segment is filed under the segment before it, so children are keyed
                // by their immediate parent only.
                checkAndPopulateOptionsTreeMap(i, prev, removeEmptyValues[i], prevTranslatedValue,removeEmptyValues.size == i + 1)
                prev = removeEmptyValues[i]
            }
        }
    }

    // Leaf values are stored with a trailing ':' so they can be told apart from nested parents
    private fun checkAndPopulateOptionsTreeMap(idx: Int, pStr: String, strToAdd: String, transStringToAdd: String, isLastNode: Boolean) {
        var parentKey = pStr
        // A single-segment option at level 0 becomes the parent key "A:" with child "A:". The bare
        // key "A" is then never marked as a parent with children.
        if (pStr == strToAdd && isLastNode)
            parentKey = "$parentKey:"
        var nextValues = optionsTreeMap[idx] ?: LinkedHashMap()
        var nextValuesArr = nextValues[parentKey] ?: LinkedList()
        val strToAddWithSpecialChar = if (isLastNode) "$strToAdd:" else strToAdd
        val isValuesAlreadAdded = nextValuesArr.contains(strToAddWithSpecialChar)
        // The same child reached from several options is stored once, in first-seen order.
        if (!isValuesAlreadAdded) nextValuesArr.add(strToAddWithSpecialChar)
        // The list and level map are written back only when new; existing ones were already
        // changed in place.
        nextValues[parentKey] = nextValues[parentKey] ?: nextValuesArr
        optionsTreeMap[idx] = optionsTreeMap[idx] ?: nextValues

        var nextTranslatedValues = translatedOptionsTreeMap[idx] ?: LinkedHashMap()
        var nextTranslatedValuesArr = nextTranslatedValues[parentKey] ?: LinkedList()
        val transStringToAddWithSpecialChar = if (isLastNode)  "$transStringToAdd:" else transStringToAdd
        // A child first stored without a translation is replaced in the same position once its
        // translation appears. This keeps translated lists aligned with the raw lists, which
        // checkAndChangeValues pairs by index.
        if (isValuesAlreadAdded && strToAddWithSpecialChar != transStringToAddWithSpecialChar && !nextTranslatedValuesArr.contains(transStringToAddWithSpecialChar)) {
            val untranslatedPos = nextTranslatedValuesArr.indexOf(strToAddWithSpecialChar)
            if (untranslatedPos >= 0) nextTranslatedValuesArr[untranslatedPos] = transStringToAddWithSpecialChar
            else nextTranslatedValuesArr.add(transStringToAddWithSpecialChar)
        } else if (!nextTranslatedValuesArr.contains(transStringToAddWithSpecialChar)) nextTranslatedValuesArr.add(transStringToAddWithSpecialChar)
        nextTranslatedValues[parentKey] = nextTranslatedValues[parentKey] ?: nextTranslatedValuesArr
        translatedOptionsTreeMap[idx] = translatedOptionsTreeMap[idx] ?: nextTranslatedValues
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (viewData in items){
            when (viewData.key) {
                "breadCrumbsList" -> {
                    // The view is kept so later level changes can push breadcrumb updates to the
                    // list header.
                    breadCrumbListView = viewData
                    viewData.setListDataBridge(breadCrumbListDataBridge)
                }
            }
        }
        return items
    }

    internal fun checkAndChangeValues(key: String? = null) {
        var allowedValues = LinkedHashMap<String,String>()
        var translatedValues = LinkedHashMap<String,String>()
        if(nextIndex == 1){
            // At the top level each key of level 0 is itself an option.
            val valuesArr = if(optionsTreeMap.isNotEmpty()) optionsTreeMap[0] else null
            allowedValues = LinkedHashMap()
            valuesArr?.keys?.forEach {  allowedValues[it] = it}
            translatedValues = LinkedHashMap()
            allowedValues.keys.forEach{ value ->
                var translatedValue = value
                val currentTranslations = translatedOptionsTreeMap[0] ?: LinkedHashMap()
                // Level 0 lists hold each value's own translations, so the last entry that differs
                // from the raw value is used.
                currentTranslations[value]?.forEach {  if(it != value) translatedValue = it}
                translatedValues[value] = translatedValue

            }
        }else {
            if(key != null){
                val valuesArr = optionsTreeMap[nextIndex-1]?.get(key)
                // The translated children are paired with the raw children by position, and the
                // raw text is used when a translated entry is missing.
                val translatedValuesArr = (translatedOptionsTreeMap[nextIndex-1]?.get(key)) ?: ArrayList()
                allowedValues = LinkedHashMap()
                translatedValues = LinkedHashMap()
                valuesArr?.forEachIndexed { index, it ->
                    allowedValues[it] = it
                    translatedValues[it] = if(translatedValuesArr.size > index) translatedValuesArr[index] else it
                }
            }
        }
        breadCrumbListDataBridge.updateBreadCrumbs(currentSelectedArray,currentSelecteTranslatedArray)
        breadCrumbListView?.let {
            uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.listHeader,it)
        }
        this.allowedValues = allowedValues
        pickListTranslatedValues = translatedValues
        // The search field appears only when more than five options are listed, for example six.
        needSearch = this.allowedValues.size > 5
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
    }

    internal fun clearCurrentSelectedValues(){
        currentSelectedArray.clear()
        currentSelecteTranslatedArray.clear()
    }
    /**
     * Rebuilds the crumbs for a preselected path without its leaf: [title, A, B] for "A::B::C".
     * Translated crumbs fall back to raw segments by position.
     */
    private fun currentValuesInitialLoad(title: String, selectedValues: ArrayList<String>, currValueArr: ArrayList<String>){
        currentSelectedArray.add(title)
        currentSelectedArray.addAll(selectedValues.subList(0,selectedValues.size-1))
        currentSelecteTranslatedArray.add(title)
        selectedValues.subList(0,selectedValues.size-1).forEachIndexed { index, value ->
            currentSelecteTranslatedArray.add(if(currValueArr.size > index) currValueArr[index] else value)
        }
    }
}
