/*
 * Serializable singleton used as a screen argument with a fixed serial name.
 */
package ticket.summary.compose

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.support.ai.view.composable.SummaryScreenArgs")
object SummaryScreenArgs
