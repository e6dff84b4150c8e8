package com.zoho.desk.conversation.pojo

/**
 * One layout row of table newlayout, with the columns ZDChatDb's schema gives it.
 */
class Layout {
    var id: String = ""
    var type: String = ""
    var rowIndex: Int = 0
    var arrangement: String? = null
    var content: String = ""
}
