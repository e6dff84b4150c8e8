package com.zoho.desk.asap.common.utils

/**
 * Pairs an attachment with a mutable flag that marks whether it is selected.
 */
data class RecentImage(val attachment: Attachment, var isSelected: Boolean)
