/*
 * Wraps a single external-information action type as an immutable value.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMExternalInfoActionType

data class IMExternalInformation(
    val action: IMExternalInfoActionType
)
