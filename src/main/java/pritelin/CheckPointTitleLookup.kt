/*
 * Maps a list index to that item's item.key, throwing for out-of-range indexes.
 */
package pritelin

import fenritra.diagnose.DiagnoseItem

internal class CheckPointTitleLookup(
    private val items: List<DiagnoseItem>,
) : (Int) -> Any {

    fun labelAt(index: Int) = items[index].item.key
    override fun invoke(index: Int): Any = labelAt(index)
}
