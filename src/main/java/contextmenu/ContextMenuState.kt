/*
 * Records whether a context menu is closed or open at a given point. The status lives in Compose
 * state, so code that reads it recomposes when it changes, and two states are equal when their
 * statuses are.
 */
package contextmenu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import util.failPrecondition

class ContextMenuState(status: Status = Status.Closed) {
    var status: Status by mutableStateOf(status)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ContextMenuState) return false

        return other.status == status
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    override fun toString(): String {
        return "ContextMenuState(status=$status)"
    }

    /**
     * Closed is a single object, so every closed status compares equal, while Open compares by its
     * offset as a data class.
     */
    sealed class Status {
        object Closed : Status() {
            override fun toString(): String {
                return "Closed"
            }
        }

        /**
         * Open requires a specified offset; an unspecified one is passed to failPrecondition, and
         * Closed should be used instead.
         */
        data class Open(val offset: Offset) : Status() {
            init {
                if (!offset.isSpecified) {
                    failPrecondition(
                        "ContextMenuState.Status should never be open with an unspecified offset. Use ContextMenuState.Status.Closed instead."
                    )
                }
            }
        }
    }

}
