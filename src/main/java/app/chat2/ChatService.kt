/*
 * Declares chat operations, most of them keyed by a chatId string: joining and leaving channels,
 * the topic, read state, archiving, sending, history, attachments and search.
 */
package app.chat2

import com.zoho.im.core.ZIMSortOrder

import app.agent.photo.PageRequest

import zim.model.ZIMMessage
import zim.model.ZIMMeta

/**
 * The local message store of a chat: each method is a suspend function.
 */
interface ChatService {

	suspend fun joinChannel(chatId: String, channelId: String): ZIMMessage?

	suspend fun leaveChannel(chatId: String, channelId: String): String?

	suspend fun deleteChat(chatId: String)

	/**
	 * Gives a nullable Long, not a chat object.
	 */
	suspend fun getChat(chatId: String): Long?

	suspend fun updateChatTopic(chatId: String, title: String, description: String)

	suspend fun markRead(chatIds: List<String>): Map<String, ZIMMessage>

	suspend fun archiveChat(chatId: String): ZIMMessage?

	suspend fun sendChatMessage(message: ZIMMessage)

	suspend fun fetchHistory(chatId: String)

	suspend fun addAttachments(chatId: String, metas: Array<ZIMMeta>)

	/**
	 * Paging is optional, since cursor and pageRequest may both be null.
	 */
	suspend fun searchChats(query: String, sortOrder: ZIMSortOrder, cursor: String?, pageRequest: PageRequest?): List<ZIMMessage>
}
