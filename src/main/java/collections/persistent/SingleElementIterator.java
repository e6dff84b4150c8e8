/*
 * Iterator over a one-element list: its index moves between 0 and 1, while next and previous both
 * return the same stored element.
 */
package collections.persistent;

public final class SingleElementIterator
        extends PersistentListIterator {
    private final Object element;

    public SingleElementIterator(Object element, int index) {
        super(index, 1);
        this.element = element;
    }

    @Override
    public Object next() {
        this.checkHasNext();
        this.setIndex(this.getIndex() + 1);
        return this.element;
    }

    @Override
    public Object previous() {
        this.checkHasPrevious();
        this.setIndex(this.getIndex() - 1);
        return this.element;
    }
}
