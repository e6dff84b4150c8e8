/*
 * Holds a session list item, pairing a default view or a bot.
 */
package app.headers

import zim.model.Bot

data class SessionViewItemModel(
    val id: Int,
    val defaultViewData: SessionDefaultView?,
    val data: Bot?,
)
