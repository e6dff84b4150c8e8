/*
 * Holds one history entry's display fields, all nullable; the detail is a styled SpannableString.
 */
package historyui

import android.text.SpannableString

data class HistoryListModel(val actionTitle: String?, val actionDetail: SpannableString?, val isDateVisible: Boolean?,
                       val dateString: String?, val eventTime: String?, val ticket: FieldValue?)
