/*
 * Holds open, total and closed counts; open is also passed up as the id, so equals and hashCode
 * compare instances by open count alone.
 */
package app.base;

public class ItemCounts extends EntityId {
    private int open;
    private int total;
    private int closed;

    public ItemCounts(int open, int total, int closed) {
        super(open);
        this.open = open;
        this.total = total;
        this.closed = closed;
    }

    public int getClosed() {
        return this.closed;
    }

    public int getOpen() {
        return this.open;
    }

    public int getTotal() {
        return this.total;
    }
}
