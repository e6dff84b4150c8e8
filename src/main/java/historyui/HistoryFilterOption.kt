/*
 * A filter option with a title flag and an optional API value, made Parcelable by @Parcelize.
 */
package historyui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HistoryFilterOption(val filterName: String, val isTitle: Boolean, val apiValue: String?) : Parcelable
