/*
 * Closed set of singleton swipe actions, each with a private display label, so other code tells
 * them apart by identity, as with the ids from SwipeActions.getActionId.
 */
package swipeactions

sealed class SwipeAction(private val label: String) {
    object NoneAction : SwipeAction("None")
    object CloseAction : SwipeAction("Close")
    object MarkAsSpamAction : SwipeAction("Mark as spam")
    object PickAction : SwipeAction("Pick")
    object DeleteAction : SwipeAction("Delete")
    object MoveAction : SwipeAction("Move")
    object MoreAction : SwipeAction("More")
    object ShareUrlAction : SwipeAction("Share URL")
    object EditAction : SwipeAction("Edit")
    object AssignAction : SwipeAction("Assign")
    object ReadAction : SwipeAction("Read")
}
