/*
 * Serializable record of an agent's names and photo URL.
 */
package agent

import java.io.Serializable

data class AgentInfo(
    val firstName: String,
    val lastName: String,
    val fullName: String,
    val photoURL: String
) : Serializable
