package dialogs

import android.graphics.drawable.Drawable

/**
 * One choice of a single-choice alert dialog (AlertDialogFragment): its id, an optional icon, the
 * text, a second line ("" for none) and whether it can be chosen.
 */
data class DialogOption(
    val id: Int,
    val icon: Drawable?,
    val text: String,
    val subText: String,
    val isEnabled: Boolean
)
