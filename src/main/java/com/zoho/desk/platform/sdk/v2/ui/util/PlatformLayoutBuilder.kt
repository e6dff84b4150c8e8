package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAlignment
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment
import com.zoho.desk.platform.sdk.view.R
import drawer.DrawerContentView

/**
 * Builds the root container layout (ConstraintLayout, CoordinatorLayout, or DrawerLayout)
 * that holds the wrapper views of all screen segments.
 *
 * Container selection:
 *   - bottom sheet screen   → CoordinatorLayout with a ConstraintLayout sheet
 *   - otherwise             → ConstraintLayout, optionally holding a CoordinatorLayout body
 *   - drawer present        → DrawerLayout wraps the ConstraintLayout
 */
fun ScreenBottomSheetFragment.createLayout(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): ViewGroup {
    val screenUiData = screenUIDataProvider.value

    // A bottom sheet gets its own container and skips the normal layout rules.
    if (screenUiData.isBottomSheet) return createBottomSheetLayout(inflater, container)

    // The parent's context is preferred so its theme applies. The inflater's context is used when
    // there is no container.
    val ctx = container?.context ?: inflater.context

    val root = ConstraintLayout(ctx).apply {
        // The id comes from the screen's rUid, so the same screen gets the same id each time it is
        // built. The framework matches saved view state to views by id.
        id = screenUiData.screen.rUid.hashCode()
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inherits the window background of the host activity.
        background = activity?.window?.decorView?.background
        // Absorb touches so they don't pass through to the window behind.
        isClickable = true
        // Clickable but not focusable, so the root absorbs taps without taking keyboard focus from
        // its content.
        isFocusable = false
    }

    // ── Top navigation segment ───────────────────────────────────────────────
    // Native: a real Toolbar with ID z_platform_toolbar.
    // Otherwise: a plain FrameLayout wrapper.
    screenUiData.topNavigation?.let { segment ->
        if (segment.segmentType == ZPSegmentType.topNavigationBar) {
            val constraintSet: ConstraintSet
            if (segment.configuration.isNative) {
                // Resolve actionBarSize from the theme so the Toolbar height matches XML layouts
                val actionBarHeight = TypedValue().let { tv ->
                    if (requireActivity().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        // Converts the theme dimension to pixels. For example, a 56dp value on a
                        // density 2.0 screen gives 112 px. If the attribute does not resolve, the
                        // toolbar wraps its content instead.
                        TypedValue.complexToDimensionPixelSize(tv.data, root.resources.displayMetrics)
                    else
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }
                root.addView(Toolbar(root.context).apply {
                    id = R.id.z_platform_toolbar
                    layoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            actionBarHeight)
                }, 0)
                // The clone must come after addView so the new child's id is part of the set. Each
                // section clones the current root again, so connections applied earlier are kept.
                constraintSet = ConstraintSet().also { cs ->
                    // Toolbar anchored to parent top
                    cs.clone(root)
                    cs.connect(
                        R.id.z_platform_toolbar, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP
                    )
                }
            } else {
                // With no index given, the wrapper is appended and draws above earlier root
                // children.
                root.addView(FrameLayout(root.context).apply {
                    id = R.id.z_platform_top_navigation_wrapper
                    layoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT)
                })
                constraintSet = ConstraintSet().also { cs ->
                    // Wrapper anchored to parent top
                    cs.clone(root)
                    cs.connect(
                        R.id.z_platform_top_navigation_wrapper, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP
                    )
                }
            }
            // The id picked here must match the view added in the branch above, or the start
            // connection targets a missing view.
            constraintSet.connect(
                if (segment.configuration.isNative) R.id.z_platform_toolbar else R.id.z_platform_top_navigation_wrapper,
                ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            constraintSet.applyTo(root)
        }
    }

    // ── Bottom navigation segment ────────────────────────────────────────────
    screenUiData.bottomNavigation?.let { segment ->
        if (segment.segmentType == ZPSegmentType.bottomNavigationBar) {
            root.addView(FrameLayout(root.context).apply {
                id = R.id.z_platform_bottom_navigation_wrapper
                layoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
            })
            // The set is built and applied in place; nothing keeps a reference to it afterwards.
            ConstraintSet().also { cs ->
                // Wrapper anchored to parent bottom and start
                cs.clone(root)
                cs.connect(
                    R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                )
                cs.connect(
                    R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                cs.applyTo(root)
            }
        }
    }

    // ── Keyboard accessory segment ───────────────────────────────────────────
    screenUiData.keyboardAccessory?.let { segment ->
        val hasBottomNavigation = screenUiData.bottomNavigation != null
        // A segment of any other type adds no wrapper.
        if (segment.segmentType == ZPSegmentType.keyboardAccessoryView) {
            root.addView(FrameLayout(root.context).apply {
                id = R.id.z_platform_keyboard_accessory_wrapper
                layoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
            })
            ConstraintSet().also { cs ->
                cs.clone(root)
                cs.connect(
                    R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                // Keyboard accessory sits above bottom navigation if present, else at parent bottom
                if (hasBottomNavigation) {
                    cs.connect(
                        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.BOTTOM,
                        R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.TOP
                    )
                } else {
                    // With no bottom navigation, the accessory rests on the parent bottom.
                    cs.connect(
                        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                    )
                }
                cs.applyTo(root)
            }
        }
    }

    // ── Main body area ────────────────────────────────────────────────────────
    if (screenUiData.hasCoordinator) {
        // Tree:
        //   ConstraintLayout
        //   └── CoordinatorLayout  (z_platform_coordinator_layout)
        //       ├── AppBarLayout   (z_platform_appbar_layout)
        //       │   └── CollapsingToolbarLayout (z_platform_collapsing_toolbar)
        //       │       └── FrameLayout (z_platform_header_wrapper)
        //       ├── LinearLayout  ← scrolling body
        //       │   ├── FrameLayout (z_platform_floating_wrapper)
        //       │   └── FrameLayout (z_platform_container_wrapper)
        //       └── FrameLayout (z_platform_ui_state_wrapper)
        val coordinatorLayout = CoordinatorLayout(root.context).apply {
            id = R.id.z_platform_coordinator_layout
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    0)
        }
        // Index 0 draws the coordinator beneath the navigation wrappers and other root children
        // that were added before it.
        root.addView(coordinatorLayout, 0)

        ConstraintSet().also { cs ->
            // Coordinator anchored between top navigation and bottom navigation
            cs.clone(root)
            cs.connect(
                R.id.z_platform_coordinator_layout, ConstraintSet.TOP,
                if (screenUiData.topNavigation?.configuration?.isNative == true) R.id.z_platform_toolbar
                else R.id.z_platform_top_navigation_wrapper, ConstraintSet.BOTTOM
            )
            cs.connect(
                R.id.z_platform_coordinator_layout, ConstraintSet.BOTTOM,
                R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.TOP
            )
            cs.applyTo(root)
        }

        // ── AppBarLayout ──────────────────────────────────────────────────────
        // Elevation is set to 0 and the animator overridden so no shadow appears
        // between the header section and the container below.
        val appBarLayout = AppBarLayout(root.context).apply appBar@{
            id = R.id.z_platform_appbar_layout
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val zeroElevation = 0f
            val zeroElevationAnimator = StateListAnimator().apply {
                // An empty state set matches every view state, so this zero-duration animator pins
                // elevation at 0 whatever state AppBarLayout enters. Setting elevation alone would
                // be overridden by the default animator.
                addState(intArrayOf(), ObjectAnimator
                    .ofFloat(this@appBar, "elevation", zeroElevation)
                    .setDuration(0))
            }
            elevation = zeroElevation
            stateListAnimator = zeroElevationAnimator
        }
        coordinatorLayout.addView(appBarLayout)

        // ── CollapsingToolbarLayout ───────────────────────────────────────────
        val collapsingToolbarLayout = CollapsingToolbarLayout(root.context).apply {
            id = R.id.z_platform_collapsing_toolbar
            layoutParams = AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { scrollFlags = 19 } // scroll | exitUntilCollapsed | snap
            // No scrim animation or trigger height, so the scrim never draws over the header.
            scrimAnimationDuration = 0L
            scrimVisibleHeightTrigger = 0
            setBackgroundColor(Color.TRANSPARENT)
            ViewCompat.setElevation(this, 0f)
            // Disabled so CollapsingToolbarLayout does not draw its own collapsing title over the
            // header wrapper.
            isTitleEnabled = false
        }
        appBarLayout.addView(collapsingToolbarLayout)

        // ── Header wrapper ────────────────────────────────────────────────────
        val headerWrapper = FrameLayout(root.context).apply {
            id = R.id.z_platform_header_wrapper
            layoutParams = CollapsingToolbarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        collapsingToolbarLayout.addView(headerWrapper)

        // ── Scroll body ───────────────────────────────────────────────────────
        // Vertical LinearLayout whose ScrollingViewBehavior links its scrolling to the AppBarLayout.
        val scrollBody = LinearLayout(root.context).apply {
            layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { behavior = AppBarLayout.ScrollingViewBehavior() }
            orientation = LinearLayout.VERTICAL
        }
        coordinatorLayout.addView(scrollBody)

        // ── UI state wrapper ──────────────────────────────────────────────────
        // Overlay placed directly in the CoordinatorLayout, hidden initially.
        val stateWrapper = FrameLayout(root.context).apply {
            id = R.id.z_platform_ui_state_wrapper
            layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            // GONE, not INVISIBLE, so the overlay takes no space and no touches until it is shown.
            visibility = View.GONE
            isFocusable = false
            // Clickable so that, once shown, taps on the overlay do not reach the scroll body
            // underneath.
            isClickable = true
        }
        // Added last among the coordinator's children, so it draws above the app bar and scroll
        // body while visible.
        coordinatorLayout.addView(stateWrapper)

        // ── Floating wrapper ──────────────────────────────────────────────────
        // Inside the scroll body, above the container wrapper.
        val floatingWrapper = FrameLayout(root.context).apply {
            id = R.id.z_platform_floating_wrapper
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        }
        // Add order fixes the vertical order in the LinearLayout: the floating wrapper first, the
        // container wrapper below it.
        scrollBody.addView(floatingWrapper)

        // ── Container wrapper ─────────────────────────────────────────────────
        // Inside the scroll body, below the floating wrapper.
        val containerWrapper = FrameLayout(root.context).apply {
            id = R.id.z_platform_container_wrapper
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
        }
        // MATCH_PARENT height makes the container take the remaining height of the scroll body
        // after the floating wrapper.
        scrollBody.addView(containerWrapper)

        // Restore the saved collapse state of the AppBarLayout.
        savedInstanceState?.getBundle("Z_PLATFORM_VIEW_STATE")?.let { bundle ->
            appBarLayout.setExpanded(bundle.getBoolean("Z_PLATFORM_COLLAPSE_STATE", true), false)
        }

    } else {
        // ── No coordinator — container wrapper fills remaining space ──────────
        // Top: anchored to top nav bottom if present, else parent top.
        // Bottom: anchored to keyboard wrapper top > bottom nav top > parent bottom.
        val containerConstraintSet = ConstraintSet()

        root.addView(FrameLayout(root.context).apply {
            id = R.id.z_platform_container_wrapper
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    0)
        })
        containerConstraintSet.clone(root)

        if (screenUiData.topNavigation != null) {
            // == true treats a missing configuration as non-native, so the FrameLayout wrapper id
            // is used as the anchor.
            val isNativeTopNav = screenUiData.topNavigation?.configuration?.isNative == true
            val anchorId = if (isNativeTopNav) R.id.z_platform_toolbar else R.id.z_platform_top_navigation_wrapper
            // Container below the top navigation wrapper/toolbar
            containerConstraintSet.connect(
                R.id.z_platform_container_wrapper, ConstraintSet.TOP,
                anchorId, ConstraintSet.BOTTOM
            )
        } else {
            containerConstraintSet.connect(
                R.id.z_platform_container_wrapper, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
        }

        // Bottom anchor priority is keyboard accessory, then bottom navigation, then parent
        // bottom. This keeps the container clear of whichever bottom bar is nearest to it.
        if (screenUiData.keyboardAccessory != null) {
            // Container above the keyboard accessory wrapper
            containerConstraintSet.connect(
                R.id.z_platform_container_wrapper, ConstraintSet.BOTTOM,
                R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.TOP
            )
        } else if (screenUiData.bottomNavigation != null) {
            // Container above the bottom navigation wrapper
            containerConstraintSet.connect(
                R.id.z_platform_container_wrapper, ConstraintSet.BOTTOM,
                R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.TOP
            )
        } else {
            // Container anchors to parent bottom when no other bottom anchor exists
            containerConstraintSet.connect(
                R.id.z_platform_container_wrapper, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
        }
        containerConstraintSet.applyTo(root)
    }

    // ── UI state wrapper ──────────────────────────────────────────────────────
    // Overlay in the root, hidden initially. Spans the container area: below the
    // top navigation, above the keyboard accessory or bottom navigation.
    root.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_ui_state_wrapper
        visibility = View.GONE
        layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                0                                             // height resolved by ConstraintSet
            )
    })
    val uiStateConstraintSet = ConstraintSet().also { cs ->
        cs.clone(root)
        if (screenUiData.topNavigation != null) {
            // This is the same anchor choice as the container's, so the overlay covers exactly the
            // container's vertical span.
            val isNativeTopNav = screenUiData.topNavigation?.configuration?.isNative == true
            val anchorId = if (isNativeTopNav) R.id.z_platform_toolbar else R.id.z_platform_top_navigation_wrapper
            // Overlay below the top navigation wrapper/toolbar
            cs.connect(
                R.id.z_platform_ui_state_wrapper, ConstraintSet.TOP,
                anchorId, ConstraintSet.BOTTOM
            )
        } else {
            cs.connect(
                R.id.z_platform_ui_state_wrapper, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
        }
        // The bottom anchor uses the same priority as the container wrapper (keyboard, then bottom
        // navigation, then parent), so both always end at the same edge.
        if (screenUiData.keyboardAccessory != null) {
            // Overlay above the keyboard wrapper so the keyboard accessory stays visible
            cs.connect(
                R.id.z_platform_ui_state_wrapper, ConstraintSet.BOTTOM,
                R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.TOP
            )
        } else if (screenUiData.bottomNavigation != null) {
            // Overlay above the bottom navigation wrapper
            cs.connect(
                R.id.z_platform_ui_state_wrapper, ConstraintSet.BOTTOM,
                R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.TOP
            )
        } else {
            // Bottom anchored to parent bottom as last resort
            cs.connect(
                R.id.z_platform_ui_state_wrapper, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
        }
    }
    uiStateConstraintSet.applyTo(root)

    // ── Drawer wrapping ───────────────────────────────────────────────────────
    // When destinationId is non-empty, the built ConstraintLayout is wrapped inside a
    // DrawerLayout. DrawerContentView is appended as a second child at start or end gravity.
    val drawerConfig = screenUiData.screen.configuration.drawer
    val destinationId = drawerConfig.destinationId
    // An empty destinationId means no drawer; the ConstraintLayout is returned as is.
    val hasDrawer = destinationId.isNotEmpty()

    val returnView: ViewGroup = if (hasDrawer) {
        val drawerLayout = DrawerLayout(root.context).apply {
            id = R.id.z_platform_drawer_layout
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            // Clickable so touches on the drawer layout do not pass through to the window behind.
            isClickable = true
            isFocusable = false
        }

        // Right alignment places the drawer at the end edge, otherwise at the start edge.
        val gravity = if (screenUiData.screen.configuration.gravity == ZPAlignment.right)
            GravityCompat.END else GravityCompat.START
        val drawerContentView = DrawerContentView(drawerLayout.context).apply {
            // DrawerLayout treats a child as a drawer by its layout gravity. This child carries
            // one, while the content root carries none.
            layoutParams = DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                gravity
            )
        }

        // The built layout is the drawer's content (child 0), the drawer view is child 1.
        drawerLayout.addView(root)
        // Order matters: the content must be added before the drawer so the drawer draws above it.
        drawerLayout.addView(drawerContentView)
        val navigationWrapper =
            FrameLayout(drawerLayout.context).apply {
                id = R.id.z_platform_navigation_view_wrapper
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        // Drawer contents are expected inside this wrapper, which fills the drawer view.
        drawerContentView.addView(navigationWrapper)
        drawerLayout
    } else {
        // No drawer: return the ConstraintLayout directly.
        root
    }

    return returnView
}

/**
 * Builds the CoordinatorLayout container for bottom sheet screens.
 *
 * Internal structure:
 *   CoordinatorLayout                   ← root
 *   ├── FrameLayout                     (z_platform_outside_touch_wrapper) ← backdrop behind the sheet
 *   └── ConstraintLayout                (z_platform_bottom_sheet_container) ← sheet content area
 *       ├── FrameLayout                 (z_platform_top_navigation_wrapper)
 *       ├── FrameLayout                 (z_platform_bottom_navigation_wrapper)
 *       ├── FrameLayout                 (z_platform_keyboard_accessory_wrapper)
 *       ├── FrameLayout                 (z_platform_header_wrapper)
 *       ├── FrameLayout                 (z_platform_floating_wrapper)
 *       ├── FrameLayout                 (z_platform_container_wrapper)
 *       └── FrameLayout                 (z_platform_ui_state_wrapper)
 */
private fun ScreenBottomSheetFragment.createBottomSheetLayout(
    inflater: LayoutInflater,
    container: ViewGroup?
): ViewGroup {
    val ctx = container?.context ?: inflater.context
    // This is the same rUid-derived id as the normal layout, so saved state lines up whichever
    // container is built.
    val screenId = screenUIDataProvider.value.screen.rUid.hashCode()

    // ── Root CoordinatorLayout ────────────────────────────────────────────────
    val root = CoordinatorLayout(ctx).apply {
        id = screenId
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Transparent so only the backdrop and the sheet are visible over whatever lies behind.
        setBackgroundColor(Color.TRANSPARENT)
        // Swallow touches so the window behind never receives them.
        isClickable = true
        isFocusable = true
    }

    // ── Outside-touch wrapper ─────────────────────────────────────────────────
    // Full-screen backdrop behind the sheet, fully transparent initially.
    val outsideTouchWrapper = FrameLayout(root.context).apply {
        id = R.id.z_platform_outside_touch_wrapper
        // The scrim colour is set but hidden at alpha 0. It shows only when this view's alpha is
        // raised.
        alpha = 0f
        val scrimColor = ContextCompat.getColor(root.context, R.color.bottomSheetBg)
        setBackgroundColor(scrimColor)
        layoutParams = CoordinatorLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply { behavior = AppBarLayout.ScrollingViewBehavior() }
    }
    root.addView(outsideTouchWrapper)  // root index 0

    // ── Sheet container ───────────────────────────────────────────────────────
    // Carries the BottomSheetBehavior, making it the draggable sheet surface.
    val bottomSheetContainer = ConstraintLayout(root.context).apply {
        id = R.id.z_platform_bottom_sheet_container
    }
    root.addView(bottomSheetContainer)  // root index 1, drawn above the backdrop
    // BottomSheetBehavior only acts on a direct child of the CoordinatorLayout, so these params
    // must stay on the sheet container and not on one of its children.
    bottomSheetContainer.layoutParams =
        CoordinatorLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT).apply { behavior = BottomSheetBehavior<ConstraintLayout>() }
    // Consume touches so they don't reach the backdrop when tapped within the sheet.
    bottomSheetContainer.isClickable = true
    bottomSheetContainer.isFocusable = true

    // ── Fixed wrapper FrameLayouts inside the sheet container ─────────────────
    // Being direct children lets the ConstraintSet anchor them to each other by ID.

    // Top nav wrapper
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_top_navigation_wrapper
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    })

    // Bottom nav wrapper
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_bottom_navigation_wrapper
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    })

    // Keyboard accessory wrapper
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_keyboard_accessory_wrapper
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    })

    // Header wrapper
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_header_wrapper
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    })

    // Floating container wrapper
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_floating_wrapper
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    })

    // Body container wrapper
    // MATCH_CONSTRAINT height (0) fills the space between floating wrapper and keyboard wrapper.
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_container_wrapper
        // MATCH_CONSTRAINT lets the container's height come only from its top and bottom
        // connections.
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
    })

    // UI state wrapper — loading/empty/error overlay, hidden initially
    bottomSheetContainer.addView(FrameLayout(root.context).apply {
        id = R.id.z_platform_ui_state_wrapper
        // A GONE child in ConstraintLayout still resolves its constraints, so the overlay keeps
        // its place until it is made visible.
        visibility = View.GONE
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
    })

    // ── Initial ConstraintSet ─────────────────────────────────────────────────
    // Every wrapper is anchored to the parent start. Vertically:
    //   top navigation and header at parent top, floating below top navigation,
    //   container and UI state between floating and keyboard, keyboard above
    //   bottom navigation, bottom navigation at parent bottom.
    val constraintSet = ConstraintSet()
    // Cloned only after all seven wrappers are added, so every id connected below is known to the
    // set.
    constraintSet.clone(bottomSheetContainer)
    constraintSet.connect(
        R.id.z_platform_top_navigation_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    constraintSet.connect(
        R.id.z_platform_top_navigation_wrapper, ConstraintSet.TOP,
        ConstraintSet.PARENT_ID, ConstraintSet.TOP
    )
    constraintSet.connect(
        R.id.z_platform_header_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    // The header shares the parent top with top navigation, so the two overlap rather than stack.
    constraintSet.connect(
        R.id.z_platform_header_wrapper, ConstraintSet.TOP,
        ConstraintSet.PARENT_ID, ConstraintSet.TOP
    )
    constraintSet.connect(
        R.id.z_platform_floating_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    // An empty WRAP_CONTENT wrapper measures 0 height. With no top navigation content, the
    // floating wrapper starts at the sheet top.
    constraintSet.connect(
        R.id.z_platform_floating_wrapper, ConstraintSet.TOP,
        R.id.z_platform_top_navigation_wrapper, ConstraintSet.BOTTOM
    )
    constraintSet.connect(
        R.id.z_platform_container_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    constraintSet.connect(
        R.id.z_platform_container_wrapper, ConstraintSet.TOP,
        R.id.z_platform_floating_wrapper, ConstraintSet.BOTTOM
    )
    // The container and UI state wrapper share the same top and bottom anchors, so the overlay
    // covers exactly the container area.
    constraintSet.connect(
        R.id.z_platform_container_wrapper, ConstraintSet.BOTTOM,
        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.TOP
    )
    constraintSet.connect(
        R.id.z_platform_ui_state_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    constraintSet.connect(
        R.id.z_platform_ui_state_wrapper, ConstraintSet.TOP,
        R.id.z_platform_floating_wrapper, ConstraintSet.BOTTOM
    )
    constraintSet.connect(
        R.id.z_platform_ui_state_wrapper, ConstraintSet.BOTTOM,
        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.TOP
    )
    constraintSet.connect(
        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    constraintSet.connect(
        R.id.z_platform_keyboard_accessory_wrapper, ConstraintSet.BOTTOM,
        R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.TOP
    )
    constraintSet.connect(
        R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
    )
    constraintSet.connect(
        R.id.z_platform_bottom_navigation_wrapper, ConstraintSet.BOTTOM,
        ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
    )
    constraintSet.applyTo(bottomSheetContainer)

    // The bottom sheet container is returned without any drawer wrapping; the drawer configuration
    // is not read here.
    return root
}
