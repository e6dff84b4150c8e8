/*
 * Keeps four independently settable sets in Compose state, so reads during composition recompose
 * when a set is replaced. The Saver keeps only the selected set, as a list.
 */
package app.properties.chips

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver

/**
 * Holds the chip selection sets; only the selected set is saved and restored.
 */
class MultiSelectState {
    /**
     * Sets are star-projected, so element types go unchecked, and each setter replaces the whole
     * set rather than editing it.
     */
    private val _selectedSet = mutableStateOf<Set<*>>(emptySet<Any>())
    private val _pendingSet = mutableStateOf<Set<*>>(emptySet<Any>())
    private val _visibleSet = mutableStateOf<Set<*>>(emptySet<Any>())
    private val _removedSet = mutableStateOf<Set<*>>(emptySet<Any>())

    val pendingSet: Set<*> get() = _pendingSet.value
    val selectedSet: Set<*> get() = _selectedSet.value
    val visibleSet: Set<*> get() = _visibleSet.value
    val removedSet: Set<*> get() = _removedSet.value

    fun setPendingSet(value: Set<*>) {
        _pendingSet.value = value
    }

    fun setSelectedSet(value: Set<*>) {
        _selectedSet.value = value
    }

    fun setVisibleSet(value: Set<*>) {
        _visibleSet.value = value
    }

    fun setRemovedSet(value: Set<*>) {
        _removedSet.value = value
    }


    companion object {
        /**
         * Restore builds a new state with the other three sets empty; the saved list must hold
         * values the save registry can store.
         */
        val Saver: Saver<MultiSelectState, List<Any?>> = Saver(save = { it.selectedSet.toList() }, restore = { saved ->
            MultiSelectState().apply { setSelectedSet(saved.toSet()) }
        })
    }
}
