/*
 * Button content whose fields are all nullable; labels has untyped keys and values.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMButtonAction

data class IMButtonData(
    val text: String?,
    val value: String?,
    val action: IMButtonAction?,
    val source: String?,
    val labels: Map<*, *>?
)
