/*
 * Keeps one WebSocket connection for chat traffic and turns each incoming packet into calls on
 * registered listeners. connect builds the endpoint URL and headers and starts the socket. The
 * inner SocketCallback receives the client's events and moves the shared status field between
 * DISCONNECTED, CONNECTING, CONNECTED and RECONNECTED. After an unplanned drop it runs a timer
 * chain that retries with growing delays until onOpen or a -3 or -4 packet stops it. The sid and
 * xa values from the type 0 packet are kept and reused on each retry. Chat listeners are stored
 * per chat type and found by the ctype in each packet, while contact and custom messages go to
 * single listeners.
 */
package com.zoho.messenger.comm;

import android.util.Log;

import com.zoho.messenger.api.BaseChatAPI;
import com.zoho.messenger.api.constants.MType;
import com.zoho.wms.common.exception.WMSCommunicationException;

import app.flags.FlagSet;
import chat.listener.ChatEventAdapter;
import chat.listener.ChatListener;
import chat.listener.ChatListenerAdapter;
import chat.listener.ChatMessageAdapter;
import chat.listener.ChatRoomAdapter;
import chat.listener.ConnectionHandler;
import chat.listener.ContactListListener;
import chat.listener.MessageHandler;
import app.model3.KeyValuePair;
import product.LogSource;
import protocol.ConnectionCallback;
import protocol.ConnectionException;
import protocol.OutgoingMessage;
import protocol.WebSocketClient;
import pubsubmodel.PubSubConfigModel;
import pubsubmodel.SocketSessionBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are written by callers, by the socket callback and by the reconnect Timer's own thread,
 * and only the lazy setup in connect holds lock.
 */
public class WMSPEXAdapter {
    private WebSocketClient socketClient;
    /**
     * Adapter-level connection state, set by connect, the callback and forceDisconnect;
     * sendMessage and isConnected read it rather than asking the client.
     */
    private Status status;
    private ConnectionHandler chatListener;
    /**
     * Receives custom, cross-product, presence and unrecognised packet types; each of those is
     * dropped while this is null.
     */
    private MessageHandler customMessageListener;
    /**
     * True once retries have been cancelled, through cancelReconnect or a type -5 packet;
     * onDisconnect then reports onDisconnect(true) and schedules no retry. connect and
     * disconnectSocket set it back to false.
     */
    private boolean userDisconnected;
    /**
     * Index into retryDelays for the next scheduled retry; the timer task raises it to at most 3,
     * and every confirmed open or reconnect resets it to 0.
     */
    public int retryIndex;
    /**
     * Set while a retry chain is pending so that repeated onDisconnect calls don't start a second
     * chain; cleared by onOpen, by the -3 and -4 packets, and by connect when it leaves the
     * RECONNECTED state.
     */
    public boolean reconnecting;
    private Timer reconnectTimer;
    /**
     * Session values taken from the type 0 packet and passed to both connect and the client's
     * reconnect, so a retry resumes the same session; clearSession sets them to null.
     */
    private String sid;
    private String xaToken;
    /**
     * Guards only the lazy creation of socketClient and reconnectTimer in connect.
     */
    private Object lock;
    /**
     * Milliseconds to wait before each retry, indexed by retryIndex: 3 s, then 5 s, then 15 s,
     * then 30 s for every retry after that.
     */
    public List retryDelays;
    /**
     * Millisecond timestamp of the last connect or retry attempt, used for elapsed-time log lines;
     * 0 means a packet of type 0, -3 or -4 has already been timed since that attempt.
     */
    private Long connectStartTime;
    /**
     * Set by the -11 and -25 packets. The next onDisconnect then skips notifying chatListener and
     * skips the move to RECONNECTED, and clears the flag. It does not by itself stop the retry
     * timer.
     */
    private boolean skipReconnect;
    private ContactListListener contactsListener;
    /**
     * Maps a handler type value to an ArrayList of listeners of any adapter kind. Dispatch looks
     * lists up with Integer.valueOf(ctype), so a registration is reached only when its
     * type.getValue() equals that Integer.
     */
    private HashMap handlers;
    /**
     * Host that replaces subdomain.domain in the URL once a type -25 packet supplies one; it is
     * also passed to the client's reconnect.
     */
    private String domainOverride;
    /**
     * Passed to the client before each connect or retry, and nothing in this class changes it from
     * false. The ws or wss scheme of the URL comes from chatListener.isSSL instead.
     */
    private boolean useSSL;

    /**
     * Starts DISCONNECTED with no client; the client is created on the first connect call, and the
     * retry timer there or by scheduleReconnect.
     */
    public WMSPEXAdapter() {
        this.status = Status.DISCONNECTED;
        this.userDisconnected = false;
        this.retryIndex = 0;
        this.reconnecting = false;
        this.sid = null;
        this.xaToken = null;
        this.lock = new Object();
        this.retryDelays = Arrays.asList(3000L, 5000L, 15000L, 30000L);
        this.connectStartTime = 0L;
        this.skipReconnect = false;
        this.handlers = new HashMap();
        this.domainOverride = null;
        this.useSSL = false;
    }

