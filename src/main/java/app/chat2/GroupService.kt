/*
 * Declares server calls on groups, channels and chats: creating, renaming, updating and removing
 * members, info, settings, muting and inviting. Each one answers with a DataSourceResult.
 */
package app.chat2

import com.zoho.im.core.domain.model.ZIMCannedMessagePlaceHolderType

import app.agent.photo.PageRequest

import data.result.DataSourceResult

/**
 * The remote calls of a chat: each is a suspend function that gives a DataSourceResult.
 */
interface GroupService {

	suspend fun createGroup(name: String, description: String): DataSourceResult

	suspend fun renameGroup(groupId: String, name: String): DataSourceResult

	/**
	 * extras maps each ZIMCannedMessagePlaceHolderType to a list of strings.
	 */
	suspend fun createChannel(name: String, title: String, description: String, type: String, scope: String, orgId: String, extras: Map<ZIMCannedMessagePlaceHolderType, List<String>>): DataSourceResult

	/**
	 * memberId and pageRequest may be null.
	 */
	suspend fun updateMember(groupId: String, memberId: String?, pageRequest: PageRequest?): DataSourceResult

	suspend fun removeMember(groupId: String, memberId: String): DataSourceResult

	suspend fun getGroupInfo(groupId: String): DataSourceResult

	/**
	 * Unlike the other group calls, groupId may be null here, and so may description.
	 */
	suspend fun updateGroupSettings(groupId: String?, name: String, description: String?, type: String, orgId: String): DataSourceResult

	suspend fun muteChat(chatId: String, duration: String): DataSourceResult

	suspend fun inviteUser(groupId: String, userId: String, message: String?): DataSourceResult

}
