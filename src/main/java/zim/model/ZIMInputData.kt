package zim.model

import com.zoho.im.core.domain.model.ZIMInputType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A class that represents the input data for a ZIM input message.
 *
 * @property type is what kind of type you want to choose
 * @property value is the value of the input field
 * @property max is the maximum value of the input field
 * @property min is the minimum value of the input field
 * @property labels is the labels for the inputs
 * @property accept is the types of files accepted for the input field
 * @property size is size of the input element
 * @property step is the step value for the numeric input element
 * @property displayFormat is the respective display format
 *
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMInputData")
data class ZIMInputData(
    val type: ZIMInputType? = null,
    val value: String? = null,
    val max: String? = null,
    val min: String? = null,
    val labels: Map<String, String>? = null,
    val accept: String? = null,
    val size: String? = null,
    val step: String? = null,
    val displayFormat: String? = null,
)
