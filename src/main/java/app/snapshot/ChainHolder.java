/*
 * Gives access to the head node of a chain; the default selectNode returns null.
 */
package app.snapshot;

public interface ChainHolder {
    ChainNode getHead();
    void setHead(ChainNode node);
    default ChainNode selectNode(ChainNode first, ChainNode second, ChainNode third) {
        return null;
    }
}
