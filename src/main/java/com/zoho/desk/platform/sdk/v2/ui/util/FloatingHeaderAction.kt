package com.zoho.desk.platform.sdk.v2.ui.util

import android.widget.FrameLayout
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

/**
 * Called with a floating header segment and its wrapper. Binding is deferred until the
 * FloatingHeader data source invokes the wrapped lambda.
 */
class FloatingHeaderAction(
    val fragment: ScreenBottomSheetFragment,
    val type: ZPScreenSegmentType
) : (ZPSegment, FrameLayout) -> Unit {
    override fun invoke(segment: ZPSegment, wrapper: FrameLayout) {
        // The pattern key is null unless the screen render returns ZPRender.Render.
        val patternKey = (fragment.viewModel.value.render(ZPUIInstance.Screen(type)) as? ZPRender.Render)?.patternKey
        fragment.viewModel.value.prepareScreenData(
            ZPScreenDataSource.FloatingHeader(
                FrameLayoutSegmentLambda(wrapper, segment, fragment, patternKey)
            )
        )
    }
}
