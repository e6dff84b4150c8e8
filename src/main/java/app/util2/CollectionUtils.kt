package app.util2

import app.article2.CommentTicket
import app.articles.json

object CollectionUtils {

    /**
     * Moves [target] to the beginning of a copy of the list.
     * The order stays unchanged if target is not found or already first.
     */
    fun moveToFront(list: List<String>, target: String): List<String> {
        val result = list.toMutableList()
        val index = result.indexOf(target)
        // An index of -1 (not found) or 0 (already first) fails this check, so the copy keeps the
        // input order.
        if (index > 0) {
            val item = result.removeAt(index)
            result.add(0, item)
        }
        return result
    }

    /**
     * Returns null for null input and for any failure while parsing or mapping.
     */
    fun parseOrNull(raw: String?): CommentTicket? =
        raw?.let { runCatching { json.decodeFromString(CommentTicket.serializer(), it) }.getOrNull() }

    /** Parses `"[123,456,789]"` -> `[123,456,789]`. Forgiving about whitespace and empties. */
    fun parseLongList(raw: String): List<Long> =
        raw.removePrefix("[").removeSuffix("]")
            .split(",")
            .filter { it.isNotBlank() }
            .map { it.trim().toLong() }
}
