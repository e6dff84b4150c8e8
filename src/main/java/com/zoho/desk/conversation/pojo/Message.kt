package com.zoho.desk.conversation.pojo

/**
 * A chat row together with its actor, its layouts and the chat's layout selections.
 */
class Message {
    var chat: Chat = Chat()
    var actor: Actor = Actor()
    var layouts: List<Layout> = ArrayList()
    var chatLayouts: List<ChatLayout> = ArrayList()
}
