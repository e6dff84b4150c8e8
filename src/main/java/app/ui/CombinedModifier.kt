/*
 * Joins two modifiers into one chain with outer ahead of inner. foldIn hands outer's result to
 * inner, so elements are visited outer first; for elements A then B, toString gives [A, B].
 */
package app.ui

class CombinedModifier(
        val outer: Modifier,
        val inner: Modifier
) : Modifier {

    override fun all(predicate: (Modifier.Element) -> Boolean): kotlin.Boolean =
            outer.all(predicate) && inner.all(predicate)

    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
            inner.foldIn(outer.foldIn(initial, operation), operation)
    override fun equals(other: kotlin.Any?): kotlin.Boolean =
            other is CombinedModifier && outer == other.outer && inner == other.inner
    /**
     * Weights inner by 31, so swapping outer and inner usually changes the hash, in line with
     * equals.
     */
    override fun hashCode(): kotlin.Int = outer.hashCode() + 31 * inner.hashCode()
    override fun toString(): kotlin.String =
            "[" + foldIn("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
