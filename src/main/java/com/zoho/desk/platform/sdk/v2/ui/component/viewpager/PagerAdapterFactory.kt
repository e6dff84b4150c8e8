/*
 * Creates a PageFragmentAdapter from the given fragment manager, lifecycle and page view. The
 * identifier and view generation data are read from the component at call time, while the
 * navigation list is the one passed in at construction.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import com.zoho.desk.platform.proto.ZPlatformUIProto
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zoho.desk.platform.binder.core.ZPPageView
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.adapter.PageFragmentAdapter

internal class PagerAdapterFactory(
    private val component: ViewPagerComponent,
    private val navigationList: ArrayList<ZPlatformUIProto.ZPNavigation>
) :
    (FragmentManager, Lifecycle, ZPPageView) -> PageFragmentAdapter {
    override fun invoke(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        pageView: ZPPageView
    ) = PageFragmentAdapter(
        identifier = component.item.key,
        viewGenerationData = component.viewGenerationData,
        fragmentManager = fm,
        lifecycle = lifecycle,
        pageView = pageView,
        navigationList = navigationList
    )
}
