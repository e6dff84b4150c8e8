/*
 * Wraps another TextToolbar and hands every call to it, changing only which callbacks showMenu
 * passes on. Status and hide go straight to the base toolbar.
 */
package app.colors

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus

/**
 * Each allow flag decides whether the matching menu callback reaches the base toolbar; the flags
 * are fixed when the wrapper is built.
 */
class ConditionalTextToolbar(private val base: TextToolbar,
                             private val allowCut:Boolean,
                             private val allowCopy:Boolean,
                             private val allowPaste:Boolean,
                             private val allowSelectAll:Boolean) : TextToolbar {

    override val status: TextToolbarStatus
        get() = base.status

    override fun hide() {
        base.hide()
    }

    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?
    ) {
        // A disallowed action is passed as null, which Compose treats as no menu entry for it. An
        // allowed action passes the caller's value through, null included.
        base.showMenu(
            rect = rect,
            onCopyRequested = if (allowCopy) onCopyRequested else null,
            onPasteRequested = if (allowPaste) onPasteRequested else null,
            onCutRequested = if (allowCut) onCutRequested else null,
            onSelectAllRequested = if (allowSelectAll) onSelectAllRequested else null
        )
    }
}
