/*
 * Creates every page fragment up front in its constructor. A page gets a fragment only when its
 * pageKey matches a navigation with a destination and onNavigate returns one; otherwise the page
 * is skipped with a log entry. Item count and positions follow the built list, not the page list.
 * createFragment hands back these prebuilt instances, and onBindViewHolder stops holder recycling
 * when item caching is requested.
 */
package com.zoho.desk.platform.sdk.ui.classic.viewpager.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment
import com.zoho.desk.platform.sdk.util.logMessage

internal class ViewPagerAdapter : FragmentStateAdapter {

    private val itemCacheNeeded: Boolean
    private val navigationList: Collection<ZPlatformUIProto.ZPNavigation>
    /**
     * Exposed so the pager factory can check saved fragment keys against this manager.
     */
    val fragmentManager: FragmentManager
    /**
     * Also read by the pager factory to bound the initially selected page.
     */
    val fragments: ArrayList<Fragment> = arrayListOf()
    private val uiDataProvider: (String) -> ZPlatformViewData?
    private val pageCreatedListener: ((String) -> Any?)?
    private val componentListener: ComponentBindingState

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        navigationList: ArrayList<ZPlatformUIProto.ZPNavigation>,
        pages: ArrayList<ZPlatformPageContentPatternData>,
        uiDataProvider: (String) -> ZPlatformViewData?,
        itemCacheNeeded: Boolean,
        pageCreatedListener: ((String) -> Any?)?,
        componentListener: ComponentBindingState
    ) : super(fragmentManager, lifecycle) {
        this.navigationList = navigationList
        this.fragmentManager = fragmentManager
        this.uiDataProvider = uiDataProvider
        this.itemCacheNeeded = itemCacheNeeded
        this.pageCreatedListener = pageCreatedListener
        this.componentListener = componentListener

        pages.forEachIndexed { index, page ->
            val data = page.data
            val uiData = uiDataProvider(page.uniqueId)
            // The bound raw data replaces the page's own data only when it is a Bundle.
            val overriddenData = uiData?.dataValue?.rawData.takeIf { it is Bundle } as? Bundle
            // The data is copied so adding the request key leaves the source bundle unchanged.
            // When both sources are null, finalData is null and onNavigate receives null.
            val finalData = (overriddenData ?: data)?.let { Bundle().apply{putAll(it)} }
            val navigation: ZPlatformUIProto.ZPNavigation? = navigationList.find {
                it.navigationKey == page.pageKey
            }
            var fragmentByNavigation: Fragment? = null
            navigation?.destinationId?.let {
                // The key is pageKey plus index, so a page "details" at index 2 gives "details2".
                // This keeps repeated page keys distinct.
                pageCreatedListener?.invoke(page.pageKey+index)
                finalData?.putString("Z_PLATFORM_CHILD_FRAGMENT_REQUEST_KEY", page.pageKey + index)
                // A non-null result that is not a BasePlatformFragment makes this cast throw.
                fragmentByNavigation = componentListener.onNavigate?.invoke(it, finalData)
                        as BasePlatformFragment?
            }
            if (fragmentByNavigation != null) {
                fragments.add(fragmentByNavigation!!)
            } else {
                logMessage(componentListener.appDataProvider.appId,"Oops! Looks like ${page.pageKey} does not exist in json.")
            }
        }
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // When caching is on, holders are marked non-recyclable so RecyclerView keeps each page's
        // view.
        holder.setIsRecyclable(!itemCacheNeeded)
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun createFragment(position: Int): Fragment {
        // The same prebuilt instance is returned on every call for a position.
        val fragment = fragments[position]
        if (fragment is ZPlatformUIFragment) {
            val bundle = Bundle().apply {
                // The arguments are rebuilt with Z_PLATFORM_RESTORE_STATE set to false each time
                // the fragment is handed out.
                putAll(fragment.arguments)
                putBoolean("Z_PLATFORM_RESTORE_STATE", false)
            }
            fragment.arguments = bundle
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
