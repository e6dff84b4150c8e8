/*
 * Shared behaviour for persistent lists built on kotlin's AbstractList. Bulk add goes through a
 * builder, membership tests and single removal go through indexOf, and bulk removal goes through
 * removeWhere. Iteration and sub-lists go through listIterator(0) and the PersistentList default.
 */
package collections.persistent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.AbstractList;

import persistent.list.ImmutableList;
import persistent.list.PersistentList;

public abstract class PersistentListBase extends AbstractList implements PersistentList {
    @Override
    public PersistentList addAllElements(Collection src) {
        // All of src is added to the builder before a single build call produces the returned
        // list.
        Builder builder = this.builder();
        builder.addAll(src);
        return builder.build();
    }

    @Override
    public boolean contains(Object elem) {
        return this.indexOf(elem) != -1;
    }

    @Override
    public boolean containsAll(Collection elements) {
        Iterable all = elements;
        boolean empty = (all instanceof Collection) && ((Collection) all).isEmpty();
        // An empty collection counts as contained; otherwise the first element missing from this
        // list returns false.
        if (empty) return true;
        Iterator iterator = all.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (this.contains(element)) continue;
            return false;
        }
        return true;
    }

    private static final boolean containsElement(Collection elements, Object element) {
        return elements.contains(element);
    }

    @Override
    public Iterator iterator() {
        return this.listIterator();
    }

    @Override
    public ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public PersistentList removeElement(Object element) {
        // Only the first match is removed; when the element is absent, this same instance is
        // returned.
        int index = this.indexOf(element);
        if (index != -1) {
            return this.removeAt(index);
        }
        return this;
    }

    @Override
    public PersistentList removeAllElements(Collection elements) {
        // Every element for which elements.contains is true is removed, so the argument's own
        // equality rules decide membership.
        return this.removeWhere(element -> PersistentListBase.containsElement(elements, element));
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return this.immutableSubList(fromIndex, toIndex);
    }

    @Override
    public ImmutableList immutableSubList(int fromIndex, int toIndex) {
        return PersistentList.super.immutableSubList(fromIndex, toIndex);
    }
}
