// Stand-in for the messaging client library's connection error (outside code that no registry
// serves): a code and a message.
package protocol;

public class ConnectionException extends Exception {
    private final int code;

    public ConnectionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
