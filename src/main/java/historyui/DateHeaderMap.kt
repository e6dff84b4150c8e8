/*
 * Pairs a date header's visibility with its formatted text, which may be null.
 */
package historyui

data class DateHeaderMap(val isDateVisible: Boolean, val formattedDate: String?)
