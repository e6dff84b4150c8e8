package com.zoho.desk.asap.common.utils

/**
 * One entry of an action menu (a bottom sheet of choices): the id handed back when it is picked,
 * its icon and label, and an optional count shown beside the icon. Menus travel between screens
 * as JSON of these.
 */
data class ZDPActionField(
    val id: String?,
    val icon: Int?,
    val label: String?,
    val iconMessage: String? = null
)
