/*
 * Serializable label with id, name, optional logo URL and style preferences, encoded under a fixed
 * serial name.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.domain.model.UserLabel")
data class UserLabel(val id: Long, val name: String, val logoUrl: String?, val preferences: UserLabelPreferences)
