package com.zoho.desk.conversation.pojo

/**
 * One row of table actor, with the columns ZDChatDb's schema gives it.
 */
class Actor {
    var name: String = ""
    var id: String = ""
    var type: String = ""
    var service: String = ""
    var photoUrl: String = ""
}
