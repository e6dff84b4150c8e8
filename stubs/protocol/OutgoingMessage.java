// Stand-in for the messaging client library's outgoing message (outside code that no registry
// serves): what WebSocketClient.send writes to the socket, with the listener told of its fate.
package protocol;

import java.util.Hashtable;

public interface OutgoingMessage {
    PacketType getType();

    Hashtable getData();

    ResponseListener getListener();
}
