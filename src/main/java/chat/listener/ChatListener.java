/*
 * Declares the fourteen callbacks through which a chat client is notified: text, info and
 * attachment messages, idle, typing and text-entered signals, joins, invites, removals, member
 * arrivals and departures, bulk member additions and deletions, and title changes. Every method
 * returns void, so an implementation cannot send anything back through the call. Collections
 * arrive as raw ArrayList, Hashtable or KeyValuePair values, so their element types are unchecked.
 */
package chat.listener;

import app.model3.KeyValuePair;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Chat event listener interface.
 */
public interface ChatListener {
    void onMessage(String chatId, String messageId, String sender, String senderName, Object content, String type, String subType, String time, Boolean isEdited, String extra, Object actionIds, String threadId, Hashtable metaData);

    void onInfoMessage(String chatId, String messageId, String sender, String senderName, String content, String time, Object actionIds, String subType, String actor, Object actorName, String extra, String threadId, Object metaData);

    /**
     * Here the flag isanoymous is a primitive boolean, while onMessage's isEdited is a boxed
     * Boolean that can hold null.
     */
    void onAttachment(String chatId, String messageId, String sender, Object content, String name, String size, String thumbnail, String type, boolean isanoymous, String subType, String time, Object actionIds, String threadId, Hashtable metaData);

    void onIdle(String chatId, String user);

    void onJoin(String chatId, String user, String sessionId, ArrayList otherSessions, String inviter, String status, String Time, Hashtable metaData);

    void onInvite(String chatId, String user, String inviter);

    void onMembersAdded(String chatId, String role, String inviter, ArrayList members, String status, String time);

    void onMemberOut(String chatId, String member, String memberSession, KeyValuePair memberSessions);

    void onMembersDeleted(String chatId, String role, String deletor, ArrayList members, String status, String time);

    void onRemove(String chatId, String user, String inviter);

    void onTextEntered(String chatId, String user);

    void onTitleChange(String chatId, String chatname, String role, String newtitle);

    void onTyping(String chatId, String user);

    void onMemberIn(String chatId, String member, String memberSessionId,KeyValuePair memberSessions);
}
