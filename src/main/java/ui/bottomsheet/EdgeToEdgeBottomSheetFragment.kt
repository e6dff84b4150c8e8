/*
 * An abstract base for bottom sheet dialog fragments whose content draws edge to edge. After the
 * view is created, setupEdgeToEdge records the root's padding, sets the cutout mode and installs
 * an insets listener. It then requests insets, waiting for attachment if needed. Each insets pass
 * pads or margins the sides and bottom, then posts the top inset to the BottomSheetBehavior as a
 * max height or an expanded offset. Subclasses may also call addSheetLayoutListener to push a
 * settling sheet to expanded on layout changes.
 */
package ui.bottomsheet

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class EdgeToEdgeBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEdgeToEdge(view)
    }

    /**
     * Applies inset padding for [contentRoot], prepares the dialog window and requests
     * insets once the view is attached.
     */
    protected fun setupEdgeToEdge(contentRoot: View) {
        // The base padding is captured once so repeated inset passes add to it instead of piling
        // up; with bottom padding 16 and an inset of 48, every pass gives 64.
        val startPadding = contentRoot.paddingLeft
        val topPadding = contentRoot.paddingTop
        val endPadding = contentRoot.paddingRight
        val bottomPadding = contentRoot.paddingBottom

        // Does nothing when the dialog is not yet created.
        makeDialogEdgeToEdge(dialog)
        ViewCompat.setOnApplyWindowInsetsListener(contentRoot) { view, windowInsets ->
            applyWindowInsets(startPadding, topPadding, endPadding, bottomPadding, view, windowInsets)
        }
        requestInsetsWhenAttached(contentRoot)
    }

    private fun requestInsetsWhenAttached(view: View) {
        // Insets are dispatched only to attached views, so an unattached view waits for its attach
        // callback.
        if (view.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(view)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so insets are requested once per setup.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    /** Pads the content for the side and bottom insets and hands the top inset to the sheet behavior. */
    private fun applyWindowInsets(
        startPadding: Int,
        topPadding: Int,
        endPadding: Int,
        bottomPadding: Int,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Despite the names, statusBarInsets covers all system bars plus the cutout, and
        // navBarInsets holds the IME insets.
        val statusBarInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        val navBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val parent = view.parent as? ViewGroup
        // Taking the larger value avoids adding the keyboard to the nav bar; with a nav bar of 48
        // and a keyboard of 300, the content gets 300 extra.
        val bottommost = maxOf(statusBarInsets.bottom, navBarInsets.bottom)

        // The top inset is captured now because it is used later, in the posted runnable.
        val topInsetSnapshot = statusBarInsets.top
        val barLayoutParams = parent?.layoutParams
        when (barLayoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                // Parent margins are reassigned only when they differ, because setting
                // layoutParams requests a new layout on every pass.
                if (barLayoutParams.leftMargin != statusBarInsets.left || barLayoutParams.rightMargin != statusBarInsets.right) {
                    barLayoutParams.leftMargin = statusBarInsets.left
                    barLayoutParams.rightMargin = statusBarInsets.right
                    parent?.layoutParams = barLayoutParams
                }
                view.setPadding(startPadding, topPadding, endPadding, bottomPadding + bottommost)
            }
            else -> view.setPadding(
                startPadding + statusBarInsets.left,
                topPadding,
                endPadding + statusBarInsets.right,
                bottomPadding + bottommost
            )
        }
        // After the pending layout, apply the top inset to the sheet behavior
        view.post { postTopInsetToSheet(parent, topInsetSnapshot) }
        // The insets are returned unconsumed, so children still receive them.
        return windowInsets
    }

    private fun postTopInsetToSheet(parent: ViewGroup?, topInset: Int) {
        applyTopInsetToSheet(parent, topInset)
    }

    private fun applyTopInsetToSheet(parent: ViewGroup?, topInset: Int) {
        // Returns early when the dialog is not a BottomSheetDialog, when there is no parent, or
        // when the top inset is zero or less.
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        parent ?: return
        if (topInset <= 0) return
        val behavior = sheetDialog.behavior
        // When the sheet fits its contents, its max height becomes the coordinator height minus the top
        // inset; otherwise the top inset becomes its expanded offset.
        if (behavior.isFitToContents) {
            // The coordinator is the sheet's parent; a height of zero means it is not laid out
            // yet, so the method returns. For a height of 2000 and an inset of 80, maxHeight
            // becomes 1920.
            val coordinatorHeight = ((parent.parent as? View)?.height ?: 0).takeIf { it > 0 } ?: return
            val targetTop = coordinatorHeight - topInset
            // Returning when the value is unchanged avoids a layout request each time insets
            // arrive.
            if (behavior.maxHeight == targetTop) return
            behavior.maxHeight = targetTop
            parent.requestLayout()
        } else {
            // The same check for expandedOffset keeps repeated passes from requesting layout
            // again.
            if (behavior.expandedOffset == topInset) return
            behavior.expandedOffset = topInset
            parent.requestLayout()
        }
    }

    private fun makeDialogEdgeToEdge(dialog: android.app.Dialog?) {
        dialog?.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode = 3 // LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                window.attributes = attributes
            }
        }
    }

    /** Expands the sheet when a layout change happens while it is settling. */
    protected fun addSheetLayoutListener(bottomSheet: View, behavior: BottomSheetBehavior<*>) {
        // Each call adds another listener; none is ever removed.
        bottomSheet.addOnLayoutChangeListener(
            ExpandOnLayoutListener(behavior)
        )
    }

    private class ExpandOnLayoutListener(
        private val behavior: BottomSheetBehavior<*>
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Layout changes outside STATE_SETTLING are ignored.
            if (behavior.state != BottomSheetBehavior.STATE_SETTLING) return
            // The change is posted to run after the current layout pass.
            v.post { expandWhenSettling(behavior) }
        }

        companion object {
            private fun expandWhenSettling(behavior: BottomSheetBehavior<*>) {
                // The state is checked again because the sheet may have left STATE_SETTLING before
                // the posted call ran.
                if (behavior.state == BottomSheetBehavior.STATE_SETTLING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
