/*
 * Turns agents into selectable rows, mapping an empty photo URL and an empty or missing email to
 * null.
 */
package agent2

fun Agents.toSelectableAgent(): SelectableAgent {
    val resolvedPhotoUrl = photoURL.ifEmpty { null }
    val subtitle = if (email.isNullOrEmpty()) null else email
    // Example: agentId 42 with photoURL "" gives itemId "42" and photoUrl null.
    return SelectableAgent(
        itemId = agentId.toString(),
        displayName = fullName,
        photoUrl = resolvedPhotoUrl,
        subtitle = subtitle
    )
}

fun List<Agents>.toSelectableAgents(): List<SelectableAgent> {
    return map { it.toSelectableAgent() }
}
