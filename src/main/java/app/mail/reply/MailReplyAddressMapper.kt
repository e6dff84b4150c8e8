/*
 * Maps stored reply addresses to selectable list items, carrying the id, address text and
 * department-default flag across one to one. It works on a single address or on a whole list.
 */
package app.mail.reply

import app.db.MailReplyAddress

fun MailReplyAddress.toSelectableMailReplyAddress(): SelectableMailReplyAddress = SelectableMailReplyAddress(
    itemId = addressId,
    displayName = address,
    isDefault = isDepartmentDefault
)

fun List<MailReplyAddress>.toSelectableMailReplyAddresses(): List<SelectableMailReplyAddress> =
    map { it.toSelectableMailReplyAddress() }
