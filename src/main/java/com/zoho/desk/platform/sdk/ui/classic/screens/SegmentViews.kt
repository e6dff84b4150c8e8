/*
 * Builds and refreshes a screen's navigation and body segments from ZPSegment protos. The three
 * render functions all pass through renderSegmentLayout, which clears the parent, asks a
 * caller-supplied getItems callback to filter the view data collected from the segment's included
 * item, and adds a styled vertical layout. inflateToolbar configures a Toolbar from the fragment's
 * top navigation segment and stores a NavigationTag binder in the toolbar's tag.
 * dispatchToolbarData reads that tag back, so it can only push fresh data after inflateToolbar has
 * run. Data items are matched to patterns by key, and the first match wins.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.ui.classic.findItemOfType
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.resolveSegmentList
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

/**
 * Styles the receiver itself with the segment's style, without adding or removing any child views.
 */
internal fun ViewGroup.styleSegment(segmentData: ZPlatformUIProto.ZPSegment, componentListener: ComponentBindingState) {
    applyViewStyle(componentListener, segmentData.style)
}

internal fun ViewGroup.renderTopNavigation(
    segmentBodyData: ZPlatformUIProto.ZPSegment,
    getItems: (viewDataList: ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    componentListener: ComponentBindingState
) {
    renderSegmentLayout(this, "topNavigation", segmentBodyData, getItems, componentListener)
}

internal fun FrameLayout.renderBottomNavigation(
    segmentBodyData: ZPlatformUIProto.ZPSegment,
    getItems: (viewDataList: ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    componentListener: ComponentBindingState
) {
    renderSegmentLayout(this, "bottomNavigation", segmentBodyData, getItems, componentListener)
}

internal fun FrameLayout.renderSegmentBody(
    segmentBodyData: ZPlatformUIProto.ZPSegment,
    getItems: (viewDataList: ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    componentListener: ComponentBindingState
) {
    // Unlike the top and bottom variants, the body passes its own segment type enum name as the
    // segment type string.
    renderSegmentLayout(this, segmentBodyData.segmentType.name, segmentBodyData, getItems, componentListener)
}

internal fun renderSegmentLayout(
    parent: ViewGroup,
    segmentType: String,
    segmentBodyData: ZPlatformUIProto.ZPSegment,
    getItems: (items: ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    componentListener: ComponentBindingState,
    includedSegType: String? = null
) {
    // Clearing happens first, so an early return below leaves the parent with no children at all.
    parent.removeAllViews()
    val layout = LinearLayout(parent.context)
    layout.orientation = LinearLayout.VERTICAL
    layout.layoutParams = layout.createViewLayoutParams(segmentBodyData.segmentSizeAttribute, parent)
    findIncludedSegmentItem(segmentBodyData, componentListener.appDataProvider, includedSegType)
        ?.let { item ->
            val dataList = getItems(collectViewData(item, componentListener.appDataProvider)) ?: return
            if (dataList.isEmpty()) return
            // The lookup lambda returns the first data item with a matching key, so when keys are
            // duplicated only the earliest one is used.
            addItemView(item, layout, segmentType, { key -> dataList.firstOrNull { it.key == key } }, componentListener)
        }
    layout.applyViewStyle(componentListener, segmentBodyData.style)
    parent.addView(layout)
}

/**
 * Searches depth-first in child order and checks the view itself before its children, so the first
 * EditText found wins; returns null when the tree has none.
 */
internal fun findEditText(view: View): EditText? {
    if (view is EditText) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            findEditText(view.getChildAt(i))?.let { return it }
        }
    }
    return null
}

internal fun ZPlatformUIFragment.inflateToolbar(toolbar: Toolbar?, view: ViewGroup) {
    // Returns silently when either the toolbar or the top navigation segment is missing, leaving
    // the toolbar untouched.
    toolbar ?: return
    val segmentData = topNavBarSegment ?: return

    val activity = requireActivity() as? AppCompatActivity
    activity?.let { activity ->
        val nativeView = segmentData.configuration.isNative == true
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        // Any exception while switching the support action bar is swallowed, and the data binding
        // below still runs.
        try {
            if (nativeView) {
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                activity.supportActionBar?.show()
            } else {
                toolbar.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Ignore toolbar configuration errors
        }
    }

    if (segmentData.configuration.isNative == true) toolbar.visibility = View.VISIBLE
    val vm = baseViewModel ?: return
    val appData = providerContainer
    val dataFromApp = ArrayList<ZPlatformViewData>()
    resolveSegmentList(segmentData, appData).forEach { dataFromApp.addAll(collectViewData(it, appData)) }
    // When the view model returns null or an empty list, the toolbar keeps its visibility but gets
    // no style, title, icons or tag.
    val dataList = vm.bindTopNavigation(dataFromApp) ?: return
    if(dataList.isEmpty()) return
    toolbar.applyViewStyle(this.zPlatformComponentListener, segmentData.style)
    val button = segmentData.patternsList?.firstOrNull { it.itemType == ZPlatformUIProto.ZPItemType.leftBarButton }
    val label = segmentData.patternsList?.firstOrNull { it.itemType == ZPlatformUIProto.ZPItemType.label }
    val rightButton = segmentData.patternsList?.firstOrNull { it.itemType == ZPlatformUIProto.ZPItemType.rightBarButton }
    button?.let {
        dataList.firstOrNull { data -> data.key == it.key }?.let { navigationData ->
            val leftArrowButton = toolbar.children.firstOrNull {
                it is ImageButton
            }
            leftArrowButton?.tag = button.key
            navigationData.imageValue?.placeHolderIcon?.let { placeHolderIcon ->
                val iconTintColor = ThemeColorResolver.resolve(
                    it.style.tintColorId,
                    appData.themeColorPalettes,
                    DimensionUtils.optionalInt(navigationData.dataColor)
                )
                iconTintColor?.let { color ->
                    DrawableCompat.setTint(placeHolderIcon, color)
                }
                // The placeholder icon is tinted before it becomes the navigation icon, so the
                // tint shows on the first draw.
                toolbar.navigationIcon = placeHolderIcon
            }
            it.applyItemStyle(
                this.zPlatformComponentListener,
                navigationData,
                ToolbarNavIconStyler(toolbar, it, this, navigationData)
            )

            // setNavigationOnClickListener replaces any earlier listener, so when several tap
            // actions exist only the last one stays attached.
            for (action in it.actionsList) {
                if (action.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.tap) {
                    toolbar.setNavigationOnClickListener {
                        handleToolbarTap(action, it)
                    }
                }
            }
        }
    }
    label?.let {
        dataList.firstOrNull { data -> data.key == it.key }?.let {
            // A null data value leaves an empty title rather than the previous one.
            toolbar.title = it.dataValue?.data ?: ""
            label.applyItemStyle(
                zPlatformComponentListener,
                it,
                ToolbarTextTagStyler(toolbar, label, this, it)
            )
        }
    } ?: run {
        // This run block fires whenever the let chain yields null, including when a label pattern
        // exists but no data item matches its key.
        toolbar.title = ""
    }
    rightButton?.let {
        // Removing the container tagged with the same key keeps repeated calls from stacking
        // duplicate right-side containers.
        toolbar.findViewWithTag<View>(it.key)?.let {
            toolbar.removeView(it)
        }
        // The container is wrap_content wide and match_parent tall, with END gravity so it sits at
        // the toolbar's trailing edge.
        val container = LinearLayout(toolbar.context).apply {
            layoutParams = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.END
            }
            tag = it.key
        }
        toolbar.addView(container)
        it.itemsList?.forEach { item ->
            if (item != null) {
                addItemView(item, 
                    container,
                    "topNavigation",
                    { key -> dataList.firstOrNull { data -> data.key == key } },
                    zPlatformComponentListener
                )
            }
        }

        // Only children whose params are LinearLayout.LayoutParams are re-centred; any other kind
        // is skipped by the safe cast.
        container.children.forEach {
            ((it.layoutParams) as? LinearLayout.LayoutParams)?.apply {
                gravity = Gravity.CENTER
            }
        }
    }

    setupTopNavAnimation(toolbar, view)
    val tag = NavigationTag(
        key = "ZPlatformToolbarLiveData",
        binder = ToolbarItemBinder(button, this, toolbar, label)
    )
    // dispatchToolbarData reads this tag back to find the binder for label and button data.
    toolbar.tag = tag

}

internal fun ZPlatformUIFragment.dispatchToolbarData(toolbar: Toolbar?, viewDataList: List<ZPlatformViewData>) {
    toolbar ?: return
    val segmentData = topNavBarSegment ?: return
    // Non-native top bars are hidden in inflateToolbar, so updates to them are skipped here.
    if (!segmentData.configuration.isNative) {
        return
    }
    val navigationTag = toolbar.tag as? NavigationTag
    val appData = providerContainer

    findIncludedSegmentItem(segmentData, appData, null)?.let { item ->
        val label = item.findItemOfType(ZPlatformUIProto.ZPItemType.label)
        val button = item.findItemOfType(ZPlatformUIProto.ZPItemType.leftBarButton)
        
        if (label != null && navigationTag != null) {
             // The fallback item still reaches the binder, so the label is rebound even when the
             // list holds no entry for its key.
             val data = viewDataList.find { it.key == label.key } ?: ZPlatformViewData("")
             navigationTag.binder?.invoke(data)
        }

        if (button != null && navigationTag != null) {
             val data = viewDataList.find { it.key == button.key } ?: ZPlatformViewData("")
             // Label and button data both go to the same toolbar binder, label first and then
             // button, each as a separate call.
             navigationTag.binder?.invoke(data)
        }
        
        // Every toolbar child holding a view for the data key gets the new data
        for (dataIndex in 0 until viewDataList.size) {
            val data = viewDataList[dataIndex]
            
            // Only the toolbar's direct children are scanned, and findViewByFieldName looks inside
            // each one; for example, 3 data items and 4 children make 12 lookups.
            val childCount = toolbar.childCount
            var i = 0
            while (i < childCount) {
                val child = toolbar.getChildAt(i)
                val fieldView = child.findViewByFieldName(data.key)
                if (fieldView != null) {
                    (fieldView.tag as? NavigationTag)?.binder?.invoke(data)
                }
                i++
            }
        }
    }
}

internal fun ZPlatformUIFragment.handleToolbarTap(action: ZPlatformUIProto.ZPAction, view: View) {
    // The action reaches onDataLoaded with null as its second argument, and nothing happens when
    // onDataLoaded is unset.
    zPlatformComponentListener.onDataLoaded?.invoke(action, null)
}
