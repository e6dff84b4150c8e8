/*
 * Supplies no-op bodies for all fourteen ChatListener callbacks, as the other adapters do, so a
 * subclass overrides just the events it needs. Its parameter names differ from those in
 * ChatListener, but Java binds arguments by position, so each value's meaning follows the
 * interface's slot order, not the names written here. Before using a parameter in an override,
 * match it against the same position in the interface.
 */
package chat.listener;

import app.model3.KeyValuePair;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class ChatRoomAdapter implements ChatListener {
    /**
     * For example, the third argument here, named sessionId, fills the interface's sender slot,
     * and the ninth, seenstatus, fills isEdited.
     */
    @Override
    public void onMessage(String chatId, String messageId, String sessionId, String userName, Object message, String type, String category, String arrivalTime, Boolean seenstatus, String deliveredStatus, Object thread, String deletingMessageId, Hashtable publicFields) {

    }

    @Override
    public void onInfoMessage(String chatId, String messageId, String sessionId, String userName, String message, String category, Object msg, String arrivalTime, String deliveredStatus, Object msgs, String deletingMessageId, String messageSubType, Object actionIds) {

    }

    @Override
    public void onAttachment(String chatId, String messageId, String sessionId, Object attachmentInfo, String userName, String deviceType, String message, String category, boolean isAnonymousMessage, String name, String thumbnail, Object msguses, String deletingMessageId, Hashtable persistenceFields) {

    }

    @Override
    public void onIdle(String chatId, String userId) {

    }

    @Override
    public void onJoin(String chatId, String userName, String sessionId, ArrayList members, String status, String message, String arrivalTime, Hashtable publicFields) {

    }

    @Override
    public void onInvite(String roomId, String userId, String inviterName) {

    }

    @Override
    public void onMembersAdded(String roomId, String userId, String userName, ArrayList participantKV, String status, String userRole) {

    }

    @Override
    public void onMemberOut(String chatId, String userId, String deviceType, KeyValuePair userInfo) {

    }

    /**
     * Here the second slot, deletedBy, is the interface's role, and the third, status, is the
     * interface's deletor.
     */
    @Override
    public void onMembersDeleted(String chatId, String deletedBy, String status, ArrayList participantKV, String deletedByName, String arrivalTime) {

    }

    @Override
    public void onRemove(String roomId, String userId, String session) {

    }

    @Override
    public void onTextEntered(String chatId, String userId) {

    }

    @Override
    public void onTitleChange(String chatId, String actor, String actionMessage, String roomTitle) {

    }

    @Override
    public void onTyping(String chatId, String userId) {

    }

    @Override
    public void onMemberIn(String chatId, String userId, String userName,KeyValuePair participantKV) {

    }
}
