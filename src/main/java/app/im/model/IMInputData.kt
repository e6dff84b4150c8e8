/*
 * Describes one input field; every value is nullable, and max, min, step and size stay strings for
 * callers to parse.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMInputType

data class IMInputData(
    val type: IMInputType?,
    val value: String?,
    val max: String?,
    val min: String?,
    val labels: Map<*, *>?,
    val accept: String?,
    val size: String?,
    val step: String?,
    val displayFormat: String?
)
