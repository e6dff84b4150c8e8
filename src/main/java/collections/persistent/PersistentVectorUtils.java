/*
 * Index arithmetic and leaf helpers for a trie whose nodes hold 32 slots.
 */
package collections.persistent;

import persistent.list.PersistentList;

public abstract class PersistentVectorUtils {
    public static final PersistentList emptyPersistentList() {
        return EmptyPersistentList.Companion.getEmpty();
    }

    public static final int indexAtLevel(int index, int level) {
        // This computes (index >> level) & 31: index 100 gives 3 at level 5 and 4 at level 0.
        return index >> level & 0x1F;
    }

    public static final int tailOffset(int size) {
        // It rounds (size - 1) down to a multiple of 32: size 40 gives 32, size 32 gives 0.
        return size - 1 & ~0x1F;
    }

    public static final Object[] singleLeaf(Object element) {
        Object[] objectArray = new Object[32];
        objectArray[0] = element;
        return objectArray;
    }
}