    /**
     * Runs on the reconnect Timer's thread. It resets the timing start and asks the existing
     * client to reconnect with the current override host and session values, so connect must
     * already have created socketClient. Failures are only logged, and the timer task decides from
     * status whether to try again.
     */
    private void tryConnect() {
        try {
            this.connectStartTime = System.currentTimeMillis();
            this.socketClient.setUseSSL(this.useSSL);
            this.socketClient.reconnect(this.domainOverride, this.sid, this.xaToken);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

    }

    /**
     * Asks the client directly, unlike isConnected, which reads the adapter's status; returns
     * false when no client exists yet or the query throws.
     */
    public boolean isSocketConnected() {
        boolean connected = false;

        try {
            if (this.socketClient != null) {
                connected = this.socketClient.isConnected();
            }
        } catch (Exception e) {
        }

        return connected;
    }

    /**
     * Sends only when status is CONNECTED, otherwise throws ConnectionException with code 101. A
     * failure inside the client's send is logged and not rethrown, so returning without an
     * exception does not prove delivery.
     */
    public void sendMessage(OutgoingMessage message) throws ConnectionException {
        if (this.status != Status.CONNECTED) {
            throw new ConnectionException(101, "No connection available");
        } else {
            try {
                this.socketClient.send(message);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

        }
    }

    /**
     * Only one contacts listener is held; contact packets find no receiver while it is null.
     */
    public void setContactsListener(ContactListListener listener) {
        this.contactsListener = listener;
    }

    /**
     * Appends handler to the list for type.getValue(), creating the list on first use. A null type
     * or handler is ignored, and a handler already in the list by equals is not added again, so it
     * is called once per packet. The three methods below do the same for other adapter kinds, and
     * all kinds share one list per type.
     */
    public void registerChatListenerAdapter(BaseChatAPI.handlerType type, ChatListenerAdapter handler) {
        if (type != null && handler != null) {
            ArrayList list;
            if (this.handlers.containsKey(type.getValue())) {
                list = (ArrayList)this.handlers.get(type.getValue());
            } else {
                list = new ArrayList();
            }

            if (!list.contains(handler)) {
                list.add(handler);
                this.handlers.put(type.getValue(), list);
            }

        }
    }

    /**
     * Same rules as registerChatListenerAdapter; entries of every kind are later cast to
     * ChatListener during dispatch.
     */
    public void registerChatEventAdapter(BaseChatAPI.handlerType type, ChatEventAdapter handler) {
        if (type != null && handler != null) {
            ArrayList list;
            if (this.handlers.containsKey(type.getValue())) {
                list = (ArrayList)this.handlers.get(type.getValue());
            } else {
                list = new ArrayList();
            }

            if (!list.contains(handler)) {
                list.add(handler);
                this.handlers.put(type.getValue(), list);
            }

        }
    }

    public void registerChatMessageAdapter(BaseChatAPI.handlerType type, ChatMessageAdapter handler) {
        if (type != null && handler != null) {
            ArrayList list;
            if (this.handlers.containsKey(type.getValue())) {
                list = (ArrayList)this.handlers.get(type.getValue());
            } else {
                list = new ArrayList();
            }

            if (!list.contains(handler)) {
                list.add(handler);
                this.handlers.put(type.getValue(), list);
            }

        }
    }

    public void registerChatRoomAdapter(BaseChatAPI.handlerType type, ChatRoomAdapter handler) {
        if (type != null && handler != null) {
            ArrayList list;
            if (this.handlers.containsKey(type.getValue())) {
                list = (ArrayList)this.handlers.get(type.getValue());
            } else {
                list = new ArrayList();
            }

            if (!list.contains(handler)) {
                list.add(handler);
                this.handlers.put(type.getValue(), list);
            }

        }
    }

    /**
     * chatListener supplies the domain, subdomain and SSL choice that connect reads, and receives
     * connection events; connect throws while it is unset.
     */
    public void setChatListener(ConnectionHandler listener) {
        this.chatListener = listener;
    }

    public void setCustomMessageListener(MessageHandler listener) {
        this.customMessageListener = listener;
    }

    /**
     * Disconnects only when status isn't DISCONNECTED, and leaves userDisconnected false. If the
     * client then reports onDisconnect, the callback calls onDisconnect(false) and starts the
     * retry chain. closeSocket and forceDisconnect stop retries instead.
     */
    public void disconnectSocket() {
        try {
            if (this.status != Status.DISCONNECTED) {
                this.userDisconnected = false;
                this.socketClient.disconnect();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Marks the disconnect as user-driven so onDisconnect won't schedule a retry, cancels any
     * pending retry timer and resets the delay index to 0.
     */
    public void cancelReconnect() {
        this.userDisconnected = true;
        if (this.reconnectTimer != null) {
            this.reconnectTimer.cancel();
            this.reconnectTimer.purge();
        }

        this.retryIndex = 0;
    }

    /**
     * Drops every listener registered under type; the list is emptied before its key is removed.
     */
    public void removeHandlers(BaseChatAPI.handlerType type) {
        if (type != null) {
            if (this.handlers.containsKey(type.getValue())) {
                ArrayList list = (ArrayList)this.handlers.get(type.getValue());
                if (list != null) {
                    list.clear();
                }

                this.handlers.remove(type.getValue());
            }

        }
    }

    /**
     * Removes one listener. When the list becomes empty the key is removed too, so dispatch finds
     * no list for that ctype. An unknown type or handler changes nothing.
     */
    public void removeHandler(BaseChatAPI.handlerType type, Object handler) {
        if (type != null) {
            ArrayList list = null;
            if (this.handlers.containsKey(type.getValue())) {
                list = (ArrayList)this.handlers.get(type.getValue());
            }

            if (list == null) {
                return;
            }

            list.remove(handler);
            if (list.isEmpty()) {
                this.handlers.remove(type.getValue());
            }

        }
    }

    /**
     * Forwards straight to the client, so it needs connect to have run first, because socketClient
     * is created there.
     */
    public void updateStatus(String key, long value) {
        this.socketClient.updateStatus(key, value);
    }

    /**
     * Forgets the session so the next connect or retry starts a new one, and clears the sid and xa
     * system properties as well.
     */
    public void clearSession() {
        this.sid = null;
        this.xaToken = null;
        System.clearProperty("sid");
        System.clearProperty("xa");
    }

    /**
     * Starts a new connection only when the socket isn't connected and status is DISCONNECTED
     * after the checks below; in any other state it returns without acting. The first call creates
     * the shared client and retry timer under lock and installs SocketCallback. Status stays
     * CONNECTING until the callback's onOpen sets CONNECTED.
     */
    public void connect(SocketSessionBase session, String key, LogSource source, FlagSet flags, Hashtable headers) throws WMSCommunicationException {
        synchronized(this.lock) {
            if (this.socketClient == null) {
                this.socketClient = WebSocketClient.getInstance();
                this.socketClient.setCallback(this.new SocketCallback());
            }

            if (this.reconnectTimer == null) {
                this.reconnectTimer = new Timer();
            }
        }

        if (!this.isSocketConnected()) {
            // A call while a connect is in progress only clears userDisconnected; status stays
            // CONNECTING, so no second connect starts.
            if (this.status == Status.CONNECTING) {
                this.userDisconnected = false;
            }

            // RECONNECTED means an unplanned drop was reported and retries may be pending; an
            // explicit connect stops that chain and falls back to DISCONNECTED so that the fresh
            // connect below runs.
            if (this.status == Status.RECONNECTED) {
                this.reconnecting = false;
                if (this.reconnectTimer != null) {
                    this.reconnectTimer.cancel();
                    this.reconnectTimer.purge();
                }

                this.retryIndex = 0;
                this.status = Status.DISCONNECTED;
            }

            // Checked on every call that finds the socket down, before any state changes for the
            // new attempt; blank or whitespace-only values count as missing.
            if (this.chatListener == null || this.chatListener.getDomain() == null || this.chatListener.getDomain().trim().length() == 0 || this.chatListener.getSubDomain() == null || this.chatListener.getSubDomain().trim().length() == 0) {
                throw new WMSCommunicationException("Domain and SubDomain should be given");
            }

            if (this.status == Status.DISCONNECTED) {
                this.status = Status.CONNECTING;
                this.reconnecting = false;
                this.userDisconnected = false;
                String scheme = "ws";
                if (this.chatListener.isSSL()) {
                    scheme = "wss";
                }

                String url = scheme + "://" + this.chatListener.getSubDomain() + "." + this.chatListener.getDomain();
                if (this.domainOverride != null) {
                    url = scheme + "://" + this.domainOverride;
                }

                // Accept-Language carries only the default locale's language code, such as "en"
                // for en_US, and User-Agent comes from the useragent system property or "AND" when
                // that is unset. Caller headers are added last, so they replace these two on the
                // same key.
                HashMap requestHeaders = new HashMap();
                requestHeaders.put("Accept-Language", Locale.getDefault().getLanguage());
                requestHeaders.put("User-Agent", System.getProperty("useragent", "AND"));
                if (headers != null && headers.size() > 0) {
                    requestHeaders.putAll(headers);
                }

                this.socketClient.setTimeout(60);

                try {
                    // Set before connecting so that onOpen and the first packets can log the
                    // elapsed time.
                    this.connectStartTime = System.currentTimeMillis();
                    this.chatListener.onBeforeconnect();
                    if (this.chatListener != null) {
                        this.chatListener.onLog("connect started --->");
                    }

                    this.socketClient.setUseSSL(this.useSSL);
                    this.socketClient.connect(url + "/pconnect", key, source, flags, session, requestHeaders, this.sid, this.xaToken);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    // A synchronous failure puts status back to DISCONNECTED so that a later
                    // connect call can try again; the exception is not passed to the caller.
                    this.status = Status.DISCONNECTED;
                }

            }
        }
    }

    /**
     * Cancels retries first, so a disconnect reported afterwards is treated as user-driven; status
     * becomes DISCONNECTED even if forceClose throws.
     */
    public void forceDisconnect() {
        this.cancelReconnect();

        try {
            this.status = Status.DISCONNECTED;
            this.socketClient.forceClose();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

    }

    /**
     * Always stops retries, but closes the socket only when status is CONNECTED.
     */
    public void closeSocket() {
        this.cancelReconnect();
        if (this.status == Status.CONNECTED) {
            try {
                this.socketClient.close();
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

        }
    }

    /**
     * True only after onOpen or a -3 or -4 packet has set CONNECTED, and until a disconnect path
     * changes it.
     */
    public boolean isConnected() {
        return this.status == Status.CONNECTED;
    }

    /**
     * Receives the client's events once connect installs it with setCallback; every method writes
     * the outer adapter's fields, so status, retry state and session values are shared with the
     * public methods.
     */
    private class SocketCallback implements ConnectionCallback {
        private SocketCallback() {
        }

        /**
         * Only logs; no state changes.
         */
        @Override
        public void onConnectStart() {
            if (WMSPEXAdapter.this.chatListener != null) {
                WMSPEXAdapter.this.chatListener.onLog("connect started onConnectStart--->");
            }

        }

        /**
         * Logs, then runs the listener's onBeforeconnect, which connect also calls before starting
         * the socket.
         */
        @Override
        public void onBeforeConnect() {
            if (WMSPEXAdapter.this.chatListener != null) {
                WMSPEXAdapter.this.chatListener.onLog("connect started onBeforeConnect--->");
            }

            WMSPEXAdapter.this.chatListener.onBeforeconnect();
        }

        // Dispatches an incoming packet to the listeners registered for its message type.
        @Override
        public void onMessage(Hashtable packet) {
            // The type is read through toString, so a number or a numeric string both work; a
            // missing or non-numeric mtype drops the packet after logging.
            Integer mtypeValue;
            try {
                mtypeValue = Integer.valueOf(packet.get("mtype").toString());
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return;
            }
            int mtype = mtypeValue;

            // Checked for every packet before dispatch: in the background, retries are cancelled
            // and a connected socket is closed, yet the current packet is still handled below.
            try {
                if (WMSPEXAdapter.this.chatListener != null && WMSPEXAdapter.this.chatListener.isAppinBackground()) {
                    WMSPEXAdapter.this.cancelReconnect();
                    WMSPEXAdapter.this.closeSocket();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

            try {
                // Logs the type of every packet until one of the 0, -3 or -4 branches below resets
                // connectStartTime to 0.
                if (WMSPEXAdapter.this.connectStartTime != 0L && WMSPEXAdapter.this.chatListener != null) {
                    WMSPEXAdapter.this.chatListener.onLog("onConnect first mtype --->" + mtype);
                }

                // Type 0 carries the session. When chatListener is set, its sid and xa are stored
                // in the fields that connect and tryConnect send next time. Optional keys go into
                // extras only when present, so listeners should test for keys rather than null
                // values. Status is not changed here.
                if (mtype == 0) {
                    if (WMSPEXAdapter.this.connectStartTime != 0L) {
                        if (WMSPEXAdapter.this.chatListener != null) {
                            WMSPEXAdapter.this.chatListener.onLog("onConnect time --->" + (System.currentTimeMillis() - WMSPEXAdapter.this.connectStartTime));
                        }

                        WMSPEXAdapter.this.connectStartTime = 0L;
                    }

                    Hashtable extras = new Hashtable();
                    if (WMSPEXAdapter.this.chatListener != null) {
                        Hashtable msg = (Hashtable)packet.get("msg");
                        String uname = (String)msg.get("uname");
                        String orgId = (String)msg.get("orgid");
                        String rsid = (String)msg.get("rsid");
                        String deprecated = (String)msg.get("deprecated");
                        if (deprecated != null) {
                            extras.put("deprecated", deprecated);
                        }

                        String nname = (String)msg.get("nname");
                        if (nname != null) {
                            extras.put("nname", nname);
                        }

                        WMSPEXAdapter.this.xaToken = (String)msg.get("xa");
                        String emailId = (String)msg.get("emailid");
                        if (emailId != null) {
                            extras.put("emailid", emailId);
                        }

                        WMSPEXAdapter.this.sid = (String)msg.get("sid");
                        String t = (String)msg.get("t");
                        if (t != null) {
                            extras.put("t", t);
                        }

                        String ttl = (String)msg.get("ttl");
                        if (ttl != null) {
                            extras.put("ttl", ttl);
                        }

                        WMSPEXAdapter.this.chatListener.onConnect(uname, orgId, rsid, WMSPEXAdapter.this.sid, WMSPEXAdapter.this.xaToken, extras);
                    }
                    return;
                }

                // Types -3 and -4 differ only in the listener call: status becomes CONNECTED, the
                // retry timer is cancelled and the delay index reset to 0, then onReconnect or
                // onNetworkUp runs.
                if (mtype == -3) {
                    if (WMSPEXAdapter.this.connectStartTime != 0L) {
                        if (WMSPEXAdapter.this.chatListener != null) {
                            WMSPEXAdapter.this.chatListener.onLog("onReconnect time --->" + (System.currentTimeMillis() - WMSPEXAdapter.this.connectStartTime));
                        }

                        WMSPEXAdapter.this.connectStartTime = 0L;
                    }

                    WMSPEXAdapter.this.status = Status.CONNECTED;
                    WMSPEXAdapter.this.reconnecting = false;
                    if (WMSPEXAdapter.this.reconnectTimer != null) {
                        WMSPEXAdapter.this.reconnectTimer.cancel();
                        WMSPEXAdapter.this.reconnectTimer.purge();
                    }

                    WMSPEXAdapter.this.retryIndex = 0;
                    WMSPEXAdapter.this.chatListener.onReconnect();
                    return;
                }

                if (mtype == -4) {
                    if (WMSPEXAdapter.this.connectStartTime != 0L) {
                        if (WMSPEXAdapter.this.chatListener != null) {
                            WMSPEXAdapter.this.chatListener.onLog("onNetworkUp time --->" + (System.currentTimeMillis() - WMSPEXAdapter.this.connectStartTime));
                        }

                        WMSPEXAdapter.this.connectStartTime = 0L;
                    }

                    WMSPEXAdapter.this.status = Status.CONNECTED;
                    WMSPEXAdapter.this.reconnecting = false;
                    if (WMSPEXAdapter.this.reconnectTimer != null) {
                        WMSPEXAdapter.this.reconnectTimer.cancel();
                        WMSPEXAdapter.this.reconnectTimer.purge();
                    }

                    WMSPEXAdapter.this.retryIndex = 0;
                    WMSPEXAdapter.this.chatListener.onNetworkUp();
                    return;
                }

                // Only sets skipReconnect for the next onDisconnect to read; no listener is told.
                if (mtype == -11) {
                    WMSPEXAdapter.this.skipReconnect = true;
                    return;
                }

                // Fields come from the packet's msg table, and listeners for its ctype get onJoin.
                // persistannonusers is parsed to an int and isfollower cast to Boolean, so a
                // non-numeric or non-Boolean value throws into the outer catch and drops the whole
                // packet.
                if (mtype == MType.WM_JOIN.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String ctype = (String)msg.get("ctype");
                    String chatId = (String)msg.get("chid");
                    String customGroup = (String)msg.get("customgroup");
                    String title = (String)msg.get("title");
                    String history = (String)msg.get("history");
                    String pcount = (String)msg.get("pcount");
                    String blockPnsInterval = (String)msg.get("blockpnsinterval");
                    ArrayList users = (ArrayList)msg.get("users");
                    String persistAnonUsers = (String)msg.get("persistannonusers");
                    String creator = (String)msg.get("creator");
                    String addInfo = (String)msg.get("addinfo");
                    Hashtable extras = new Hashtable();
                    if (msg.containsKey("isfollower")) {
                        boolean isFollower = (Boolean)msg.get("isfollower");
                        extras.put("isfollower", isFollower);
                    }

                    Object context = msg.get("context");
                    if (context != null) {
                        extras.put("context", context);
                    }

                    if (customGroup != null) {
                        extras.put("customgroup", customGroup);
                    }

                    if (persistAnonUsers != null) {
                        extras.put("persistannonusers", Integer.parseInt(persistAnonUsers));
                    }

                    if (creator != null && creator.trim().length() > 0) {
                        extras.put("creator", creator);
                    }

                    // Integer.valueOf(ctype) is the map key, so ctype "3" finds handlers
                    // registered under the value 3; a missing ctype throws and the packet is
                    // dropped.
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onJoin(chatId, title, history, users, blockPnsInterval, addInfo, pcount, extras);
                        }
                    }
                    return;
                }

                // A packet holds either one message or a batch under msglist; a single message is
                // wrapped as a one-item list so the loop below covers both. ctype and nc come from
                // the outer msg and apply to every item, and nc is true only for the string
                // "true", case ignored.
                if (mtype == MType.WM_TXT_MSG.getType()) {
                    // extras is replaced with a new table for each item in msglist, so keys put
                    // for one item do not reach the items after it.
                    Hashtable extras = new Hashtable();
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String ctype = (String)msg.get("ctype");
                    boolean nc = false;
                    if (msg.containsKey("nc")) {
                        nc = Boolean.parseBoolean((String)msg.get("nc"));
                    }

                    ArrayList messages = new ArrayList();
                    if (msg.containsKey("msglist")) {
                        messages = (ArrayList)msg.get("msglist");
                    } else {
                        messages.add(msg);
                    }

                    Iterator messageIterator = messages.iterator();

                    while(messageIterator.hasNext()) {
                        Hashtable item = (Hashtable)messageIterator.next();
                        extras = new Hashtable();
                        String chatId = (String)item.get("chid");
                        String sender = (String)item.get("sender");
                        String dname = (String)item.get("dname");
                        String customGroup = (String)item.get("customgroup");
                        Object content = item.get("msg");
                        Object meta = item.get("meta");

                        try {
                            if (item.containsKey("includesenderinunread") && (Boolean)item.get("includesenderinunread")) {
                                extras.put("unread", Boolean.TRUE);
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }

                        String msgId = (String)item.get("msgid");
                        String msgUid = (String)item.get("msguid");
                        int revision;
                        // version wins over revision when both exist, so version 4 with revision 2
                        // gives 4. -1 marks neither key, and a non-Integer value is logged and
                        // also treated as -1; that value is never put into extras.
                        try {
                            if (item.containsKey("version")) {
                                revision = (Integer)item.get("version");
                            } else if (item.containsKey("revision")) {
                                revision = (Integer)item.get("revision");
                            } else {
                                revision = -1;
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                            revision = -1;
                        }

                        // For ctype "11" the chat id becomes threadchatid when present, and thread
                        // fields are copied into extras, title under threadtitle and pcount as an
                        // Integer. If a step throws, for example on pcount "abc", the remaining
                        // thread keys are skipped but the message is still dispatched.
                        if (ctype.equals("11")) {
                            try {
                                if (item.containsKey("threadchatid")) {
                                    chatId = (String)item.get("threadchatid");
                                }

                                if (item.containsKey("channelData")) {
                                    extras.put("channelData", item.get("channelData"));
                                }

                                if (item.containsKey("isfirstthreadmessage")) {
                                    extras.put("isfirstthreadmessage", (Boolean)item.get("isfirstthreadmessage"));
                                }

                                if (item.containsKey("post_in_parent")) {
                                    extras.put("post_in_parent", (Boolean)item.get("post_in_parent"));
                                }

                                if (item.containsKey("parentchatid")) {
                                    extras.put("parentchatid", (String)item.get("parentchatid"));
                                }

                                if (item.containsKey("parentmsguid")) {
                                    extras.put("parentmsguid", (String)item.get("parentmsguid"));
                                }

                                if (item.containsKey("parentmessagesenderid")) {
                                    extras.put("parentmessagesenderid", (String)item.get("parentmessagesenderid"));
                                }

                                if (item.containsKey("title")) {
                                    extras.put("threadtitle", (String)item.get("title"));
                                }

                                if (item.containsKey("pcount")) {
                                    extras.put("pcount", Integer.valueOf((String)item.get("pcount")));
                                }
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                            }
                        }

                        if (revision != -1) {
                            extras.put("revision", revision);
                        }

                        if (customGroup != null) {
                            extras.put("customgroup", customGroup);
                        }

                        String m = (String)item.get("m");
                        String h = (String)item.get("h");
                        String ht = (String)item.get("ht");
                        String history = (String)item.get("history");
                        // String.valueOf turns a missing time into the text "null" rather than
                        // null, and a numeric time into its digits.
                        String time = String.valueOf(item.get("time"));
                        // mtype is reassigned from each item's own "mtype". That value picks
                        // onMessage or onAttachment for this item, and any other type is dropped.
                        // An item with no "mtype" key uses the packet's own type.
                        mtype = mtypeValue;
                        if (item.containsKey("mtype")) {
                            mtype = Integer.valueOf((String)item.get("mtype"));
                        }

                        Object replyTo = item.get("reply_to");
                        if (replyTo != null) {
                            extras.put("reply_to", replyTo);
                        }

                        Object lastMsgAddInfo = item.get("lmsgaddinfo");
                        if (lastMsgAddInfo != null) {
                            extras.put("lmsgaddinfo", lastMsgAddInfo);
                        }

                        Object lastMsgTime = item.get("lmsgtime");
                        if (lastMsgTime != null) {
                            extras.put("lmsgtime", lastMsgTime);
                        }

                        Object lastMsgUid = item.get("lmsguid");
                        if (lastMsgUid != null) {
                            extras.put("lmsguid", lastMsgUid);
                        }

                        if (h != null) {
                            extras.put("h", h);
                        }

                        if (ht != null) {
                            extras.put("ht", ht);
                        }

                        if (item.containsKey("temp_info")) {
                            extras.put("temp_info", item.get("temp_info"));
                        }

                        try {
                            // The three language keys are grouped into one nested table, which is
                            // added only when at least one of them is present.
                            Hashtable translations = new Hashtable();
                            if (item.containsKey("language_detection_version")) {
                                translations.put("language_detection_version", item.get("language_detection_version"));
                            }

                            if (item.containsKey("detected_language")) {
                                translations.put("detected_language", item.get("detected_language"));
                            }

                            if (item.containsKey("translation")) {
                                translations.put("translation", item.get("translation"));
                            }

                            if (!translations.isEmpty()) {
                                extras.put("translations", translations);
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }

                        String addInfo = (String)item.get("addinfo");
                        // Each item uses the packet-level ctype for the lookup, so every item of a
                        // batch goes to the same listener list.
                        ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                        if (listeners != null) {
                            if (mtype == MType.WM_TXT_MSG.getType()) {
                                Iterator iterator = listeners.iterator();

                                while(iterator.hasNext()) {
                                    ChatListener listener = (ChatListener)iterator.next();
                                    listener.onMessage(chatId, sender, dname, history, content, msgId, msgUid, time, nc, addInfo, meta, m, extras);
                                }
                            } else if (mtype == MType.WM_NFY_ATTACH.getType()) {
                                // mod is read only for attachments, since only onAttachment takes
                                // it.
                                String mod = (String)item.get("mod");
                                Iterator iterator = listeners.iterator();

                                while(iterator.hasNext()) {
                                    ChatListener listener = (ChatListener)iterator.next();
                                    listener.onAttachment(chatId, sender, dname, content, msgId, msgUid, history, mod, nc, time, addInfo, meta, m, extras);
                                }
                            }
                        }
                    }
                    return;
                }

                // Same batch handling as text messages, but every item goes to onAttachment
                // whatever its own mtype. The thread block here copies neither
                // isfirstthreadmessage nor post_in_parent.
                if (mtype == MType.WM_NFY_ATTACH.getType()) {
                    // As for text messages, extras is replaced for each item of the batch, so keys
                    // from earlier items do not carry forward.
                    Hashtable extras = new Hashtable();
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String ctype = (String)msg.get("ctype");
                    boolean nc = msg.containsKey("nc") ? Boolean.parseBoolean((String)msg.get("nc")) : false;
                    ArrayList messages = new ArrayList();
                    if (msg.containsKey("msglist")) {
                        messages = (ArrayList)msg.get("msglist");
                    } else {
                        messages.add(msg);
                    }

                    Iterator messageIterator = messages.iterator();

                    while(messageIterator.hasNext()) {
                        Hashtable item = (Hashtable)messageIterator.next();
                        extras = new Hashtable();
                        String chatId = (String)item.get("chid");
                        String sender = (String)item.get("sender");
                        String customGroup = (String)item.get("customgroup");
                        Object meta = item.get("meta");
                        String time = String.valueOf(item.get("time"));
                        String mod = (String)item.get("mod");
                        String m = (String)item.get("m");
                        String h = (String)item.get("h");
                        String ht = (String)item.get("ht");
                        String history = (String)item.get("history");
                        String msgId = (String)item.get("msgid");
                        String msgUid = (String)item.get("msguid");
                        Object replyTo = item.get("reply_to");
                        if (replyTo != null) {
                            extras.put("reply_to", replyTo);
                        }

                        Object lastMsgAddInfo = item.get("lmsgaddinfo");
                        if (lastMsgAddInfo != null) {
                            extras.put("lmsgaddinfo", lastMsgAddInfo);
                        }

                        Object lastMsgTime = item.get("lmsgtime");
                        if (lastMsgTime != null) {
                            extras.put("lmsgtime", lastMsgTime);
                        }

                        Object lastMsgUid = item.get("lmsguid");
                        if (lastMsgUid != null) {
                            extras.put("lmsguid", lastMsgUid);
                        }

                        if (ctype.equals("11")) {
                            try {
                                if (item.containsKey("threadchatid")) {
                                    chatId = (String)item.get("threadchatid");
                                }

                                if (item.containsKey("channelData")) {
                                    extras.put("channelData", item.get("channelData"));
                                }

                                if (item.containsKey("parentchatid")) {
                                    extras.put("parentchatid", (String)item.get("parentchatid"));
                                }

                                if (item.containsKey("parentmsguid")) {
                                    extras.put("parentmsguid", (String)item.get("parentmsguid"));
                                }

                                if (item.containsKey("parentmessagesenderid")) {
                                    extras.put("parentmessagesenderid", (String)item.get("parentmessagesenderid"));
                                }

                                if (item.containsKey("title")) {
                                    extras.put("threadtitle", (String)item.get("title"));
                                }

                                if (item.containsKey("pcount")) {
                                    extras.put("pcount", Integer.valueOf((String)item.get("pcount")));
                                }
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                            }
                        }

                        if (h != null) {
                            extras.put("h", h);
                        }

                        if (ht != null) {
                            extras.put("ht", ht);
                        }

                        try {
                            if (item.containsKey("includesenderinunread") && (Boolean)item.get("includesenderinunread")) {
                                extras.put("unread", Boolean.TRUE);
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }

                        int revision;
                        try {
                            if (item.containsKey("version")) {
                                revision = (Integer)item.get("version");
                            } else if (item.containsKey("revision")) {
                                revision = (Integer)item.get("revision");
                            } else {
                                revision = -1;
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                            revision = -1;
                        }

                        if (revision != -1) {
                            extras.put("revision", revision);
                        }

                        if (customGroup != null) {
                            extras.put("customgroup", customGroup);
                        }

                        String addInfo = (String)item.get("addinfo");
                        String dname = (String)item.get("dname");
                        Object content = item.get("msg");
                        ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                        if (listeners != null) {
                            Iterator iterator = listeners.iterator();

                            while(iterator.hasNext()) {
                                ChatListener listener = (ChatListener)iterator.next();
                                listener.onAttachment(chatId, sender, dname, content, msgId, msgUid, history, mod, nc, time, addInfo, meta, m, extras);
                            }
                        }
                    }
                    return;
                }

                // status "1" calls onMemberIn and "0" calls onMemberOut, each with scode and smsg
                // paired in a KeyValuePair; any other value notifies nobody. A missing status
                // throws once a listener is reached and ends handling of the packet.
                if (mtype == MType.WM_NFY_USERSTATUS.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    String uname = (String)msg.get("uname");
                    String dname = (String)msg.get("dname");
                    String statusCode = (String)msg.get("scode");
                    String statusMessage = (String)msg.get("smsg");
                    String userStatus = (String)msg.get("status");
                    String ctype = (String)msg.get("ctype");
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            if (userStatus.equals("1")) {
                                listener.onMemberIn(chatId, uname, dname, new KeyValuePair(statusCode, statusMessage));
                            } else if (userStatus.equals("0")) {
                                listener.onMemberOut(chatId, uname, dname, new KeyValuePair(statusCode, statusMessage));
                            }
                        }
                    }
                    return;
                }

                // The operator's zuid is used when opruser has one, otherwise its uname stands in.
                // For ctype "11" a present threadchatid replaces chid, so listeners see the
                // thread. opruser is required: without it the packet is dropped in the outer
                // catch.
                if (mtype == MType.WM_NFY_MEMBERADD.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    String time = (String)msg.get("time");
                    Hashtable oprUser = (Hashtable)msg.get("opruser");
                    String pcount = (String)msg.get("pcount");
                    String uname = (String)oprUser.get("uname");
                    String zuid = oprUser.containsKey("zuid") ? (String)oprUser.get("zuid") : uname;
                    String nname = (String)oprUser.get("nname");
                    ArrayList users = (ArrayList)msg.get("users");
                    String ctype = (String)msg.get("ctype");
                    if (ctype.equals("11") && msg.containsKey("threadchatid")) {
                        chatId = (String)msg.get("threadchatid");
                    }

                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onMembersAdded(chatId, zuid, nname, users, pcount, time);
                        }
                    }
                    return;
                }

                // Follows the member-add rules, but calls onMembersDeleted.
                if (mtype == MType.WM_NFY_MEMBERDELETE.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    String time = (String)msg.get("time");
                    Hashtable oprUser = (Hashtable)msg.get("opruser");
                    String pcount = (String)msg.get("pcount");
                    String uname = (String)oprUser.get("uname");
                    String zuid = oprUser.containsKey("zuid") ? (String)oprUser.get("zuid") : uname;
                    String nname = (String)oprUser.get("nname");
                    ArrayList users = (ArrayList)msg.get("users");
                    String ctype = (String)msg.get("ctype");
                    if (ctype.equals("11") && msg.containsKey("threadchatid")) {
                        chatId = (String)msg.get("threadchatid");
                    }

                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onMembersDeleted(chatId, zuid, nname, users, pcount, time);
                        }
                    }
                    return;
                }

                // Invite and remove packets pass chid, zuid and nname straight from msg to the
                // listeners, unchanged.
                if (mtype == MType.WM_NFY_INVITE.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    String zuid = (String)msg.get("zuid");
                    String nname = (String)msg.get("nname");
                    String ctype = (String)msg.get("ctype");
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onInvite(chatId, zuid, nname);
                        }
                    }
                    return;
                }

                if (mtype == MType.WM_NFY_REMOVE.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    String zuid = (String)msg.get("zuid");
                    String nname = (String)msg.get("nname");
                    String ctype = (String)msg.get("ctype");
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onRemove(chatId, zuid, nname);
                        }
                    }
                    return;
                }

                // The operation details sit in a nested msg table inside msg, while chid, ctype,
                // time and the last-message keys sit on the outer one. opruser in the nested table
                // is required: a missing one throws and the packet is dropped.
                if (mtype == MType.WM_NFY_INFOMSG.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String chatId = (String)msg.get("chid");
                    Hashtable info = (Hashtable)msg.get("msg");
                    String mode = (String)info.get("mode");
                    String title = (String)info.get("title");
                    String access = (String)info.get("access");
                    Hashtable oprUser = (Hashtable)info.get("opruser");
                    Hashtable oprContext = (Hashtable)info.get("oprcontext");
                    Object lastMsgTime = msg.get("lmsgtime");
                    Hashtable extras = new Hashtable();
                    if (oprContext != null) {
                        extras.put("oprcontext", oprContext);
                    }

                    if (lastMsgTime != null) {
                        extras.put("lmsgtime", lastMsgTime);
                    }

                    Object lastMsgUid = msg.get("lmsguid");
                    if (lastMsgUid != null) {
                        extras.put("lmsguid", lastMsgUid);
                    }

                    String pcount = (String)msg.get("pcount");
                    // pcount is kept only when it has non-blank text, and stays a String here,
                    // unlike the Integer the message branches put.
                    if (pcount != null && pcount.trim().length() > 0) {
                        extras.put("pcount", pcount);
                    }

                    String zuid = (String)oprUser.get("zuid");
                    String nname = (String)oprUser.get("nname");
                    String ctype = (String)msg.get("ctype");
                    if (ctype.equals("11") && msg.containsKey("threadchatid")) {
                        chatId = (String)msg.get("threadchatid");
                    }

                    String msgUid = (String)msg.get("msguid");
                    String addInfo = (String)msg.get("addinfo");
                    String time = (String)msg.get("time");
                    Object users = info.get("userslist");
                    String customGroup = (String)msg.get("customgroup");
                    // users prefers a non-empty userslist table. Otherwise it falls back to the
                    // nested table's own msg value, or to null when that key is absent, so
                    // listeners may receive a Hashtable or whatever type msg holds.
                    if (!(users instanceof Hashtable) || ((Hashtable)users).isEmpty()) {
                        if (info.containsKey("msg")) {
                            users = info.get("msg");
                        } else {
                            users = null;
                        }
                    }

                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onInfoMessage(chatId, mode, access, title, zuid, nname, users, time, msgUid, addInfo, ctype, customGroup, extras);
                        }
                    }
                    return;
                }

                if (mtype == MType.WM_NFY_TYPING.getType()) {
                    // oc packs the target as chatId:ctype:user. The split limit of 4 keeps any
                    // further colons in an ignored fourth part, so "c1:3:u9:x:y" gives chatId c1,
                    // ctype 3, user u9. With fewer than three parts the index throws and the
                    // packet is dropped. Idle, text-entered and title-change packets parse oc the
                    // same way.
                    String[] parts = ((String)((Hashtable)packet.get("msg")).get("oc")).split(":", 4);
                    String chatId = parts[0];
                    String ctype = parts[1];
                    String user = parts[2];
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onTyping(chatId, user);
                        }
                    }
                    return;
                }

                if (mtype == MType.WM_NFY_IDLE.getType()) {
                    String[] parts = ((String)((Hashtable)packet.get("msg")).get("oc")).split(":", 4);
                    String chatId = parts[0];
                    String ctype = parts[1];
                    String user = parts[2];
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onIdle(chatId, user);
                        }
                    }
                    return;
                }

                if (mtype == MType.WM_NFY_TXTENTRD.getType()) {
                    String[] parts = ((String)((Hashtable)packet.get("msg")).get("oc")).split(":", 4);
                    String chatId = parts[0];
                    String ctype = parts[1];
                    String user = parts[2];
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onTextEntered(chatId, user);
                        }
                    }
                    return;
                }

                if (mtype == MType.WM_NFY_TITLECHANGE.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String[] parts = ((String)msg.get("oc")).split(":", 4);
                    String chatId = parts[0];
                    String ctype = parts[1];
                    String user = parts[2];
                    // The title comes from the nested msg table, the time from the outer one.
                    String title = (String)((Hashtable)msg.get("msg")).get("title");
                    String time = (String)msg.get("time");
                    ArrayList listeners = (ArrayList)WMSPEXAdapter.this.handlers.get(Integer.valueOf(ctype));
                    if (listeners != null) {
                        Iterator iterator = listeners.iterator();

                        while(iterator.hasNext()) {
                            ChatListener listener = (ChatListener)iterator.next();
                            listener.onTitleChange(chatId, user, title, time);
                        }
                    }
                    return;
                }

                // status picks the contactsListener call: "-1" onInvite, "10" onAccept, "-4"
                // onDelete, "-3" onAdd, "-5" onRemove. Any other status goes to
                // customMessageListener.onMessage, but only while a contactsListener is set; with
                // none, the packet is dropped.
                if (mtype == MType.WM_CONTACTS_MSG.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String contactStatus = (String)msg.get("status");
                    String zuid = (String)msg.get("zuid");
                    String uname = (String)msg.get("uname");
                    String email = (String)msg.get("email");
                    String dname = (String)msg.get("dname");
                    String st = (String)msg.get("st");
                    String statusCode = (String)msg.get("scode");
                    String statusMessage = (String)msg.get("smsg");
                    if (WMSPEXAdapter.this.contactsListener != null) {
                        if (contactStatus.equals("-1")) {
                            WMSPEXAdapter.this.contactsListener.onInvite(zuid, uname, dname, email, st, statusCode, statusMessage);
                        } else if (contactStatus.equals("10")) {
                            WMSPEXAdapter.this.contactsListener.onAccept(zuid, uname, dname, email, st, statusCode, statusMessage);
                        } else if (contactStatus.equals("-4")) {
                            WMSPEXAdapter.this.contactsListener.onDelete(zuid, uname, dname, email, st, statusCode, statusMessage);
                        } else if (contactStatus.equals("-3")) {
                            WMSPEXAdapter.this.contactsListener.onAdd(zuid, uname, dname, email, st, statusCode, statusMessage);
                        } else if (contactStatus.equals("-5")) {
                            WMSPEXAdapter.this.contactsListener.onRemove(zuid, uname, dname, email, st, statusCode, statusMessage);
                        } else if (WMSPEXAdapter.this.customMessageListener != null) {
                            WMSPEXAdapter.this.customMessageListener.onMessage(mtypeValue, msg);
                        }
                    }
                    return;
                }

                // The whole msg table goes to onStatusChange without any key being read.
                if (mtype == MType.WM_STATUS_CHANGE.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    if (WMSPEXAdapter.this.contactsListener != null) {
                        WMSPEXAdapter.this.contactsListener.onStatusChange(msg);
                    }
                    return;
                }

                // The raw msg value, whatever its type, goes to onCustomMessage.
                if (mtype == MType.WM_CUSTOM_MSG.getType()) {
                    Object content = packet.get("msg");
                    if (WMSPEXAdapter.this.customMessageListener != null) {
                        WMSPEXAdapter.this.customMessageListener.onCustomMessage(content);
                    }
                    return;
                }

                // The sending product name from prd is wrapped in a LogSource; msg is passed on as
                // is.
                if (mtype == MType.WM_CROSSPRD_MSG.getType()) {
                    String product = (String)packet.get("prd");
                    Object content = packet.get("msg");
                    if (WMSPEXAdapter.this.customMessageListener != null) {
                        WMSPEXAdapter.this.customMessageListener.onCrossProductMessage(new LogSource(product), content);
                    }
                    return;
                }

                // This type reads upper-case keys from msg plus prd from the packet and hands them
                // all to customMessageListener in one call; missing keys arrive as null.
                if (mtype == MType.ZOHO_MSG.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String product = (String)packet.get("prd");
                    Object content = msg.get("MSG");
                    String url = (String)msg.get("URL");
                    String urlString = (String)msg.get("URLSTRING");
                    String category = (String)msg.get("CATEGORY");
                    String sender = (String)msg.get("SENDER");
                    Object attachments = msg.get("ATTACHMENTS");
                    String params = (String)msg.get("PARAMS");
                    String id = (String)msg.get("ID");
                    String dname = (String)msg.get("DNAME");
                    String orgs = (String)msg.get("ORGS");
                    String groups = (String)msg.get("GROUPS");
                    if (WMSPEXAdapter.this.customMessageListener != null) {
                        WMSPEXAdapter.this.customMessageListener.onZohoMessage(new LogSource(product), content, url, urlString, category, sender, attachments, params, id, dname, orgs, groups);
                    }
                    return;
                }

                // type and data are forwarded exactly as read.
                if (mtype == MType.WM_ACS_MSG.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String type = (String)msg.get("type");
                    Object data = msg.get("data");
                    if (WMSPEXAdapter.this.customMessageListener != null) {
                        WMSPEXAdapter.this.customMessageListener.onACSMessage(type, data);
                    }
                    return;
                }

                // count comes from the packet-level meta table, not from msg, and is turned into a
                // String, so 42 becomes "42"; it stays null without meta or count. The update type
                // calls onReinit with it, and the details type calls onUpdate without it.
                if (mtype == MType.WM_CONTACTS_UPDATE.getType() || mtype == MType.WM_CONTACTS_DETAILS.getType()) {
                    Hashtable msg = (Hashtable)packet.get("msg");
                    String count = null;
                    if (packet.containsKey("meta")) {
                        Hashtable meta = (Hashtable)packet.get("meta");
                        if (meta.containsKey("count")) {
                            count = String.valueOf(meta.get("count"));
                        }
                    }

                    if (WMSPEXAdapter.this.contactsListener != null) {
                        if (mtype == MType.WM_CONTACTS_UPDATE.getType()) {
                            WMSPEXAdapter.this.contactsListener.onReinit(msg, count);
                        } else {
                            WMSPEXAdapter.this.contactsListener.onUpdate(msg);
                        }
                    }
                    return;
                }

                // Only when the client itself reports no connection does this ask it to retry,
                // with null for both arguments; a failure is logged.
                if (mtype == -1) {
                    if (!WMSPEXAdapter.this.socketClient.isConnected()) {
                        try {
                            WMSPEXAdapter.this.socketClient.retryConnect((String)null, (String)null);
                        } catch (WMSCommunicationException e) {
                            Log.getStackTraceString(e);
                        }
                    }

                    return;
                }

                // A packet carrying domain switches later connections to that host. It also sets
                // skipReconnect, so the next onDisconnect skips the listener call, and clears sid
                // and xa, so the new host starts a fresh session. Without domain, nothing changes.
                if (mtype == -25) {
                    if (packet.containsKey("domain")) {
                        String domain = (String)packet.get("domain");
                        WMSPEXAdapter.this.domainOverride = domain;
                        WMSPEXAdapter.this.skipReconnect = true;
                        WMSPEXAdapter.this.clearSession();
                    }
                    return;
                }

                // Both types pass the whole packet, not just msg, to onPresenceChange.
                if (mtype == 250 || mtype == 251) {
                    if (WMSPEXAdapter.this.customMessageListener != null) {
                        WMSPEXAdapter.this.customMessageListener.onPresenceChange(packet);
                    }
                    return;
                }

                // Stops retries and marks the disconnect as user-driven, then has no return, so
                // this type also reaches the generic forwarding below.
                if (mtype == -5) {
                    WMSPEXAdapter.this.userDisconnected = true;
                    if (WMSPEXAdapter.this.reconnectTimer != null) {
                        WMSPEXAdapter.this.reconnectTimer.cancel();
                        WMSPEXAdapter.this.reconnectTimer.purge();
                    }

                    WMSPEXAdapter.this.retryIndex = 0;
                }

                // Every type not returned above, including -5, reaches
                // customMessageListener.onMessage with the parsed type and the raw msg value; with
                // no such listener it is dropped.
                Object content = packet.get("msg");
                if (WMSPEXAdapter.this.customMessageListener != null) {
                    WMSPEXAdapter.this.customMessageListener.onMessage(mtypeValue, content);
                }
            } catch (Exception e) {
                // Any exception from parsing or from a listener ends handling of this packet here,
                // so listeners after the one that threw get nothing for it.
                Log.getStackTraceString(e);
            }

        }

        /**
         * Runs whenever the client reports the socket closed. It always sets DISCONNECTED and
         * tells a PubSubConfigModel session its socket closed, and resets that session only for a
         * user-driven disconnect. Listener notification depends on skipReconnect, while the retry
         * chain depends only on reconnecting, userDisconnected and the client's own state.
         */
        @Override
        public void onDisconnect() {
            WMSPEXAdapter.this.status = Status.DISCONNECTED;
            SocketSessionBase session = WMSPEXAdapter.this.socketClient.getSession();
            if (session != null && session instanceof PubSubConfigModel) {
                ((PubSubConfigModel)session).onSocketClosed();
            }

            if (WMSPEXAdapter.this.chatListener != null && !WMSPEXAdapter.this.skipReconnect) {
                if (WMSPEXAdapter.this.userDisconnected) {
                    if (session != null && session instanceof PubSubConfigModel) {
                        ((PubSubConfigModel)session).reset();
                    }

                    WMSPEXAdapter.this.chatListener.onDisconnect(true);
                } else {
                    WMSPEXAdapter.this.chatListener.onDisconnect(false);
                    // RECONNECTED marks an unplanned drop; a later connect call sees it, stops the
                    // retry chain and starts a fresh connection.
                    WMSPEXAdapter.this.status = Status.RECONNECTED;
                }
            }

            // skipReconnect covers exactly one disconnect and is cleared whether or not it was
            // set.
            WMSPEXAdapter.this.skipReconnect = false;

            try {
                // The reconnecting flag keeps repeated onDisconnect calls from starting parallel
                // chains; it is cleared only when a connection is confirmed or connect resets it.
                if (!WMSPEXAdapter.this.reconnecting && !WMSPEXAdapter.this.userDisconnected && !WMSPEXAdapter.this.socketClient.isConnected()) {
                    WMSPEXAdapter.this.reconnecting = true;
                    this.scheduleReconnect();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

        }

        /**
         * Confirms the connection: status becomes CONNECTED, any pending retry is cancelled and
         * the delay index reset, so a later drop starts again at 3 s. The log line reports
         * milliseconds since the last connect or retry attempt.
         */
        @Override
        public void onOpen() {
            WMSPEXAdapter.this.status = Status.CONNECTED;
            WMSPEXAdapter.this.reconnecting = false;
            if (WMSPEXAdapter.this.reconnectTimer != null) {
                WMSPEXAdapter.this.reconnectTimer.cancel();
                WMSPEXAdapter.this.reconnectTimer.purge();
            }

            WMSPEXAdapter.this.retryIndex = 0;
            WMSPEXAdapter.this.chatListener.onOpen();
            if (WMSPEXAdapter.this.chatListener != null) {
                WMSPEXAdapter.this.chatListener.onLog("onOpen time --->" + (System.currentTimeMillis() - WMSPEXAdapter.this.connectStartTime));
            }

        }

        // Retries with the next delay from retryDelays until the socket is connected.
        public void scheduleReconnect() {
            // Cancelling the old timer first keeps at most one retry pending. When this runs from
            // inside a task, the current task still completes. A new Timer is created because a
            // cancelled one accepts no further tasks.
            if (WMSPEXAdapter.this.reconnectTimer != null) {
                WMSPEXAdapter.this.reconnectTimer.cancel();
                WMSPEXAdapter.this.reconnectTimer.purge();
            }

            WMSPEXAdapter.this.reconnectTimer = new Timer();
            WMSPEXAdapter.this.reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WMSPEXAdapter.this.tryConnect();
                    // The cap of 3 keeps the index inside the four-element retryDelays. Traced
                    // from 0: wait 3000 ms, try, index 1; wait 5000 ms, index 2; wait 15000 ms,
                    // index 3; then 30000 ms before every further try.
                    if (WMSPEXAdapter.this.retryIndex < 3) {
                        WMSPEXAdapter.this.retryIndex = WMSPEXAdapter.this.retryIndex + 1;
                    }

                    // status is read right after tryConnect returns; unless it is already
                    // CONNECTED, another retry is scheduled, and a later onOpen cancels that
                    // timer.
                    if (WMSPEXAdapter.this.status != Status.CONNECTED) {
                        scheduleReconnect();
                    }

                }
            }, (Long) WMSPEXAdapter.this.retryDelays.get(WMSPEXAdapter.this.retryIndex));
        }
    }

    /**
     * CONNECTING is set by connect, CONNECTED by onOpen or the -3 and -4 packets, and RECONNECTED
     * by onDisconnect for an unplanned drop. DISCONNECTED comes from onDisconnect,
     * forceDisconnect, a failed connect, or connect leaving RECONNECTED.
     */
    static enum Status {
        CONNECTING,
        DISCONNECTED,
        RECONNECTED,
        CONNECTED;

        private Status() {
        }
    }
}
