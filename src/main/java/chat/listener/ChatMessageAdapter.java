/*
 * Implements every ChatListener callback as an empty method, letting a subclass pick the events it
 * reacts to and drop the rest. Signatures and bodies match ChatEventAdapter and
 * ChatListenerAdapter, so the three are interchangeable as supertypes for a listener. The calls
 * keep no state, so their order or repetition has no effect.
 */
package chat.listener;

import app.model3.KeyValuePair;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class ChatMessageAdapter implements ChatListener {

    @Override
    public void onMessage(String chatId, String messageId, String sender, String senderName, Object content, String type, String subType, String time, Boolean isEdited, String extra, Object actionIds, String threadId, Hashtable metaData) {

    }

    @Override
    public void onInfoMessage(String chatId, String messageId, String sender, String senderName, String content, String time, Object actionIds, String subType, String actor, Object actorName, String extra, String threadId, Object metaData) {

    }

    /**
     * Ignores the attachment; size arrives as a String, so an override that needs a number has to
     * parse it and handle NumberFormatException.
     */
    @Override
    public void onAttachment(String chatId, String messageId, String sender, Object content, String name, String size, String thumbnail, String type, boolean isanoymous, String subType, String time, Object actionIds, String threadId, Hashtable metaData) {

    }

    @Override
    public void onIdle(String chatId, String user) {

    }

    @Override
    public void onJoin(String chatId, String user, String sessionId, ArrayList otherSessions, String inviter, String status, String time, Hashtable metaData) {

    }

    @Override
    public void onInvite(String chatId, String user, String inviter) {

    }

    /**
     * Ignores bulk additions; members is a raw ArrayList, and onMembersDeleted below takes the
     * same shape for removals.
     */
    @Override
    public void onMembersAdded(String chatId, String role, String inviter, ArrayList members, String status, String time) {

    }

    @Override
    public void onMemberOut(String chatId, String member, String memberSession, KeyValuePair memberSessions) {

    }

    @Override
    public void onMembersDeleted(String chatId, String role, String deletor, ArrayList members, String status, String time) {

    }

    @Override
    public void onRemove(String chatId, String user, String inviter) {

    }

    /**
     * onTextEntered, onTyping and onIdle each take only a chat id and a user, with no time value.
     */
    @Override
    public void onTextEntered(String chatId, String user) {

    }

    @Override
    public void onTitleChange(String chatId, String chatname, String role, String newtitle) {

    }

    @Override
    public void onTyping(String chatId, String user) {

    }

    @Override
    public void onMemberIn(String chatId, String member, String memberSession, KeyValuePair memberSessions) {

    }
}
