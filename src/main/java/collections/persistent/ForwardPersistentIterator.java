/*
 * List iterator over a flat Object array; its position and size are held by
 * PersistentListIterator.
 */
package collections.persistent;

import java.util.NoSuchElementException;

public final class ForwardPersistentIterator
        extends PersistentListIterator {
    private final Object[] buffer;

    public ForwardPersistentIterator(Object[] buffer, int index, int size) {
        super(index, size);
        this.buffer = buffer;
    }

    @Override
    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        Object[] buffer = this.buffer;
        int index = this.getIndex();
        // It reads at the current index and then advances: at index 2, next returns buffer[2] and
        // leaves the index at 3.
        this.setIndex(index + 1);
        return buffer[index];
    }

    @Override
    public Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }
        Object[] buffer = this.buffer;
        // It steps back before reading, so previous right after next returns the same element:
        // index 3 goes to 2 and buffer[2] is returned.
        this.setIndex(this.getIndex() - 1);
        return buffer[this.getIndex()];
    }
}
