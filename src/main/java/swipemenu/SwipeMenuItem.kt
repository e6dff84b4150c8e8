package swipemenu

/** The name under which the ticket lists hold swipe buttons. */
typealias SwipeMenuItem = swipe.SwipeButton
