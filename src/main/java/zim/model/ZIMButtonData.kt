/*
 * Holds a button's text, value, action, source and labels as a serializable record.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMButtonAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name uses the com.zoho.im.core.domain.model package rather than zim.model, and every
 * field defaults to null.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMButtonData")
data class ZIMButtonData(
    val text: String? = null,
    val value: String? = null,
    val action: ZIMButtonAction? = null,
    val source: String? = null,
    val labels: Map<String, String>? = null
)
