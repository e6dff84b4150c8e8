// Stand-in for the messaging client library's request (outside code that no registry serves): a
// message packet sent for its answer.
package protocol;

import java.util.Hashtable;

public class Request extends Packet implements MessageListener {
    public Request(Hashtable data, ResponseListener listener) {
        super(PacketType.MESSAGE, data);
        setListener(listener);
    }
}
