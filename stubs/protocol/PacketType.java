// Stand-in for the messaging client library's packet kinds (outside code that no registry serves).
package protocol;

public enum PacketType {
    MESSAGE,
    STATUS
}
