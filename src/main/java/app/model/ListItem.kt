package app.model

import android.os.Parcelable

/**
 * Only id and name are required; the other properties default to null or false.
 */
interface ListItem : Parcelable {
    val itemId: String

    val displayName: String

    val subtitle: String?
        get() = null

    val description: String?
        get() = null

    val photoUrl: String?
        get() = null

    val isDefault: Boolean
        get() = false
}
