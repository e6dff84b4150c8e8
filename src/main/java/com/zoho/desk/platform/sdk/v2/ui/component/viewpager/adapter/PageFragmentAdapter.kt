/*
 * Supplies ViewPager2 pages as screen fragments, taking the page count and per-page data from a
 * ZPPageView and building each fragment through the navigation controller from the matching
 * navigation's destination. Page identity uses a list of random Long ids that the owning component
 * may overwrite with saved values. Any page whose key or destination cannot be resolved makes
 * fragment creation throw.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager.adapter

import java.util.UUID
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.zoho.desk.platform.binder.core.ZPPageView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.NavigationController
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData

class PageFragmentAdapter(
    identifier: String,
    private val viewGenerationData: ZPViewGenerationData,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val pageView: ZPPageView,
    private val navigationList: ArrayList<ZPlatformUIProto.ZPNavigation>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Sized once, on first access, from the page count at that moment; getItemId indexes it
     * directly, so positions must stay below that size.
     */
    val itemIds by lazy {
        // One random id per page; the UUID string's Int hash is widened to Long.
        ArrayList<Long>().apply { repeat(pageView.numberOfPages()) { add(UUID.randomUUID().toString().hashCode().toLong()) } }
    }

    private fun createScreen(position: Int, navigationKey: String, destinationID: String, arguments: Bundle?): BasePlatformFragment {
        // The prepare hook receives the key joined with the position, for example "home" and 2
        // give "home2".
        viewGenerationData.componentListener.onPrepare?.invoke(navigationKey + position)
        return (viewGenerationData.componentListener.appDataProvider.navigationController.value as NavigationController).createScreenFragment(
            destinationID,
            arguments
        ) ?: throw Exception("Oops! Looks like $destinationID this screen id does not exist in json.")
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        // Pages that need caching keep their holder out of recycling.
        if (!pageView.isItemCacheNeeded())
            holder.setIsRecyclable(true)
        else
            holder.setIsRecyclable(false)
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun containsItem(itemId: Long): Boolean {
        // FragmentStateAdapter drops saved fragments whose ids are no longer contained; answering
        // true for every id means none are ever treated as removed.
        return true
    }

    override fun createFragment(position: Int): Fragment {
        // A page with a key must match a navigation by key or this throws; a null page or null key
        // falls back to the first navigation, and an empty navigation list throws.
        val pageData = pageView.providePageData(position)
        return pageData?.let {
            val navigationKey = pageData.pageKey
            navigationKey?.let {
                val navigation = navigationList.find { it.navigationKey == navigationKey }
                val destinationID = navigation?.destinationId
                destinationID?.let { return createScreen(position, navigationKey, destinationID, pageData.data) } ?:  throw Exception("Oops! Looks like $navigationKey this navigation key does not exist in json.")
            }
        } ?: navigationList.firstOrNull()?.let {
            // The fallback still passes the page's data when the page exists but has no key.
            createScreen(position, it.navigationKey, it.destinationId, pageData?.data)
        } ?: throw Exception("Navigation should not be empty")
    }

    override fun getItemCount(): Int {
        // Asked of the page view on every call, unlike the fixed-size id list.
        return pageView.numberOfPages()
    }

}
