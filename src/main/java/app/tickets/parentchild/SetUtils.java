/*
 * Builds a Kotlin read-only set from four values through SetsKt.setOf; duplicate values collapse
 * into one element.
 */
package app.tickets.parentchild;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class SetUtils {

    public static Set setOf(Object first, Object second, Object third, Object fourth) {
        return SetsKt.setOf(first, second, third, fourth);
    }
}
