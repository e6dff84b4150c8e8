/*
 * Asks the fragment's view model how the screen segment of the given type renders, then hands the
 * view model a Container data source that carries the wrapper.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

/**
 * Called with the container segment and its wrapper. Binding is deferred until the Container data
 * source invokes the wrapped lambda.
 */
class ContainerAction(
    val fragment: ScreenBottomSheetFragment,
    val type: ZPScreenSegmentType
) : (ZPSegment, ViewGroup) -> Unit {
    override fun invoke(segment: ZPSegment, wrapper: ViewGroup) {
        // A render result that is not ZPRender.Render leaves patternKey null, and that null is
        // passed on unchanged.
        val patternKey = (fragment.viewModel.value.render(ZPUIInstance.Screen(type)) as? ZPRender.Render)?.patternKey
        // The wrapper, segment, fragment and pattern key travel together in one
        // ViewGroupSegmentLambda.
        fragment.viewModel.value.prepareScreenData(
            ZPScreenDataSource.Container(
                ViewGroupSegmentLambda(wrapper, segment, fragment, patternKey)
            )
        )
    }
}
