package app.chat2;

import com.zoho.im.core.ZIMSortOrder;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.agent.photo.PageRequest;

import zim.model.ZIMMessage;
import zim.model.ZIMMeta;

/**
 * Each method is a Kotlin suspend function seen from Java: the Continuation receives the result,
 * and the returned Object is either that result or the suspension marker.
 */
public interface ChatService {

	Object joinChannel(String chatId, String channelId, Continuation continuation);

	Object leaveChannel(String chatId, String channelId, Continuation continuation);

	Object deleteChat(String chatId, Continuation continuation);

	Object getChat(String chatId, Continuation continuation);

	Object updateChatTopic(String chatId, String title, String description, Continuation continuation);

	Object markRead(List chatIds, Continuation continuation);

	Object archiveChat(String chatId, Continuation continuation);

	Object sendChatMessage(ZIMMessage message, Continuation continuation);

	Object fetchHistory(String chatId, Continuation continuation);

	Object addAttachments(String chatId, ZIMMeta[] metas, Continuation continuation);

	Object searchChats(String query, ZIMSortOrder sortOrder, String cursor, PageRequest pageRequest, Continuation continuation);
}
