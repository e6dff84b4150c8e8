/*
 * Renders a tab strip by building a fresh TabLayout on every renderContent call and choosing the
 * starting tab from saved state, then from the style, then 0. It colours the selection indicator,
 * builds a TabViewAdapter from the ZPTabView binder and adds one tab for each item the binder
 * reports. When list data is supplied, a CollectingAttachListener feeds it to a TabDiffHandler.
 * When onRefresh returns a ViewPager2, the tabs are linked to that pager. The adapter must receive
 * the layout before tabs are added, and the initial tab is selected last, once tabs and listeners
 * exist.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zoho.desk.platform.binder.core.ZPTabView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.ui.classic.createItemBackground
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.v2.ui.component.listview.BaseComponentView
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.adapter.TabViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.util.CollectingAttachListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveItemList
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull
import kotlin.jvm.internal.Ref

class TabViewComponent(
    viewGenerationData: ZPViewGenerationData
) : BaseComponentView(viewGenerationData) {

    /**
     * This is replaced on every render and stays null until the first one.
     */
    internal var tabLayout: TabLayout? = null
    private var tabAdapter: TabViewAdapter? = null
    /**
     * This is read once, at construction, and is shared by renderContent and bindViewData.
     */
    private val listViewData: ListViewData? = componentListener.listViewDataProvider?.invoke()

    val adapter: TabViewAdapter? get() = tabAdapter

    override fun renderContent() {
        // Clears the previous render's TabLayout so that repeated renders do not stack layouts.
        removeAllViews()
        val newTabLayout = TabLayout(context).apply {
            // The id comes from the item key, so it stays the same across renders of the same key.
            id = (item.key + "_Z_PLATFORM_TAB_VIEW").hashCode()
            layoutParams = this.createViewLayoutParams(item.itemSizeAttribute, viewGenerationData.parent)
            tabGravity = TabLayout.GRAVITY_START
        }
        tabLayout = newTabLayout
        addView(newTabLayout)
        // The position is saved per item key, and the default of -1 means nothing was saved.
        val restoredTab = componentListener.savedState
            ?.getInt("Z_PLATFORM_TAB_VIEW_SELECTED_TAB_POSITION" + item.key, -1)
            ?.takeIf { it >= 0 }
        // For example, a saved value of 2 gives 2. With nothing saved, a segmentToSelect of 3
        // gives 3, while 0 or a negative value gives 0.
        val tabPosition = restoredTab ?: item.style.tabViewStyle.segmentToSelect.takeIf { it > 0 } ?: 0
        val patternList = item.resolveItemList(componentListener.appDataProvider)
        val fallbackItem = patternList.firstOrNull()
        val selectedItem = patternList.find { it.key == item.style.tabViewStyle.selectedPatternId }
        // The first pattern is passed as a fallback for when no pattern matches selectedPatternId.
        val tabSelectionListener = TabSelectionListener(selectedItem, this, fallbackItem)
        tabLayout?.addOnTabSelectedListener(tabSelectionListener)
        val indicatorItem =
            patternList.find { it.itemType == ZPlatformUIProto.ZPItemType.tabViewIndicator }
        // The indicator pattern's colour wins; otherwise the selected pattern's text colour is used.
        indicatorItem?.let { indicator ->
            tabLayout?.setSelectedTabIndicator(indicator.createItemBackground(context, componentListener))
            ThemeColorResolver.resolve(
                indicator.style.bgColorId,
                componentListener.appDataProvider.themeColorPalettes,
                null
            )?.toInt()?.let {
                tabLayout?.setSelectedTabIndicatorColor(it)
            }
        } ?: ThemeColorResolver.resolve(
            selectedItem?.style?.textStyle?.textColorId ?: "",
            componentListener.appDataProvider.themeColorPalettes,
            null
        )?.toInt()?.let { color ->
            tabLayout?.setSelectedTabIndicatorColor(color)
        }
        // When the binder is null, no adapter is built, and tabAdapter keeps whatever value it
        // had.
        val zpTabView = binder as ZPTabView?
        zpTabView?.let {
            tabAdapter = TabViewAdapter(
                item.key,
                it,
                item.resolveItemList(componentListener.appDataProvider),
                componentListener
            )
        }
        tabLayout?.let { tab ->
            tabAdapter?.let {
                it.setTabLayout(tab)
                tab.removeAllTabs()
                // One tab is added per reported item, so a count of 0 leaves the strip empty.
                for (position in 0 until it.tabView.getItemCount()) {
                    it.addTab(position)
                }
            }
        }
        listViewData
            ?.let { listData ->
                setDataOrRenderSource(listData)
            }
        (componentListener.onRefresh?.invoke() as ViewPager2?)?.also { pager ->
            setTabLayoutMediator(pager)
        }
        bindGroupItem(this, item, zpViewData, componentListener, TabStyleApplier(this))
        // Selection runs after the listener from the earlier step is attached, so that listener
        // sees the initial tab. getTabAt returns null for a position past the last tab.
        tabLayout?.let { it.selectTab(it.getTabAt(tabPosition)) }
    }

    /**
     * Does nothing unless the list data has a notifier and the binder is a ZPTabView.
     */
    override fun bindViewData() {
        val listData = listViewData
        val dataSource = listData?.notifier
        if (dataSource != null) {
            val zpTabView = binder as ZPTabView?
            zpTabView?.onTabViewHandler(dataSource)
        }
    }

    private fun setTabLayoutMediator(viewPager2: ViewPager2) {
        // Passes the current layout and adapter to a TabMediatorBinder for this pager.
        runIfNonNull(tabLayout, tabAdapter, TabMediatorBinder(viewPager2))
    }

    private fun setDataOrRenderSource(listData: ListViewData) {
        // Detach the previous collector before attaching a new one.
        onAttachStateChangeListener?.let {
            // Calls the detach callback directly so the old collector stops before a new one is
            // created.
            it.onViewDetachedFromWindow(this)
            removeOnAttachStateChangeListener(it)
        }
        CollectingAttachListener(
            Ref.ObjectRef(),
            listData,
            componentListener.lifecycleScope,
            TabDiffHandler(this)
        ).also {
            // The attach callback is invoked at once, so collection starts even before the view is
            // on screen.
            it.onViewAttachedToWindow(this)
            addOnAttachStateChangeListener(it)
        }.let {
            onAttachStateChangeListener = it
        }
    }
}
