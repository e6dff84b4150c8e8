/*
 * Records an actor, an action and targets; data-class equality compares the targets array by
 * reference.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMInfoActionType

data class IMInformation(
    val actor: IMActor,
    val action: IMInfoActionType,
    val targets: Array<IMTarget>
)
