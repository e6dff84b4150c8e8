// Stand-in for the messaging client library's socket session (outside code that no registry
// serves): the credentials a socket connection is opened with.
package pubsubmodel;

public abstract class SocketSessionBase {
    /** The access token the connection authenticates with; null when there is none. */
    public abstract String getToken();
}
