// Stand-in for the messaging client library's failure report (outside code that no registry
// serves): a code and a message.
package protocol;

public class ProtocolFailure {
    private final int code;
    private final String message;

    public ProtocolFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
