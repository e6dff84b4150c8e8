/*
 * Walks a list stored as a trie of full leaves plus a separate tail leaf. A TrieIterator covers
 * positions below tailOffset(size), and later positions read the tail array.
 */
package collections.persistent;

import kotlin.ranges.RangesKt;

public final class TrieTailIterator
        extends PersistentListIterator {
    private final TrieIterator tailIterator;
    private final Object[] leaf;

    public TrieTailIterator(Object[] root, Object[] leaf, int index, int size, int level) {
        super(index, size);
        this.leaf = leaf;
        int tailOffset = PersistentVectorUtils.tailOffset(size);
        // The inner iterator starts at the index capped at the tail offset; for size 40 and index
        // 35 it starts at 32.
        this.tailIterator = new TrieIterator(root, RangesKt.coerceAtMost(index, tailOffset), tailOffset, level);
    }

    @Override
    public Object next() {
        this.checkHasNext();
        if (this.tailIterator.hasNext()) {
            this.setIndex(this.getIndex() + 1);
            return this.tailIterator.next();
        }
        Object[] leaf = this.leaf;
        int index = this.getIndex();
        this.setIndex(index + 1);
        // Tail slots are counted from the inner iterator's size, so if that size is 32, index 35
        // reads leaf[3].
        return leaf[index - this.tailIterator.getSize()];
    }

    @Override
    public Object previous() {
        this.checkHasPrevious();
        // Above the inner size the step stays in the tail (index 33 returns leaf[0]); at or below
        // it, the inner iterator moves back.
        if (this.getIndex() > this.tailIterator.getSize()) {
            Object[] leaf = this.leaf;
            this.setIndex(this.getIndex() - 1);
            return leaf[this.getIndex() - this.tailIterator.getSize()];
        }
        this.setIndex(this.getIndex() - 1);
        return this.tailIterator.previous();
    }
}
