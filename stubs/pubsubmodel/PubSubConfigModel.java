// Stand-in for the messaging client library's pub-sub session (outside code that no registry
// serves): an OAuth token with its expiry, the subscription's service, topic, scope and user, and
// the refresher the app gives to fetch a new token when the old one has run out or the socket
// closed.
package pubsubmodel;

public class PubSubConfigModel extends SocketSessionBase {

    /** Receives a fresh token; a null model means none could be had. */
    public interface TokenCallback {
        void onTokenReceived(String source, PubSubConfigModel model);
    }

    /** Asked for a fresh token; answers through the callback. */
    public interface TokenRefresher {
        void refresh(TokenCallback callback);
    }

    private String token;
    private long expiryTime;
    private TokenRefresher refresher;
    private boolean stale;
    private String serviceName;
    private String topic;
    private String scope;
    private String userId;

    public PubSubConfigModel(String token, long expiryTime) {
        this.token = token;
        this.expiryTime = expiryTime;
    }

    /** A session whose token is refreshed through the given refresher when needed. */
    public static PubSubConfigModel create(String token, TokenRefresher refresher) {
        PubSubConfigModel model = new PubSubConfigModel(token, 0L);
        model.refresher = refresher;
        return model;
    }

    /**
     * The current token; when it has expired or the socket closed since it was last used, the
     * refresher is asked for a new one first.
     */
    @Override
    public synchronized String getToken() {
        boolean expired = expiryTime > 0 && System.currentTimeMillis() >= expiryTime;
        if ((stale || expired || token == null) && refresher != null) {
            refresher.refresh((source, model) -> {
                if (model != null) {
                    token = model.token;
                    expiryTime = model.expiryTime;
                }
            });
            stale = false;
        }
        return token;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /** The scope set for the subscription; the same for every scope name asked for. */
    public Object getScope(String name) {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The next getToken asks for a new token. */
    public synchronized void onSocketClosed() {
        stale = true;
    }

    /** Takes a token fetched elsewhere, with its expiry. */
    public synchronized void updateToken(String token, long expiryTime) {
        this.token = token;
        this.expiryTime = expiryTime;
        stale = false;
    }

    /** Forgets the token; the next getToken asks the refresher for one. */
    public synchronized void reset() {
        token = null;
        expiryTime = 0L;
    }
}
