/*
 * Three association states: none, dissociating from a relation, or associating with a completion
 * flag.
 */
package app.ticket

sealed interface AssociationState {
    data object None : AssociationState
    data class Dissociating(val relation: String) : AssociationState
    data class Associating(val associatingAs: String, val isCompleted: Boolean) : AssociationState
}
