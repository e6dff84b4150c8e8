package app.concurrent

import app.sync3.ScatterMaps
import app.sync3.fail

/**
 * Holds values that left the composition. Values are only kept while [isRetaining] is true, that
 * is before [stopRetaining] is called and while the store is not composing. [enterComposition]
 * drops every value that is still pending.
 *
 * @suppress
 */
internal class ManagedValuesStore: ValuesStore {
  private var canRetain = true
  private var disposed = false
  private var composing = false
  private val values = ScatterMaps<Any?, Any?>()

  // Visits every pending value, then empties the map.
  private fun clearExited() = values.forEachValue { }.also { values.clear() }

  /**
   * Removes the entry for type from the map, so a value handed back here is no longer pending.
   */
  override fun getOrPutValue(type: Any?, block: Any?): Any? = values.remove(type, block)

  fun stopRetaining() {
    canRetain = false
    clearExited()
  }

  fun dispose() {
    disposed = true
    // Disposing also stops retaining and drops every pending value.
    stopRetaining()
  }

  /**
   * Values are kept only between leaveComposition and the next enterComposition, and never after
   * stopRetaining.
   */
  fun isRetaining() = canRetain && !composing

  override fun enterComposition() {
    // Once disposed, entering and leaving do nothing, so the composing checks never fail on a
    // disposed store.
    if (disposed) return
    if (composing) fail(
          "ManagedValuesStore tried to enter composition twice. " +
            "Did you attempt to install the same store multiple times or into two compositions?"
        )
    // Values left from the previous exit are dropped here, which is what lets leaveComposition
    // require an empty map.
    clearExited()
    composing = true
  }

  override fun leaveComposition() {
    if (disposed) return
    if (!composing) fail(
          "ManagedValuesStore tried to leave composition twice. " +
            "Is the store installed in multiple places?"
        )
    // The map is cleared on entry and retainValue stores nothing while composing, so anything
    // pending here breaks that order.
    if (!values.isEmpty()) fail("Attempted to start retaining exited values with pending exited values")
    composing = false
  }

  override fun retainValue(type: Any?, block: Any?) {
    if (isRetaining()) values.set(type, block)
  }
}
