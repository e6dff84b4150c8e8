package app.events;

import kotlin.jvm.functions.Function1;

import text.contextmenu.Item;
import text.contextmenu.Markers;
import text.contextmenu.TextContextMenuData;

import collections.GrowableList;
import collections.ListView2;

/**
 * An ordered list of {@link Item}s plus filter predicates added with
 * {@link #addFilter}, applied in {@link #buildItemList}: an item is dropped if
 * any filter returns false for it. Separators are not filtered; the separator
 * marker is skipped at the start, consecutive separators collapse to one and a
 * trailing separator is removed.
 */
public final class EventQueue {

    /**
     * Items and separator markers, kept in the order they were added.
     */
    private final GrowableList itemListeners = new GrowableList(0, 1, null);
    private final GrowableList filters =
        new GrowableList(0, 1, null);

    public final void addItem(Item navigable) {
        itemListeners.add(navigable);
    }

    public final void addFilter(Function1 predicate) {
        filters.add(predicate);
    }

    /**
     * Example: [SEP, A, SEP, SEP, B, SEP] gives [A, SEP, B]. A rejected item never becomes
     * lastItem, so [A, SEP, X, SEP, B] with X rejected also gives [A, SEP, B].
     */
    public final TextContextMenuData buildItemList() {
        GrowableList out = new GrowableList(0, 1, null);
        ListView2 items =
            itemListeners;
        Item lastItem = null;
        int i = 0;
        int n = items.size;
        boolean first = true;
        while (i < n) {
            Item item = (Item) items.content[i];
            i++;

            // the separator marker is skipped while no item has been seen yet
            if (!(first && item == Markers.SEPARATOR)) {
                // first is cleared even if a filter later rejects this item.
                first = false;
                // collapse consecutive separators into one
                if (MenuItemChecks.isSeparator(item) && MenuItemChecks.isSeparator(lastItem)) {
                    continue;
                }
                // an item is dropped if any registered filter rejects it; a
                // separator is not filtered
                if (!MenuItemChecks.isSeparator(item)) {
                    ListView2 filterItems =
                        filters;
                    int j = 0;
                    int m = filterItems.size;
                    boolean keep = true;
                    // Stops at the first rejecting filter, so later filters are not invoked for
                    // that item. A filter that returns null throws NullPointerException on
                    // unboxing.
                    while (j < m) {
                        if (!(Boolean) ((Function1) filterItems.content[j])
                            .invoke(item)) {
                            keep = false;
                            break;
                        }
                        j++;
                    }
                    if (!keep) {
                        continue;
                    }
                }
                out.add(item);
                lastItem = item;
            }
        }
        // drop a trailing separator
        if (MenuItemChecks.isSeparator((Item) (!out.isEmpty() ? out.content[out.size - 1] : null))) {
            out.removeAt(out.size - 1);
        }
        return new TextContextMenuData(out.asList());
    }

    public final void addMarker() {
        itemListeners.add(Markers.SEPARATOR);
    }
}
