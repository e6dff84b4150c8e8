package app.tickets.parentchild

/**
 * Parent-child state of a ticket.
 */
sealed class ParentChildState {
    /**
     * Exactly three singleton states, so an exhaustive when needs no else branch.
     */
    data object None : ParentChildState()

    data object Parent : ParentChildState()

    data object Child : ParentChildState()
}
