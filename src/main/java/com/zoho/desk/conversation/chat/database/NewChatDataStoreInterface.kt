/*
 * Declares the persistence operations for chats, messages and chat layouts: bulk and single
 * inserts, updates (one of which takes a message together with an old message ID), deletes by chat
 * or by bot ID, and message lookups by session and bot ID or by message ID.
 */
package com.zoho.desk.conversation.chat.database

import com.zoho.desk.conversation.pojo.Chat
import com.zoho.desk.conversation.pojo.ChatLayout
import com.zoho.desk.conversation.pojo.Message
import j0.j0_2
import lp.f_2

internal interface NewChatDataStoreInterface {
    fun insertChats(chats: List<Chat>)
    fun insertChat(chats: Chat)
    fun updateChat(chat: Chat)
    fun updateChat(message: Message, oldMessageId: String)
    fun deleteApp(botId: String)
    fun deleteChat(chat: Chat)
    fun insertMessages(messages: List<Message>)
    fun insertMessage(message: Message)
    fun getMessages(sessionId: String, botId: String): j0_2<Int, Message>
    fun getLastMessage(sessionId: String, botId: String): f_2<Message>
    fun updateChatLayout(chatLayouts: List<ChatLayout>)
    fun getMessageList(sessionId: String, botId: String): List<Message>
    fun fetchLastMessage(sessionId: String, botId: String): List<Message>
    fun findMessage(messageId: String): Message
    fun getMessage(messageId: String): f_2<Message>
}
