/*
 * Applies a view data result to a platform screen. Success renders the container content, sets up
 * the top navigation animation, clears the error and loading states and restores the app bar's
 * expanded state. Failure shows the screen state for the error and hides loading.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.sdk.ui.classic.screens.renderContainer
import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.sdk.util.ViewFailure
import com.zoho.desk.platform.sdk.util.ViewSuccess
import com.zoho.desk.platform.sdk.view.R

internal class HandleResultLambda(
    private val fragment: PlatformScreenFragment
) : (DataResult) -> Unit {
    override fun invoke(result: DataResult) {
        when (result) {
            is ViewSuccess -> {
                // Rendering needs containerSegment, extraContainer and screenController. A missing
                // screenController exits only the inner let, so the top navigation animation below
                // still runs whenever containerSegment exists.
                fragment.containerSegment?.let { segment ->
                    fragment.extraContainer?.let { extraContainer ->
                                                extraContainer.renderContainer(
                            segment,
                            result.data,
                            fragment.screenController ?: return@let,
                            fragment.hasHeaderSegments
                        )
                    }

                    // The toolbar is used only when the top nav segment is marked native and
                    // toolbar is non-null; otherwise topNavigationWrapper is animated.
                    val topNavBarView = (fragment.toolbar?.takeIf {
                        fragment.topNavBarSegment?.configuration?.isNative == true
                    } ?: fragment.topNavigationWrapper)
                    (fragment.setupTopNavAnimation(topNavBarView, fragment.containerWrapper))
                }

                fragment.hideErrorScreen()
                fragment.setLoadingVisible(false)

                // Without a saved state bundle the app bar is left as it is. With one, it is
                // expanded unless the stored collapse flag is false, and the change is applied
                // without animation.
                fragment.view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.apply {
                    fragment.viewStateBundle?.let { bundle ->
                        setExpanded(bundle.getBoolean("Z_PLATFORM_COLLAPSE_STATE", true), false)
                    }
                }
            }

            is ViewFailure -> {
                fragment.showUiStateFor(result.errorState)
                fragment.setLoadingVisible(false)
            }
        }
    }
}
