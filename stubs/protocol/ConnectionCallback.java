// Stand-in for the messaging client library's connection callback (outside code that no registry
// serves): the socket's life events and its incoming packets.
package protocol;

import java.util.Hashtable;

public interface ConnectionCallback {
    void onConnectStart();

    void onBeforeConnect();

    void onMessage(Hashtable packet);

    void onDisconnect();

    void onOpen();
}
