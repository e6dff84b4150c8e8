package com.zoho.desk.conversation.pojo

/**
 * One message row of table newchats, with the columns ZDChatDb's schema gives it.
 */
class Chat {
    var index: Int? = null
    var sessionId: String = ""
    var messageId: String = ""
    var createdTime: String = ""
    var message: String = ""
    var type: String = ""
    var direction: String = ""
    var status: String = ""
    var typeObject: String = ""
    var actorId: String = ""
    var appId: String = ""
    var meta: String = ""
}
