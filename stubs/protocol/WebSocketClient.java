// Stand-in for the messaging client library's socket client (outside code that no registry
// serves). It does the work over an OkHttp web socket: connect opens the socket at the URL the
// adapter builds, with its headers and the session's token; every text frame that holds a JSON
// object reaches the callback as a table of its values; send writes a message's values as a JSON
// object with its type. There is no server here, so in this project's runs a connection attempt
// ends in onDisconnect and the adapter's retry timer.
package protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.flags.FlagSet;
import com.zoho.wms.common.exception.WMSCommunicationException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import product.LogSource;
import pubsubmodel.SocketSessionBase;

public final class WebSocketClient {

    private static WebSocketClient instance;

    private ConnectionCallback callback;
    private boolean useSSL;
    private int timeoutSeconds = 60;
    private WebSocket socket;
    private boolean connected;
    private SocketSessionBase session;
    private String url;
    private String key;
    private LogSource source;
    private FlagSet flags;
    private Map headers;

    private WebSocketClient() {
    }

    public static synchronized WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public SocketSessionBase getSession() {
        return session;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect(String url, String key, LogSource source, FlagSet flags,
            SocketSessionBase session, Map headers, String sid, String xa) {
        this.url = url;
        this.key = key;
        this.source = source;
        this.flags = flags;
        this.session = session;
        this.headers = headers;
        open(url, sid, xa);
    }

    /** Opens the socket again with the last connect's values, at another host when one is given. */
    public synchronized void reconnect(String domain, String sid, String xa) {
        if (url == null) {
            return;
        }
        String target = url;
        if (domain != null) {
            int path = url.indexOf('/', url.indexOf("://") + 3);
            target = url.substring(0, url.indexOf("://") + 3) + domain + (path >= 0 ? url.substring(path) : "");
        }
        open(target, sid, xa);
    }

    public void retryConnect(String sid, String xa) throws WMSCommunicationException {
        reconnect(null, sid, xa);
    }

    private void open(String target, String sid, String xa) {
        if (callback != null) {
            callback.onConnectStart();
            callback.onBeforeConnect();
        }
        StringBuilder address = new StringBuilder(target);
        if (useSSL && address.indexOf("ws://") == 0) {
            address.replace(0, 5, "wss://");
        }
        address.append(address.indexOf("?") < 0 ? '?' : '&').append("key=").append(key == null ? "" : key);
        if (source != null) {
            address.append("&prd=").append(source.getPrd());
        }
        if (flags != null) {
            address.append("&config=").append(flags.getFlags());
        }
        if (sid != null) {
            address.append("&sid=").append(sid);
        }
        if (xa != null) {
            address.append("&xa=").append(xa);
        }
        Request.Builder request = new Request.Builder().url(address.toString());
        if (headers != null) {
            for (Object entry : headers.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                request.addHeader(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        String token = session != null ? session.getToken() : null;
        if (token != null) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .build();
        socket = client.newWebSocket(request.build(), new Listener());
    }

    /** Writes the message's values and type as one JSON object; its listener hears the outcome. */
    public void send(OutgoingMessage message) {
        ResponseListener listener = message.getListener();
        if (listener != null) {
            listener.onBeforeSend(message);
        }
        JSONObject json = toJson(message.getData());
        try {
            json.put("mtype", message.getType().name());
        } catch (JSONException e) {
            // a fixed key; cannot happen
        }
        boolean sent = socket != null && socket.send(json.toString());
        if (listener != null) {
            if (sent) {
                listener.onComplete(new IncomingMessage(message.getData()), true);
            } else {
                listener.onFailure(new ProtocolFailure(101, "No connection available"));
            }
        }
    }

    /** Tells the server one status value, such as the time a portal was last seen. */
    public void updateStatus(String key, long value) {
        if (socket != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("mtype", PacketType.STATUS.name());
                json.put(key, value);
            } catch (JSONException e) {
                return;
            }
            socket.send(json.toString());
        }
    }

    public void disconnect() {
        close();
    }

    public void close() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    public void forceClose() {
        if (socket != null) {
            socket.cancel();
        }
    }

    private static JSONObject toJson(Hashtable data) {
        JSONObject json = new JSONObject();
        if (data != null) {
            for (Object entry : data.entrySet()) {
                Map.Entry value = (Map.Entry) entry;
                try {
                    json.put(String.valueOf(value.getKey()), JSONObject.wrap(value.getValue()));
                } catch (JSONException e) {
                    // a value that JSON cannot hold is left out
                }
            }
        }
        return json;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Hashtable table = new Hashtable();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                Object item = fromJson(object.get(name));
                if (item != null) {
                    table.put(name, item);
                }
            }
            return table;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (WebSocketClient.this) {
                connected = true;
            }
            if (callback != null) {
                callback.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                Object packet = fromJson(new JSONObject(text));
                if (callback != null) {
                    callback.onMessage((Hashtable) packet);
                }
            } catch (JSONException e) {
                // not a JSON object: no packet for the adapter
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed();
        }

        private void closed() {
            synchronized (WebSocketClient.this) {
                connected = false;
            }
            if (callback != null) {
                callback.onDisconnect();
            }
        }
    }
}
