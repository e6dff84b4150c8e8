package app.chat2;

import java.util.Map;

import kotlin.coroutines.Continuation;

import app.agent.photo.PageRequest;

/**
 * These are Kotlin suspend functions called from Java. Pass a Continuation last; the returned
 * Object is the result or the coroutine suspension marker.
 */
public interface GroupService {

	Object createGroup(String name, String description, Continuation continuation);

	Object renameGroup(String groupId, String name, Continuation continuation);

	Object createChannel(String name, String title, String description, String type, String scope, String orgId, Map extras, Continuation continuation);

	Object updateMember(String groupId, String memberId, PageRequest pageRequest, Continuation continuation);

	Object removeMember(String groupId, String memberId, Continuation continuation);

	Object getGroupInfo(String groupId, Continuation continuation);

	Object updateGroupSettings(String groupId, String name, String description, String type, String orgId, Continuation continuation);

	Object muteChat(String chatId, String duration, Continuation continuation);

	Object inviteUser(String groupId, String userId, String message, Continuation continuation);

}
