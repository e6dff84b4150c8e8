package articles.composable

import ticket.summary.compose.ToggleableInfo

class ListItemAccessor(private val list: List<ToggleableInfo>) : (Int) -> Any? {
  // Reads the entry but reports no content type for it.
  fun getItem(index: Int): Any? {
    // An index outside the list still throws before null is returned.
    list[index]
    return null
  }

  override fun invoke(index: Int) = getItem(index)
}
