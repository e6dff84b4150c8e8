/*
 * Keeps one WMSPEXAdapter per string id in a static table and offers static operations keyed by
 * that id. Lookups give nothing, or false, for a null or unknown id. send, registerHandler and
 * resetAdapter create the adapter on first use through getOrCreateAdapter, so handlers set before
 * connecting stay on the instance that later connects. closeAdapter force-disconnects an adapter
 * and then drops it from the table, and subclasses share the same table.
 */
package app.chat.adapter;

import android.util.Log;

import com.zoho.messenger.comm.WMSPEXAdapter;
import com.zoho.wms.common.exception.WMSCommunicationException;

import app.flags.FlagSet;
import chat.listener.ConnectionHandler;
import java.util.Hashtable;
import product.LogSource;
import protocol.ConnectionException;
import protocol.MessageListener;
import protocol.Packet;
import pubsubmodel.SocketSessionBase;

public abstract class AdapterRegistry {
    // One adapter per id, created on first use.
    protected static Hashtable adapters = new Hashtable<>();

    public static void disconnect(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            adapter.clearSession();
        }
    }

    /**
     * Connects the adapter for chid, creating it if absent, with the given session, user name, log
     * options, flags and table. A null chid is ignored, and a connect failure propagates.
     */
    public static void send(String chid, String uname, SocketSessionBase session, LogSource logOption, FlagSet flags, Hashtable cHashtable) throws WMSCommunicationException {
        if (chid != null) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) getOrCreateAdapter(chid);
            adapter.connect(session, uname, logOption, flags, cHashtable);
        }
    }

    /**
     * The disconnect comes before removal because, once removed, the registry no longer holds the
     * adapter to reach it.
     */
    public static void closeAdapter(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            adapter.forceDisconnect();
            adapters.remove(id);
        }
    }

    /**
     * Returns the stored adapter, or stores and returns a new one: two calls with "a" yield the
     * same instance. A null id returns null without touching the table.
     */
    protected static WMSPEXAdapter getOrCreateAdapter(String id) {
        if (id == null) {
            return null;
        }
        if (adapters.containsKey(id)) {
            return (WMSPEXAdapter) adapters.get(id);
        }
        WMSPEXAdapter adapter = new WMSPEXAdapter();
        adapters.put(id, adapter);
        return adapter;
    }

    public static void pause(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            adapter.closeSocket();
        }
    }

    /**
     * Unlike send, this creates no adapter, and a null or unknown id gives false; isActive asks
     * about the socket itself.
     */
    public static boolean isConnected(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            return adapter.isConnected();
        }
        return false;
    }

    public static boolean isActive(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            return adapter.isSocketConnected();
        }
        return false;
    }

    public static void addMessageListener(String id, MessageListener listener) throws ConnectionException {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).sendMessage(listener);
        }
    }

    public static void addStatusListener(String id, Packet packet) throws ConnectionException {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).sendMessage(packet);
        }
    }

    public static void sync(String id) {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).disconnectSocket();
        }
    }

    /**
     * Creates the adapter if needed, so the handler is in place before any connect call.
     */
    public static void registerHandler(String id, ConnectionHandler handler) {
        if (id != null) {
            WMSPEXAdapter adapter = getOrCreateAdapter(id);
            adapter.setChatListener(handler);
        }
    }

    public static void resetAdapter(String id) {
        if (id != null) {
            WMSPEXAdapter adapter = getOrCreateAdapter(id);
            adapter.cancelReconnect();
        }
    }

    /**
     * Any exception from the update is logged under the class tag and swallowed rather than
     * thrown.
     */
    public static void setLastSeen(String id, String portal, long module) {
        try {
            if (id != null && adapters.containsKey(id)) {
                ((WMSPEXAdapter) adapters.get(id)).updateStatus(portal, module);
            }
        } catch (Exception e) {
            Log.e("AdapterRegistry", Log.getStackTraceString(e));
        }
    }

    /**
     * Clears the sid and xa token the adapter reconnects with; an unknown id does nothing.
     */
    public static void clearSid(String id) {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).clearSession();
        }
    }

    /**
     * Hands a refreshed OAuth token to the socket's pub-sub session, which the next connection
     * uses.
     */
    public static void updateOauthToken(String id, String token, long expiryTime) {
        // The id only has to be registered. The token goes to the session of the shared
        // WebSocketClient, not to this id's adapter, and only when that session is a
        // PubSubConfigModel; otherwise it is dropped.
        if (id != null && adapters.containsKey(id)) {
            SocketSessionBase session = protocol.WebSocketClient.getInstance().getSession();
            if (session instanceof pubsubmodel.PubSubConfigModel) {
                ((pubsubmodel.PubSubConfigModel) session).updateToken(token, expiryTime);
            }
        }
    }
}
