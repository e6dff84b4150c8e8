package app.headers

import zim.model.Bot

/**
 * Either payload may be null; equality covers all three fields.
 */
data class SessionViewItemModel(
    val type: Int,
    val defaultViewData: SessionDefaultView?,
    val data: Bot?,
)
