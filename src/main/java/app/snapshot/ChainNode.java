/*
 * A node in a singly linked chain that holds a mutable long id and a next link; subclasses define
 * how nodes attach and how a node is found by id.
 */
package app.snapshot;

public abstract class ChainNode {
    private ChainNode next;
    private long id;

    public ChainNode(long id) {
        this.id = id;
    }

    public abstract void attach(ChainNode node);

    public abstract ChainNode findNode(long id);

    public final ChainNode getNext() {
        return next;
    }

    public final long getId() {
        return id;
    }

    public final void setNext(ChainNode node) {
        next = node;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
