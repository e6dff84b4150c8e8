/*
 * Parcelable record pairing a header id and value with an offset and a length.
 */
package app.article3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Hashtags(
    val offSet: Int,
    val length: Int,
    val headerId: String,
    val headerValue: String
): Parcelable
