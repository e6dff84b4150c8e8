// Stand-in for the messaging client library's packet (outside code that no registry serves): a
// typed table of values to send, and the listener for its answer.
package protocol;

import java.util.Hashtable;

public class Packet implements OutgoingMessage {
    private final PacketType type;
    private final Hashtable data;
    private ResponseListener listener;

    public Packet(PacketType type, Hashtable data) {
        this.type = type;
        this.data = data;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public PacketType getType() {
        return type;
    }

    @Override
    public Hashtable getData() {
        return data;
    }

    @Override
    public ResponseListener getListener() {
        return listener;
    }
}
