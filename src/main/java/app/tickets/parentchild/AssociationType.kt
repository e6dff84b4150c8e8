/*
 * Defines a closed set of three singleton cases, so exhaustive `when` checks work.
 */
package app.tickets.parentchild

sealed class AssociationType {
    data object ParentChildAssociation : AssociationType()
    data object ParentAssociation : AssociationType()
    data object ChildAssociation : AssociationType()
}
