/*
 * Gives contact-list callbacks empty bodies, so a subclass overrides only the contact events it
 * handles. Unlike the chat adapters, it implements no interface, so a method added here needs no
 * matching declaration elsewhere.
 */
package chat.listener;

import java.util.Hashtable;

public abstract class ContactListListener {
    public void onAccept(String contact, String contactsession, String avtarURL, String role, String status, String logTime, String roomId) {

    }

    public void onInvite(String contact, String inviterSessionID, String inviterAvatarURL, String status, String message, String logTime, String roomId) {

    }

    public void onRemove(String contactMail, String inviterSessionId, String inviterAvatarURL, String status, String message, String logTime, String roomId) {

    }

    /**
     * onStatusChange, onUpdate and onReinit pass raw Hashtables, so an override must cast their
     * entries.
     */
    public void onStatusChange(Hashtable data) {

    }

    public void onDelete(String contactMail, String inviterSessionId, String inviterAvatarURL, String status, String message, String logTime, String roomId) {

    }

    public void onAdd(String contactMail, String inviterSessionId, String inviterAvatarURL, String status, String message, String logTime, String roomId) {

    }

    public void onUpdate(Hashtable contactOwnedCustomProperties) {

    }

    public void onReinit(Hashtable mutualContacts, String sessionId) {

    }
}
