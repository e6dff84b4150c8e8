/*
 * Describes a media action: either an empty placeholder or an item with an optional icon, text and
 * click handler.
 */
package app.im

import android.graphics.drawable.Drawable

sealed class MediaAction {
    object EmptyAction : MediaAction()

    class MediaActionItem(
        val icon: Drawable?,
        val label: String?,
        val description: String?,
        val tooltip: String?,
        val onClick: (() -> Unit)?
    ) : MediaAction()
}
