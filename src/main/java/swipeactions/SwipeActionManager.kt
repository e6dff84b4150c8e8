package swipeactions

/** The swipe buttons (swipe.SwipeButton) of a ticket list's rows, handed to its swipe callback. */
class SwipeActionManager(val actions: List<*>)
