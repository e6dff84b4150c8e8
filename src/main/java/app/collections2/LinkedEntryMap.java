/*
 * Insertion-ordered key-value chain that is iterable over its entries. Nodes are doubly linked
 * from head to tail, new keys go on the tail, and lookups scan linearly with equals. Every
 * iterator handed out is registered in a weak map of ListenerHooks. Before remove unlinks a node,
 * it notifies each live iterator, so a walk in progress survives removals, and collected iterators
 * drop out of the map by themselves. Entries are immutable, and putIfAbsent never replaces an
 * existing value.
 */
package app.collections2;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Live iterators held as weak keys; only the keys matter, and every put stores false.
     */
    private final WeakHashMap<ListenerHook, Boolean> iterators = new WeakHashMap();
    /**
     * Head and tail are both null exactly when the map is empty, since appendNode sets both on the
     * first insert and remove clears both on the last.
     */
    Node head;
    private Node tail;
    /**
     * Counter kept by appendNode and remove, not recounted from the chain.
     */
    private int size = 0;

    public LinkedEntryMap() {
    }

    /**
     * Returns the head node itself, or null when empty.
     */
    public Map.Entry<K, V> getFirst() {
        return this.head;
    }

    /**
     * Walks tail to head and is registered so that removals during the walk adjust its cursor and
     * end.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> ret = new DescendingIterator(this.tail, this.head);
        this.iterators.put(ret, false);
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LinkedEntryMap)) {
            return false;
        } else {
            LinkedEntryMap map = (LinkedEntryMap) obj;
            // Size is compared first, then entries are paired in insertion order, so order
            // matters: {a=1, b=2} and {b=2, a=1} are unequal.
            if (this.size() != map.size()) {
                return false;
            } else {
                Iterator<Map.Entry<K, V>> th = this.iterator();
                Iterator vi = map.iterator();

                while (th.hasNext() && vi.hasNext()) {
                    Map.Entry<K, V> thisNext = th.next();
                    Object otherNext = vi.next();
                    if (thisNext == null && otherNext != null) {
                        return false;
                    }

                    if (thisNext != null && !thisNext.equals(otherNext)) {
                        return false;
                    }
                }

                return !th.hasNext() && !vi.hasNext();
            }
        }
    }

    protected Node<K, V> findNode(K key) {
        // Linear scan that calls equals on each stored key, so a node holding a null key throws
        // NullPointerException, while a null argument just matches nothing.
        for (Node current = this.head; current != null; current = current.next) {
            if (current.key.equals(key)) {
                return current;
            }
        }

        return null;
    }

    /**
     * The ForwardIterator reads head only on its first next(), so entries appended before that
     * call are seen.
     */
    public ForwardIterator listIterator() {
        ForwardIterator iterator = new ForwardIterator();
        this.iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public int hashCode() {
        // Sum of entry hashes, so equal maps get equal hashes, while reordered maps collide.
        int h = 0;

        Map.Entry entry;
        for (Iterator it = this.iterator(); it.hasNext(); h += entry.hashCode()) {
            entry = (Map.Entry) it.next();
        }

        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> ret = new AscendingIterator(this.head, this.tail);
        this.iterators.put(ret, false);
        return ret;
    }

    public Map.Entry<K, V> getLast() {
        return this.tail;
    }

    /**
     * Links a new node after tail without checking for the key; uniqueness comes only through
     * putIfAbsent. On an empty map the node becomes both head and tail.
     */
    Node<K, V> appendNode(K key, V val) {
        Node newNode = new Node(key, val);
        ++this.size;
        if (this.tail == null) {
            this.head = this.tail = newNode;
        } else {
            this.tail.next = newNode;
            newNode.prev = this.tail;
            this.tail = newNode;
        }

        return newNode;
    }

    /**
     * If the key is present, returns its value and leaves it unchanged; otherwise appends and
     * returns null.
     */
    public V putIfAbsent(K key, V val) {
        Node currentNode = this.findNode(key);
        if (currentNode != null) {
            return (V) currentNode.value;
        } else {
            this.appendNode(key, val);
            return null;
        }
    }

    public V remove(Object key) {
        Node toRemove = this.findNode((K) key);
        if (toRemove == null) {
            return null;
        } else {
            --this.size;
            // Iterators are told before unlinking because they step off the removed node by
            // following its still-intact prev and next links.
            if (!this.iterators.isEmpty()) {
                Iterator it = this.iterators.keySet().iterator();

                while (it.hasNext()) {
                    ListenerHook iter = (ListenerHook) it.next();
                    iter.onNodeRemoved(toRemove);
                }
            }

            // The left neighbour or head is fixed, then the right neighbour or tail; removing the
            // only node leaves head and tail both null.
            Node left = toRemove.prev;
            if (left != null) {
                left.next = toRemove.next;
            } else {
                this.head = toRemove.next;
            }

            Node right = toRemove.next;
            if (right != null) {
                right.prev = left;
            } else {
                this.tail = left;
            }

            // Cleared links make any later walk from this node stop.
            toRemove.next = null;
            toRemove.prev = null;
            return (V) toRemove.value;
        }
    }

    public int size() {
        return this.size;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iter = this.iterator();

        while (iter.hasNext()) {
            builder.append(((Map.Entry) iter.next()).toString());
            if (iter.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Chain entry with final key and value, so setValue throws. equals and hashCode call methods
     * on key and value directly, so null keys or values throw there.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Node)) {
                return false;
            } else {
                Node entry = (Node) obj;
                // Only another Node can be equal; other Map.Entry types always compare unequal.
                return this.key.equals(entry.key) && this.value.equals(entry.value);
            }
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, the Map.Entry formula for non-null parts.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public V setValue(V o) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * Moves head to tail; previousOf steps back and is used to pull end in when end is removed.
     */
    static class AscendingIterator<K, V> extends LinkedEntryMap.BaseIterator<K, V> {

        AscendingIterator(Node<K, V> cursor, Node<K, V> end) {
            super(cursor, end);
        }

        @Override
        Node<K, V> previousOf(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Walks from cursor to end inclusive, taking direction from nextOf and previousOf so one class
     * serves both orders; a null cursor means exhausted.
     */
    private abstract static class BaseIterator<K, V> extends LinkedEntryMap.ListenerHook<K, V> implements Iterator<Map.Entry<K, V>> {
        Node<K, V> end;
        Node<K, V> cursor;

        BaseIterator(Node<K, V> cursor, Node<K, V> end) {
            this.end = end;
            this.cursor = cursor;
        }

        private Node<K, V> advance() {
            // Stops after end. For a, b, c with end c: next() returns a with cursor b, then b with
            // cursor c, then c, and because cursor equals end the cursor becomes null.
            return this.cursor == this.end || this.end == null ? null : this.nextOf(this.cursor);
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When cursor and end are both the removed node, it was the last one left, so the walk
            // ends.
            if (this.end == node && this.cursor == node) {
                this.cursor = null;
                this.end = null;
            }

            // A removed end is pulled one step back toward the start. For example, with cursor a
            // over a, b, c, removing c makes b the new end.
            if (this.end == node) {
                this.end = this.previousOf(this.end);
            }

            // A removed cursor skips to its successor, read through the still-linked node; if the
            // cursor sat at end, advance yields null.
            if (this.cursor == node) {
                this.cursor = this.advance();
            }

        }

        @Override
        public Map.Entry<K, V> next() {
            Node result = this.cursor;
            this.cursor = this.advance();
            return result;
        }

        @Override
        public boolean hasNext() {
            return this.cursor != null;
        }

        abstract Node<K, V> previousOf(Node<K, V> node);

        abstract Node<K, V> nextOf(Node<K, V> node);
    }

    /**
     * Swaps directions: next follows prev links from tail to head, and a removed end retreats
     * along next links.
     */
    private static class DescendingIterator<K, V> extends LinkedEntryMap.BaseIterator<K, V> {
        DescendingIterator(Node<K, V> cursor, Node<K, V> end) {
            super(cursor, end);
        }

        @Override
        Node<K, V> previousOf(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Reads the live head and next links instead of a fixed end, so entries appended mid-walk are
     * visited. started means the position is before the first element.
     */
    public class ForwardIterator extends LinkedEntryMap.ListenerHook<K, V> implements Iterator<Map.Entry<K, V>> {
        private Node<K, V> current;
        private boolean started = true;

        ForwardIterator() {
        }

        @Override
        void onNodeRemoved(Node<K, V> node) {
            // Steps back to the predecessor so the next call lands on the successor. At b in a, b,
            // c, removing b leaves current a, and next() returns c. Removing the head sets started
            // again, so the new head is read.
            if (node == this.current) {
                this.current = this.current.prev;
                this.started = this.current == null;
            }

        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.started) {
                this.started = false;
                this.current = LinkedEntryMap.this.head;
            } else {
                // After the last entry next() returns null rather than throwing, and current stays
                // null.
                this.current = this.current != null ? this.current.next : null;
            }

            return this.current;
        }

        @Override
        public boolean hasNext() {
            return this.started ? LinkedEntryMap.this.head != null : this.current != null && this.current.next != null;
        }
    }

    /**
     * Removal hook that remove calls on each registered iterator with the node about to be
     * unlinked.
     */
    public abstract static class ListenerHook<K, V> {
        abstract void onNodeRemoved(Node<K, V> entry);
    }
}
