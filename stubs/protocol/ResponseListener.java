// Stand-in for the messaging client library's response listener (outside code that no registry
// serves): what happens to one outgoing message.
package protocol;

public interface ResponseListener {
    void onBeforeSend(OutgoingMessage message);

    void onSuccess(IncomingMessage message);

    void onProgress(IncomingMessage message);

    void onComplete(IncomingMessage message, boolean success);

    void onFailure(ProtocolFailure failure);

    void onTimeOut(OutgoingMessage message);
}
