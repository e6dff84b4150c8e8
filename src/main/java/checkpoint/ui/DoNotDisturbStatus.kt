/*
 * Pairs a do-not-disturb checkpoint status with a redirection flag.
 */
package checkpoint.ui

import com.zoho.fenritra.entities.CheckpointStatus

data class DoNotDisturbStatus(
    val status: CheckpointStatus,
    val redirectionEnabled: Boolean
)
