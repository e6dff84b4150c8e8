/*
 * Attaches and detaches chat, channel, bot and entity-chat handlers, plus custom-message and
 * contact listeners, on the per-id adapters in AdapterRegistry's shared table. Registering creates
 * the adapter on first use, while unregistering and the removal half of each replace act only on
 * adapters already present. Each replace removes all handlers of one type and then registers the
 * given one. sendMessage uses the table only to check that the id is known, and it sends through a
 * new MessageSender.
 */
package app.chat.adapter;

import com.zoho.messenger.api.BaseChatAPI;
import com.zoho.messenger.comm.WMSPEXAdapter;

import chat.listener.ChatEventAdapter;
import chat.listener.ChatListenerAdapter;
import chat.listener.ChatMessageAdapter;
import chat.listener.ChatRoomAdapter;
import chat.listener.ContactListListener;
import chat.listener.MessageHandler;

import java.util.Hashtable;

import protocol.ConnectionException;
import protocol.PacketType;
import protocol.ResponseListener;

public abstract class ChatHandlers extends AdapterRegistry {
    /**
     * Sets the adapter's custom message listener, creating the adapter if absent. A null cid
     * returns early because the table rejects null keys.
     */
    public static void registerWatcher(String cid, MessageHandler handler) {
        if (cid == null) {
            return;
        }
        WMSPEXAdapter adapter = (WMSPEXAdapter) AdapterRegistry.getOrCreateAdapter(cid);
        adapter.setCustomMessageListener(handler);
    }

    public static void registerBotHandler(String cid, ChatListenerAdapter adapter) {
        if (cid == null) {
            return;
        }
        WMSPEXAdapter pexAdapter = (WMSPEXAdapter) AdapterRegistry.getOrCreateAdapter(cid);
        pexAdapter.registerChatListenerAdapter(BaseChatAPI.handlerType.BOT, adapter);
    }

    public static void registerChannelHandler(String chid, ChatEventAdapter adapter) {
        if (chid == null) {
            return;
        }
        WMSPEXAdapter pexAdapter = (WMSPEXAdapter) AdapterRegistry.getOrCreateAdapter(chid);
        pexAdapter.registerChatEventAdapter(BaseChatAPI.handlerType.CHANNEL, adapter);
    }

    public static void registerChatHandler(String jid, ChatMessageAdapter adapter) {
        if (jid == null) {
            return;
        }
        WMSPEXAdapter pexapt = (WMSPEXAdapter) AdapterRegistry.getOrCreateAdapter(jid);
        pexapt.registerChatMessageAdapter(BaseChatAPI.handlerType.CHAT, adapter);
    }

    /**
     * Same create-on-first-use path as the other register methods, with the ENTITYCHAT type.
     */
    public static void registerEntityChatHandler(String id, ChatRoomAdapter adapter) {
        if (id != null) {
            WMSPEXAdapter pexapt = (WMSPEXAdapter) getOrCreateAdapter(id);
            pexapt.registerChatRoomAdapter(BaseChatAPI.handlerType.ENTITYCHAT, adapter);
        }
    }

    /**
     * uid must not be null, because Hashtable.containsKey throws NullPointerException on it. An
     * unknown uid does nothing and creates no adapter.
     */
    public static void unregisterBotHandler(String uid, ChatListenerAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(uid)) {
            WMSPEXAdapter pexAdapter = (WMSPEXAdapter) AdapterRegistry.adapters.get(uid);
            pexAdapter.removeHandler(BaseChatAPI.handlerType.BOT, adapter);
        }
    }

    public static void unregisterChannelHandler(String cnl, ChatEventAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(cnl)) {
            WMSPEXAdapter pexAdapter = (WMSPEXAdapter) AdapterRegistry.adapters.get(cnl);
            pexAdapter.removeHandler(BaseChatAPI.handlerType.CHANNEL, adapter);
        }
    }

    public static void unregisterChatHandler(String pid, ChatMessageAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(pid)) {
            WMSPEXAdapter pexapt = (WMSPEXAdapter) AdapterRegistry.adapters.get(pid);
            pexapt.removeHandler(BaseChatAPI.handlerType.CHAT, adapter);
        }
    }

    public static void unregisterEntityChatHandler(String name, ChatRoomAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(name)) {
            WMSPEXAdapter pexapt = (WMSPEXAdapter) AdapterRegistry.adapters.get(name);
            pexapt.removeHandler(BaseChatAPI.handlerType.ENTITYCHAT, adapter);
        }
    }

    /**
     * Wraps the recipients and payload in a table under the keys "recipants" and "msg" and sends
     * it as a MESSAGE packet for id, with the outcome reported to panelResult. For an unknown id
     * nothing is sent and panelResult is not called.
     */
    public static void sendMessage(String id, String cppanel, Object cppData, ResponseListener panelResult) throws ConnectionException {
        if (id != null && AdapterRegistry.adapters.containsKey(id)) {
            Hashtable hashTable = new Hashtable<>();
            hashTable.put("recipants", cppanel);
            hashTable.put("msg", cppData);
            com.zoho.messenger.comm.MessageSender sender = new com.zoho.messenger.comm.MessageSender();
            sender.sendMessage(id, hashTable, PacketType.MESSAGE, panelResult);
        }
    }

    /**
     * Removal happens only if the adapter exists, and registration then creates it if not, so the
     * new handler is attached either way. A null chnnlId fails at containsKey before
     * registerChannelHandler's null check is reached.
     */
    public static void replaceChannelHandler(String chnnlId, ChatEventAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(chnnlId)) {
            WMSPEXAdapter pexAdapter = (WMSPEXAdapter) AdapterRegistry.adapters.get(chnnlId);
            pexAdapter.removeHandlers(BaseChatAPI.handlerType.CHANNEL);
        }
        registerChannelHandler(chnnlId, adapter);
    }

    /**
     * Unlike the channel and entity-chat versions, this checks for a null id first, so a null id
     * returns quietly.
     */
    public static void replaceChatHandler(String conversationId, ChatMessageAdapter adapter) {
        if (conversationId != null) {
            if (AdapterRegistry.adapters.containsKey(conversationId)) {
                WMSPEXAdapter pexapt = (WMSPEXAdapter) AdapterRegistry.adapters.get(conversationId);
                pexapt.removeHandlers(BaseChatAPI.handlerType.CHAT);
            }
            registerChatHandler(conversationId, adapter);
        }
    }

    /**
     * Creates the adapter under the given key if needed and sets its contacts listener.
     */
    public static void setPresenceListener(String presence, ContactListListener listener) {
        if (presence != null) {
            WMSPEXAdapter apt = (WMSPEXAdapter) AdapterRegistry.getOrCreateAdapter(presence);
            apt.setContactsListener(listener);
        }
    }

    /**
     * Same remove-then-register order as replaceChannelHandler, for the ENTITYCHAT type.
     */
    public static void replaceEntityChatHandler(String chatRoomName, ChatRoomAdapter adapter) {
        if (AdapterRegistry.adapters.containsKey(chatRoomName)) {
            WMSPEXAdapter pexapt = (WMSPEXAdapter) AdapterRegistry.adapters.get(chatRoomName);
            pexapt.removeHandlers(BaseChatAPI.handlerType.ENTITYCHAT);
        }
        registerEntityChatHandler(chatRoomName, adapter);
    }
}
