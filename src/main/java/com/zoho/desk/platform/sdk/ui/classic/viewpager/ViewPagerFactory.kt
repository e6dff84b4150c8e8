/*
 * Builds a ViewPager2 for this item and adds it to parent. It reads the pages from the utility
 * bridge and, when a fragment manager and lifecycle exist, creates fragments through
 * ViewPagerAdapter. It registers a page-change listener and restores saved fragment state before
 * the adapter is attached. It then picks a starting page, binds the tab layout and tints the
 * overscroll effect. The pager is added to parent last, after it has been configured.
 */
package com.zoho.desk.platform.sdk.ui.classic.viewpager

import android.os.Bundle
import android.os.Parcelable
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.PageChangeListener
import com.zoho.desk.platform.sdk.ui.classic.setEdgeEffectColor
import com.zoho.desk.platform.sdk.ui.classic.viewpager.adapter.ViewPagerAdapter

internal fun ZPlatformUIProto.ZPItem.zPlatformViewPager(
    parent: LinearLayout,
    recordId: String,
    uiData: (String) -> ZPlatformViewData?,
    componentListener: ComponentBindingState,
) {
    // True only when the value returned by onRetry equals the imagePreview screen type; a null
    // onRetry gives false.
    val isNestedScrollingEnabled = componentListener.onRetry?.invoke() == ZPlatformUIProtoConstants.ZPScreenType.imagePreview
    val context = parent.context
    val appData = componentListener.appDataProvider
    // Without an onCreate action the function returns before anything is added to parent.
    // Navigation ids with no matching navigation are dropped, and a null navigations map gives an
    // empty list.
    val tabActionList = this.actionsList.find { it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.onCreate }
        ?.let { action -> action.navigationIDsList.mapNotNullTo(ArrayList()) { appData.screenUIDataProvider.navigations?.get(it) } } ?: return

    val viewPager = ViewPager2(context)
    val key = this.key
    val data = uiData(key)
    // The id comes from the key, so the same key gives the same id whenever the pager is rebuilt.
    viewPager.id = key.hashCode()
    viewPager.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT
    )
    // -1 is ViewPager2's default limit, so pages outside the visible one are left to
    // RecyclerView's own caching.
    viewPager.offscreenPageLimit = -1
    viewPager.isNestedScrollingEnabled = isNestedScrollingEnabled


    if (this.style.hasScrollStyle()) {
        viewPager.isUserInputEnabled = this.style.scrollStyle.isScrollEnabled
    }

    val viewPagerPageContentData = componentListener.utilityBridge
        ?.getZPlatformViewPagerData(recordId, this.key)
        ?.takeUnless { it.isEmpty() }

    // A null or empty page list still adds the pager, but with no adapter or listener.
    viewPagerPageContentData ?: run {
        parent.addView(viewPager)
        return
    }

    // The adapter is null when either the fragment manager or the lifecycle is missing; the
    // listener is still registered with the null adapter.
    val adapter =
        if (componentListener.fragmentManager != null && componentListener.lifecycle != null) {
            ViewPagerAdapter(
                componentListener.fragmentManager,
                componentListener.lifecycle,
                tabActionList,
                viewPagerPageContentData,
                uiData,
                componentListener.utilityBridge?.isItemCacheNeeded() ?: false,
                componentListener.onPageCreated,
                componentListener
            )
        } else null
    val onSaveState = SaveStateAction(componentListener, adapter)
    val onPageChanged = PageChangeHandler(componentListener, recordId, this, adapter)
    viewPager.registerOnPageChangeCallback(
        PageChangeListener(
            onPageChanged,
            onSaveState
        )
    )
    componentListener.savedBundle?.let { bundle ->
        val savedState =
            bundle.getParcelable<Parcelable>("VIEW_PAGER_STATE") ?: return@let null
        if (adapter == null) return@let null
        // The saved state is copied before the next steps remove entries from it.
        val stateBundle = Bundle().apply { putAll(savedState as Bundle) }
        // Drop saved entries whose fragments can no longer be restored
        val keyToBeRemoved = ArrayList<String>()
        // A key whose getFragment call throws names a fragment the manager can no longer supply;
        // it is collected and removed so restoreState does not fail on it.
        stateBundle.keySet().forEach {
            try {
                adapter.fragmentManager.getFragment(stateBundle, it)
            } catch (e: Exception) {
                keyToBeRemoved.add(it)
            }
        }
        keyToBeRemoved.map {
            stateBundle.remove(it)
        }
        // FragmentStateAdapter only accepts restored state while it is still fresh, so this runs
        // before the adapter is assigned below.
        adapter.restoreState(stateBundle)
    }
    viewPager.adapter = adapter
    val dataValue = data?.dataValue
    val viewStyle = this.style

    // The data value is used only when it is an Int below the fragment count. With 3 fragments, 2
    // is kept and 5 is ignored. With no adapter the count is 0, so this is always null.
    val pageFromData =
        dataValue?.rawData?.let { (it as? Int)?.takeIf { adapter?.fragments?.size ?: 0 > it } }
    // A segment of 0 counts as no choice.
    val pageFromTablayout = viewStyle.tabViewStyle.segmentToSelect.takeIf { it > 0 }
    // The saved page wins when it is 0 or more, then the data page, then the tab segment. For
    // example, a saved -1 with a data value of 1 selects 1.
    val pageToBeSelected =
        componentListener.savedBundle?.getInt("VIEW_PAGER_PAGE", -1)
            ?.takeIf { it >= 0 } ?: pageFromData ?: pageFromTablayout

    if (adapter != null && pageToBeSelected != null) {
        viewPager.setCurrentItem(pageToBeSelected, false)
        // Moving to the page already shown fires no selection callback, so position 0 is reported
        // to the input bridge directly.
        if (viewPager.currentItem == 0) {
            componentListener.inputActionBridge?.onPageSelected(recordId, this.key, viewPager.currentItem)
        }
    }

    adapter?.let {
        TabLayoutUtils.bindTabLayout(
            parent = parent,
            componentListener = componentListener,
            index = pageToBeSelected,
            titleProvider = PageTitleResolver(viewPagerPageContentData, uiData),
            viewPager = viewPager
        )

    }
    // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the edge-glow
    // tint is applied to it.
    val rv = viewPager.getChildAt(0) as? RecyclerView
    rv?.let {
        val intColor = this.style.tintColorId
        it.setEdgeEffectColor(intColor,context,appData.themeColorPalettes)
    }

    parent.addView(viewPager)
}
