/*
 * Pairs an id and a SwipeAction with an alternateAction flag that defaults to false.
 */
package swipeactions

data class SwipeActionModel(private val id:Int,val ticketSwipeAction: SwipeAction, val alternateAction:Boolean=false)
