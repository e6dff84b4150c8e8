/*
 * Declares the suspend operations a chat data source offers: search, history, details, members,
 * sending, updating, thread lookup and deletion. Every method returns Unit and hands its outcome
 * to callback lambdas, so callers read results only inside those lambdas. All methods except
 * fetchThreads take a DataAccessType. sendChatMessage, updateChatSettings and updateChat split
 * their outcome into onLocal, which carries a ZIMDataSourceType, and onRemote, which carries a
 * nullable message and a nullable ZIMError. The others pair a result callback with a one-argument
 * ZIMError callback.
 */
package im.repository

import com.zoho.im.core.ZIMError
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

import app.agent.photo.PageRequest

import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.CannedMessage

/**
 * Chat operations: suspend functions that report through success and error lambdas.
 */
interface ChatRepository {

    /**
     * request and chatId are both nullable, and order sets the sort. Results arrive in onPage as a
     * message list, a Boolean and a ZIMDataSourceType.
     */
    suspend fun searchChats(
        type: DataAccessType,
        request: PageRequest?,
        chatId: String?,
        order: ZIMSortOrder,
        sessionId: String,
        onPage: (List<ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    )

    /**
     * The success value is typed Any? and may be null, so callers must cast it and check it for
     * null.
     */
    suspend fun fetchChatHistory(
        chatId: String,
        sessionId: String,
        type: DataAccessType,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    )

    /**
     * The error lambda here takes two arguments, unlike the one-argument error of the fetch
     * methods. This method also receives a MessageRepository to work with.
     */
    suspend fun sendChatMessage(
        type: DataAccessType,
        cannedMessageRepository: MessageRepository,
        sessionId: String,
        chatId: String,
        template: CannedMessage?,
        name: String,
        email: String,
        phone: String,
        agentName: String?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    )

    /**
     * Uses the same callback shape as fetchChatHistory: an untyped, nullable result plus its
     * ZIMDataSourceType.
     */
    suspend fun fetchChatDetails(
        chatId: String,
        sessionId: String,
        type: DataAccessType,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    )

    /**
     * Takes the file's name, path, content type and size, all as strings, plus an optional
     * displayMessage and replyTo. Results come back through the same onLocal and onRemote pair as
     * sendChatMessage.
     */
    suspend fun updateChatSettings(
        type: DataAccessType,
        displayMessage: String?,
        actorName: String,
        sessionId: String,
        fileName: String,
        filePath: String,
        contentType: String,
        fileSize: String,
        replyTo: ZIMMessage?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    )

    /**
     * The only method here without a DataAccessType. Both lambdas take one argument.
     */
    suspend fun fetchThreads(
        messageId: String,
        meta: Array<ZIMMeta>,
        onSuccess: (ZIMMessage) -> Unit,
        onError: (ZIMError) -> Unit
    )

    /**
     * Unlike fetchChatHistory, onSuccess receives only the nullable result, with no
     * ZIMDataSourceType.
     */
    suspend fun fetchChatById(
        type: DataAccessType,
        attachmentId: String,
        onSuccess: (Any?) -> Unit,
        onError: (ZIMError) -> Unit
    )

    suspend fun deleteChat(
        type: DataAccessType,
        chatId: String,
        actorId: String,
        onSuccess: (Any?) -> Unit,
        onError: (ZIMError) -> Unit
    )

    /**
     * Has the same callbacks as updateChatSettings but no file arguments, and displayMessage here
     * is non-null.
     */
    suspend fun updateChat(
        type: DataAccessType,
        displayMessage: String,
        actorName: String,
        sessionId: String,
        replyTo: ZIMMessage?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    )

    /**
     * namespace is passed alongside chatId, and results use the Any? and ZIMDataSourceType success
     * shape.
     */
    suspend fun fetchChatMembers(
        type: DataAccessType,
        chatId: String,
        namespace: String,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    )
}
