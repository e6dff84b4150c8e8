/*
 * Pairs a picklist option name with its API value; @Parcelize makes it Parcelable.
 */
package historyui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HistoryPicklistOption(val picklistOptionName: String, val apiValue: String) : Parcelable
