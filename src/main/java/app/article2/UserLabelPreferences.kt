/*
 * Serializable styling for a user label: background color, text color and shape, all stored as
 * strings.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.domain.model.UserLabelPreferences")
data class UserLabelPreferences(val bgColor: String, val textColor: String, val shape: String)
