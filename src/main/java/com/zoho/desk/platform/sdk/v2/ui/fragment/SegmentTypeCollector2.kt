/*
 * Renders one screen segment per collected type. For each type it picks the segment's data from
 * the sheet's screenUIDataProvider, the wrapper view it belongs in, and a helper built from the
 * fragment and the type, then passes all three to runIfNonNull. Seven segment types have branches.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.sdk.v2.ui.util.BottomFrameNavigationLambda
import com.zoho.desk.platform.sdk.v2.ui.util.BottomNavigationLambda
import com.zoho.desk.platform.sdk.v2.ui.util.CollapsingHeaderLambda
import com.zoho.desk.platform.sdk.v2.ui.util.ContainerAction
import com.zoho.desk.platform.sdk.v2.ui.util.FloatingHeaderAction
import com.zoho.desk.platform.sdk.v2.ui.util.SearchLambda
import com.zoho.desk.platform.sdk.v2.ui.util.TopNavigationLambda
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull

class SegmentTypeCollector2(private val fragment: ScreenBottomSheetFragment) {

    suspend operator fun invoke(it: ZPScreenSegmentType) {
        // Provider data is read from screenUIDataProvider.value when each type arrives; segment
        // types not listed below fall to the empty else branch and do nothing.
        when (it) {
            ZPScreenSegmentType.TOP_NAVIGATION -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.topNavigation,
                    fragment.topNavigationWrapper,
                    TopNavigationLambda(fragment, it)
                )
            }

            ZPScreenSegmentType.BOTTOM_NAVIGATION -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.bottomNavigation,
                    fragment.bottomNavigationWrapper,
                    BottomNavigationLambda(fragment, it)
                )
            }

            // The keyboard accessory is handled by the bottom frame navigation helper, paired with
            // keyboardAccessoryWrapper.
            ZPScreenSegmentType.KEYBOARD_ACCESSORY -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.keyboardAccessory,
                    fragment.keyboardAccessoryWrapper,
                    BottomFrameNavigationLambda(fragment, it)
                )
            }

            ZPScreenSegmentType.SEARCH -> {
                // Search uses topNavigationWrapper, the same wrapper as TOP_NAVIGATION, so both
                // segments target one view.
                runIfNonNull(
                    fragment.screenUIDataProvider.value.search,
                    fragment.topNavigationWrapper,
                    SearchLambda(fragment, it)
                )
            }

            ZPScreenSegmentType.COLLAPSING_HEADER -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.collapsingHeader,
                    fragment.headerWrapper,
                    CollapsingHeaderLambda(fragment, it)
                )
            }

            // Floating header and container pass Action helpers instead of Lambda helpers, with
            // the same fragment and segment arguments.
            ZPScreenSegmentType.FLOATING_HEADER -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.floatingHeader,
                    fragment.floatingWrapper,
                    FloatingHeaderAction(fragment, it)
                )
            }

            ZPScreenSegmentType.CONTAINER -> {
                runIfNonNull(
                    fragment.screenUIDataProvider.value.container,
                    fragment.containerWrapper,
                    ContainerAction(fragment, it)
                )
            }

            else -> {
            }
        }
    }
}
