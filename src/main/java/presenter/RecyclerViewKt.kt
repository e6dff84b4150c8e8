/*
 * Removes every item decoration, always taking index 0 until none remain.
 */
package presenter

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.removeAllItemDecorations() {
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}
