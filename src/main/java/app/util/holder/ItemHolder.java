/*
 * Wraps a list of ErrorItems and reports whether any of them carries an error.
 */
package app.util.holder;

import java.util.Iterator;
import java.util.List;

public final class ItemHolder {

    private final List<ErrorItem> items;

    public ItemHolder(List<ErrorItem> items) {
        this.items = items;
    }

    /**
     * Stops at the first item whose getError() is non-null and returns true. An empty list, or one
     * with no errors, returns false.
     */
    public final boolean hasAnyError() {
        Iterable $this$any$iv = this.items;
        boolean bl = false;
        Iterator iterator = $this$any$iv.iterator();
        do {
            if (!iterator.hasNext()) return bl;
        } while (((ErrorItem)iterator.next()).getError() == null);
        bl = true;
        return bl;
    }

    public final List<ErrorItem> getItems() {
        return this.items;
    }
}
