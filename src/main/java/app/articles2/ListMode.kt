/*
 * Sealed hierarchy with exactly two singleton cases, so exhaustive `when` needs no else branch.
 */
package app.articles2

sealed class ListMode {
    object Grid : ListMode()
    object Compact : ListMode()
}
