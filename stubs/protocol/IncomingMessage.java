// Stand-in for the messaging client library's incoming message (outside code that no registry
// serves): the table of values the server sent.
package protocol;

import java.util.Hashtable;

public class IncomingMessage {
    private final Hashtable data;

    public IncomingMessage(Hashtable data) {
        this.data = data;
    }

    public Hashtable getData() {
        return data;
    }
}
