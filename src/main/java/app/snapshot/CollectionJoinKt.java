/*
 * Builds a string from a list, with a separator, a prefix, a postfix, an optional element limit
 * with a truncation marker and an optional per-element transform. joinToString2 fills defaults
 * from a bitmask and calls joinToString. joinToString runs joinTo over a StringBuilder, and joinTo
 * writes each element through appendElement. toHashSet separately turns a list into a HashSet.
 * Checked exceptions thrown by Appendable are rethrown unchecked through sneakyThrow.
 */
package app.snapshot;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public abstract class CollectionJoinKt {
    /**
     * A transform's result is cast to CharSequence, so a transform must return text or the call
     * throws ClassCastException.
     */
    private static final void appendElement(Appendable appendable, Object element, Function1 transform) throws IOException {
        if (transform != null) {
            appendable.append((CharSequence) transform.invoke(element));
            return;
        }
        // Null takes the CharSequence branch, where Appendable appends the four characters "null".
        if (element == null ? true : element instanceof CharSequence) {
            appendable.append((CharSequence) element);
        } else if (element instanceof Character) {
            appendable.append(((Character) element).charValue());
        } else {
            appendable.append(element.toString());
        }
    }
    public static final String joinToString(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        return joinTo(list, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString();
    }
    private static final Appendable joinTo(List list, Appendable appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        try {
            appendable.append(prefix);
            int size = list.size();
            int count = 0;
            for (int index = 0; index < size; index++) {
                Object element = list.get(index);
                count++;
                // The separator is written before the limit check. With limit 2 and [a, b, c],
                // count 3 appends ", " and then breaks, which gives "a, b, ...".
                if (count > 1) {
                    appendable.append(separator);
                }
                // A negative limit means no limit, which is why the default is -1.
                if (limit >= 0 && count > limit) {
                    break;
                }
                appendElement(appendable, element, transform);
            }
            // Count exceeds the limit only when the loop broke early, so a list no longer than the
            // limit gets no truncation marker.
            if (limit >= 0 && count > limit) {
                appendable.append(truncated);
            }
            appendable.append(postfix);
            return appendable;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    // Each set bit of mask replaces the matching argument with its default value.
    public static String joinToString2(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        // Bits 1, 2, 4, 8, 16 and 32 select separator, prefix, postfix, limit, truncated and
        // transform. For example, mask 9 sets the separator to ", " and removes the limit, and the
        // other arguments stay as passed.
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 8) != 0) {
            limit = -1;
        }
        if ((mask & 16) != 0) {
            truncated = "...";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return joinToString(list, separator, prefix, postfix, limit, truncated, transform);
    }
    /**
     * The set is presized to the list length. Duplicates collapse, so the set can be smaller than
     * the list.
     */
    public static final Set toHashSet(List list) {
        HashSet hashSet = new HashSet(list.size());
        int size = list.size();
        for (int index = 0; index < size; index++) {
            hashSet.add(list.get(index));
        }
        return hashSet;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type lets the original throwable propagate unchanged;
        // the return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
