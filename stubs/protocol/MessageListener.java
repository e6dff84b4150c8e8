// Stand-in for the messaging client library's request type (outside code that no registry
// serves): an outgoing message whose answer goes to its own listener.
package protocol;

public interface MessageListener extends OutgoingMessage {
}
