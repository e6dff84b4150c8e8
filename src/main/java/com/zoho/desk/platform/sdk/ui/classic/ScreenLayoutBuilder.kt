/*
 * Builds the root view hierarchy of a platform screen from its proto. An inflated ConstraintLayout
 * supplies top and bottom navigation wrappers, and a container wrapper is constrained between
 * them. That wrapper is a CoordinatorLayout with a collapsing AppBarLayout header when any segment
 * is a collapsing header, and a plain FrameLayout otherwise. Child wrappers get fixed resource ids
 * so other code can find them and fill them with components. When the screen's drawer
 * configuration has a destination id, the whole root becomes the content of a DrawerLayout.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.view.R
import drawer.DrawerContentView

// Builds the root view of a screen, using a collapsing header layout when the segments call for it
// and wrapping everything in a drawer when the screen configures one.
fun Fragment.createScreenView(inflater: LayoutInflater, container: ViewGroup?, screen: ZPScreen, savedInstanceState: Bundle?): ViewGroup {
    val baseView =
        inflater.inflate(R.layout.layout_z_platform, container, false) as ConstraintLayout
    // String.hashCode is deterministic, so the same rUid yields the same view id each time the
    // screen is built.
    baseView.id = screen.rUid.hashCode()

    val set = ConstraintSet()
    // A single collapsing-header segment anywhere in the list is enough to switch to the
    // coordinator layout.
    val isNoScroll = screen.segmentsList.any { it.segmentType == ZPSegmentType.collapsingHeader }
    val topNav = screen.segmentsList.find { it.segmentType == ZPSegmentType.topNavigationBar }
    if (isNoScroll) {
        // The collapsing branch adds its own error wrapper with this same id inside the
        // coordinator, so the inflated one is removed to keep a single match.
        baseView.removeView(baseView.findViewById<FrameLayout>(R.id.z_platform_error_wrapper))
    }
    baseView.run {
        if (isNoScroll) {
            val containerWrapper = CoordinatorLayout(context).apply {
                id = R.id.z_platform_container_wrapper
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            }
            // Index 0 puts the wrapper first in the constraint layout's drawing order, beneath the
            // inflated children.
            addView(containerWrapper, 0)
            // The set is cloned after addView so that it includes the new wrapper; with a
            // MATCH_CONSTRAINT height, the wrapper then fills the space between the two navigation
            // wrappers.
            set.clone(this)
            set.connect(
                R.id.z_platform_container_wrapper,
                ConstraintSet.TOP,
                R.id.z_platform_top_navigation_wrapper,
                ConstraintSet.BOTTOM
            )
            set.connect(
                R.id.z_platform_container_wrapper,
                ConstraintSet.BOTTOM,
                R.id.z_platform_bottom_navigation_wrapper,
                ConstraintSet.TOP
            )
            set.applyTo(this)
            val appBar = AppBarLayout(context).apply {
                id = R.id.z_platform_appbar_layout
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // An empty state set matches every state, and the zero-duration animator pins
                // elevation at 0, so the app bar casts no shadow when it lifts.
                val stateListAnimator = StateListAnimator()
                stateListAnimator.addState(
                    IntArray(0),
                    ObjectAnimator.ofFloat(this, "elevation", 0f).setDuration(0)
                )
                elevation = 0f
                setStateListAnimator(stateListAnimator)
            }
            containerWrapper.addView(appBar)

            val collapsingToolbarLayout = CollapsingToolbarLayout(context).apply {
                id = R.id.z_platform_collapsing_toolbar
                layoutParams = AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The header scrolls away with the content, stops at its minimum height, and
                    // snaps to fully shown or collapsed when a scroll ends.
                    scrollFlags =
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                }
                // A zero scrim duration makes any scrim change immediate.
                scrimAnimationDuration = 0
                scrimVisibleHeightTrigger = 0
                setBackgroundColor(Color.TRANSPARENT)
                ViewCompat.setElevation(this, 0f)
                isTitleEnabled = false
            }
            appBar.addView(collapsingToolbarLayout)
            val headerWrapper = FrameLayout(context).apply {
                id = R.id.z_platform_header_wrapper
                layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            collapsingToolbarLayout.addView(headerWrapper)

            val containingLayout = LinearLayout(context).apply {
                layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // ScrollingViewBehavior lays this column out below the app bar and lets its
                    // scrolling drive the header's collapse.
                    behavior = AppBarLayout.ScrollingViewBehavior()
                }
                orientation = LinearLayout.VERTICAL
            }
            containerWrapper.addView(containingLayout)

            // Bottom gravity and GONE visibility keep the error overlay hidden until it is shown;
            // because it is clickable, it absorbs touches instead of passing them to the content
            // beneath.
            val errorView = FrameLayout(context).apply {
                id = R.id.z_platform_error_wrapper
                layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    gravity = Gravity.BOTTOM
                }
                visibility = View.GONE
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                isFocusable = false
                isClickable = true
            }
            containerWrapper.addView(errorView)

            val floatingComponentWrapper = FrameLayout(context).apply {
                id = R.id.z_platform_floating_wrapper
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The floating wrapper is added before the main container, so floating components sit
            // above it in the vertical column.
            containingLayout.addView(floatingComponentWrapper)

            val container = FrameLayout(context).apply {
                // Only list screens get the list wrapper id here; grid and all other types use the
                // content wrapper id.
                id =
                    if (screen.screenType == ZPScreenType.list) R.id.z_platform_list_wrapper else R.id.z_platform_content_wrapper
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            containingLayout.addView(container)
            if (savedInstanceState != null) {
                val bundle = savedInstanceState.getBundle("Z_PLATFORM_VIEW_STATE")
                if (bundle != null) {
                    // A missing flag defaults to collapsed, so true gives setExpanded(false) and a
                    // stored false expands the header; neither case animates.
                    val collapseState = bundle.getBoolean("Z_PLATFORM_COLLAPSE_STATE", true)
                    appBar.setExpanded(!collapseState, false)
                }
            }
        } else {
            val simpleContainer = FrameLayout(context).apply {
                id = R.id.z_platform_container_wrapper
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            }
            addView(simpleContainer, 1)
            set.clone(this)
            set.connect(
                R.id.z_platform_container_wrapper,
                ConstraintSet.TOP,
                R.id.z_platform_top_navigation_wrapper,
                ConstraintSet.BOTTOM
            )
            set.connect(
                R.id.z_platform_container_wrapper,
                ConstraintSet.BOTTOM,
                R.id.z_platform_bottom_navigation_wrapper,
                ConstraintSet.TOP
            )
            set.applyTo(this)
            // In this branch, list and grid screens both get an inner list wrapper; other types
            // leave the container empty.
            when (screen.screenType) {
                ZPScreenType.list, ZPScreenType.grid ->
                    FrameLayout(context).apply {
                        id = R.id.z_platform_list_wrapper
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }.also { simpleContainer.addView(it) }
                else -> {}
            }
        }
    }

    val navigationConfig = screen.configuration.drawer
    // A drawer is built only when the drawer configuration names a destination id.
    val navigationView = if (navigationConfig.destinationId.isNotEmpty()) {
        DrawerLayout(baseView.context).apply {
            id = R.id.z_platform_drawer_layout
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            isClickable = true
            isFocusable = false
            val drawerView = DrawerContentView(baseView.context).apply {
                layoutParams = DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // A right alignment opens the drawer from the end edge; any other value uses
                    // the start edge.
                    gravity = if (screen.configuration.gravity == ZPlatformUIProto.ZPAlignment.right) GravityCompat.END else GravityCompat.START
                }
            }

            // DrawerLayout treats its first child as the main content, so baseView must be added
            // before the drawer view.
            addView(baseView)
            addView(drawerView)
            // This gives the drawer view a full-size child with a fixed id so that it can be
            // looked up.
            FrameLayout(baseView.context).apply {
                id = R.id.z_platform_navigation_view_wrapper
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }.also { drawerView.addView(it) }
        }
    } else {
        baseView
    }
    return navigationView
}
