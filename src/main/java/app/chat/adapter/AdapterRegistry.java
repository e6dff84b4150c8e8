package app.chat.adapter;

import android.util.Log;

import com.zoho.messenger.comm.WMSPEXAdapter;
import com.zoho.wms.common.exception.WMSCommunicationException;

import app.flags.FlagSet;
import chat.listener.ConnectionHandler;
import java.util.Hashtable;
import logging.LogSource;
import protocol.ConnectionException;
import protocol.MessageListener;
import protocol.Packet;
import pubsubmodel.SocketSessionBase;

/**
 * send, registerHandler and resetAdapter create a missing adapter; every other method here skips
 * unknown ids.
 */
public abstract class AdapterRegistry {
    // One adapter per id, created on first use.
    protected static Hashtable adapters = new Hashtable<>();

    /**
     * A null or unknown id does nothing, and no adapter is created here.
     */
    public static void disconnect(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            adapter.v();
        }
    }

    /**
     * A null chid sends nothing; otherwise the adapter is created if missing.
     */
    public static void send(String chid, String uname, SocketSessionBase session, LogSource logOption, FlagSet flags, Hashtable cHashtable) throws WMSCommunicationException {
        if (chid != null) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) getOrCreateAdapter(chid);
            adapter.w(session, uname, logOption, flags, cHashtable);
        }
    }

    /**
     * The entry is removed after the call, so the next creating method for this id builds a fresh
     * adapter.
     */
    public static void closeAdapter(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            adapter.x();
            adapters.remove(id);
        }
    }

    /**
     * Returns null only for a null id; otherwise always the adapter stored for that id.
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
            adapter.y();
        }
    }

    /**
     * False for null or unknown ids, without creating an adapter.
     */
    public static boolean isConnected(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            return adapter.z();
        }
        return false;
    }

    public static boolean isActive(String id) {
        if (id != null && adapters.containsKey(id)) {
            WMSPEXAdapter adapter = (WMSPEXAdapter) adapters.get(id);
            return adapter.A();
        }
        return false;
    }

    public static void addMessageListener(String id, MessageListener listener) throws ConnectionException {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).B(listener);
        }
    }

    public static void addStatusListener(String id, Packet packet) throws ConnectionException {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).B(packet);
        }
    }

    public static void sync(String id) {
        if (id != null && adapters.containsKey(id)) {
            ((WMSPEXAdapter) adapters.get(id)).J();
        }
    }

    public static void registerHandler(String id, ConnectionHandler handler) {
        if (id != null) {
            WMSPEXAdapter adapter = getOrCreateAdapter(id);
            adapter.H(handler);
        }
    }

    public static void resetAdapter(String id) {
        if (id != null) {
            WMSPEXAdapter adapter = getOrCreateAdapter(id);
            adapter.K();
        }
    }

    /**
     * Any exception from the adapter is caught and not rethrown.
     */
    public static void setLastSeen(String id, String portal, long module) {
        try {
            if (id != null && adapters.containsKey(id)) {
                ((WMSPEXAdapter) adapters.get(id)).O(portal, module);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
