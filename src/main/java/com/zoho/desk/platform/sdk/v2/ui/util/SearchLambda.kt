/*
 * Sets up the search segment of a bottom sheet screen. It renders the screen for the segment type
 * to get a pattern key and registers a Search data source whose ViewGroupSearchSegmentLambda binds
 * the segment into the wrapper. It then focuses the EditText that findEditText returns for the
 * wrapper and shows the keyboard for it.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.ViewGroup
import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment
import com.zoho.desk.platform.sdk.ui.classic.screens.findEditText

class SearchLambda(
    val fragment: ScreenBottomSheetFragment,
    val type: ZPScreenSegmentType
) : (ZPSegment, ViewGroup) -> Unit? {
    override fun invoke(segment: ZPSegment, wrapper: ViewGroup): Unit? {
        val instance =
            fragment.viewModel.value.render(ZPUIInstance.Screen(type))
        val patternKey = (instance as? ZPRender.Render)?.patternKey
        with(fragment) {
            viewModel.value
                .prepareScreenData(
                ZPScreenDataSource.Search(
                    ViewGroupSearchSegmentLambda(wrapper, segment, this, patternKey)
                )
            )
        }
        val searchView: EditText? = findEditText(wrapper)
        searchView?.requestFocus()
        // Selection 0 places the cursor at the start of any text already in the field.
        searchView?.setSelection(0)
        // The nullable result reports whether a search field was found. It is Unit after focusing
        // the field and showing the keyboard, and null when no EditText was returned, in which
        // case focus and keyboard are left untouched.
        return if (searchView != null) {
            DimensionUtils.showKeyboard(searchView)
            Unit
        } else {
            null
        }
    }
}
