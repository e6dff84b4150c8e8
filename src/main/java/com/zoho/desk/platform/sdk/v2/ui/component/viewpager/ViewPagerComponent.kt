/*
 * Renders a page component by clearing its views, generating child views with a callback as
 * view-data provider, and then gathering the navigations named by the item's onCreate action. When
 * that list exists, it builds a ViewPager2 and attaches a fragment adapter only if a fragment
 * manager, lifecycle and ZPPageView binder are all present. Saved page ids and the current page
 * are restored from the saved-state bundle under keys suffixed with the item key. Detaching writes
 * the ids back under the same key. Any list data is collected through an attach listener that is
 * replaced on every render.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import androidx.viewpager2.widget.ViewPager2
import com.zoho.desk.platform.binder.core.ZPPageView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.ui.classic.createLinearLayoutParams
import com.zoho.desk.platform.sdk.v2.ui.component.listview.BaseComponentView
import com.zoho.desk.platform.sdk.v2.ui.component.util.CollectingAttachListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.adapter.PageFragmentAdapter
import kotlin.jvm.internal.Ref
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateChildViews

/***
 * Use this class to develop Page view component.
 */
class ViewPagerComponent(viewGenerationData: ZPViewGenerationData) :
    BaseComponentView(viewGenerationData) {

    var pager: ViewPager2? = null
    var adapter: PageFragmentAdapter? = null
        private set
    /**
     * Read once at construction; when there is no provider this stays null, which skips data
     * collection in renderContent and makes bindViewData do nothing.
     */
    private val listViewData = componentListener.listViewDataProvider?.invoke()

    override fun renderContent() {
        removeAllViews()
        val viewGenerationCallback =
            ViewGenerationCallback(this)
        this.generateChildViews(viewGenerationData.copy(
                componentListener = viewGenerationData.componentListener.copy(viewDataProvider = viewGenerationCallback)
            ),
            null
        )

        // Null only when there is no onCreate action; ids absent from the screen navigations are
        // dropped, so an action with no known ids gives an empty list and the pager is still
        // built.
        val navigationList = let {
            val ddLinkJson =
                item.actionsList?.firstOrNull { it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.onCreate }
            val navigationCreateId = ddLinkJson?.getNavigationIDsList()
            navigationCreateId?.mapNotNull { componentListener.appDataProvider.screenUIDataProvider.navigations?.get(it) }
        }?.toCollection(ArrayList())

        navigationList?.let {
            val previewMode = componentListener.screen?.screenType == ZPlatformUIProtoConstants.ZPScreenType.imagePreview
            pager = ViewPager2(context).also {
                // Derived from the item key, so the pager gets the same id each time the same item
                // is rendered.
                it.id = "${item.key}_Z_PLATFORM_VIEW_PAGER".hashCode()
                it.layoutParams = it.createLinearLayoutParams(item.itemSizeAttribute)
                // Nested scrolling is turned on only for image-preview screens.
                it.isNestedScrollingEnabled = previewMode
            }

            (binder as ZPPageView?)?.let {
                pager?.offscreenPageLimit = it.getOffscreenPageLimit()
            }
            val fragmentManager = componentListener.fragmentManager
            val lifecycle = componentListener.lifecycle
            val itemBinder = binder as? ZPPageView
            val adapterFactory = PagerAdapterFactory(this, navigationList)
            // With any of the three missing, the pager gets no adapter and shows no pages.
            adapter = if (fragmentManager != null && lifecycle != null && itemBinder != null)
                adapterFactory.invoke(fragmentManager, lifecycle, itemBinder)
            else
                null
            // Replaces the adapter's freshly generated random ids with the saved ones, so
            // getItemId returns the same values as before the last detach; this must run before
            // the adapter is set on the pager.
            val idList = componentListener.savedState?.getLongArray("VIEW_PAGER_ITEM_IDS${item.key}")
            idList?.let { ids ->
                adapter?.itemIds?.clear()
                ids.forEach { id ->
                    adapter?.itemIds?.add(id)
                }
            }
            pager?.registerOnPageChangeCallback(PageChangeListener(this))
            pager?.adapter = adapter
            bindGroupItem(
                this,
                item,
                zpViewData,
                componentListener,
                PagerStyleApplier(this)
            )
            // A default of -1 marks no saved page and is filtered out; a saved value of 2 jumps
            // straight to the third page without animation, after the adapter is already attached.
            componentListener.savedState?.getInt("VIEW_PAGER_PAGE${item.key}", -1)?.takeIf { it >= 0 }
                ?.let {
                    pager?.setCurrentItem(it, false)
                }
            pager?.let {
                addView(it)
            }
            listViewData?.let { data ->
                // Replace any previously registered attach listener with a fresh one for this data
                onAttachStateChangeListener?.let {
                    // The old listener's detach handler is run by hand before removal, so its
                    // teardown happens even though the view is not actually leaving the window.
                    it.onViewDetachedFromWindow(this)
                    removeOnAttachStateChangeListener(it)
                }
                val lifecycleScope = componentListener.lifecycleScope
                val dataChangeHandler = PagerDataChangeHandler(this)
                val attachListener = CollectingAttachListener(Ref.ObjectRef(), data, lifecycleScope, dataChangeHandler)
                // Starts collection immediately instead of waiting for the next attach event.
                attachListener.onViewAttachedToWindow(this)
                addOnAttachStateChangeListener(attachListener)
                onAttachStateChangeListener = attachListener
            }
        }
    }

    override fun bindViewData() {
        // Passes the list data's notifier to the page binder; nothing happens without list data.
        listViewData?.notifier?.let { data ->
            (binder as ZPPageView?)?.onPageViewHandler(data)
        }
    }

    override fun onDetachedFromWindow() {
        // Stores null when there is no adapter, so the next render finds no ids and keeps new
        // random ones.
        componentListener.savedState?.putLongArray(
            "VIEW_PAGER_ITEM_IDS${item.key}",
            adapter?.itemIds?.toLongArray()
        )
        super.onDetachedFromWindow()
    }

}
