/*
 * Sealed base holding a private provider that yields any nullable value.
 */
package app.lazy

sealed class LazyValue(
    private val provider: () -> Any?
)
