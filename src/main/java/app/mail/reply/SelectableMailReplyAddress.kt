/*
 * Parcelable list item that holds a reply address's id, display text and default flag.
 */
package app.mail.reply

import app.model.ListItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectableMailReplyAddress(
    override val itemId: String,
    override val displayName: String,
    override val isDefault: Boolean
) : ListItem
