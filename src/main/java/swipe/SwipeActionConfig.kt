package swipe

/** The swipe settings of one portal, handed to the ticket lists' swipe callback. */
class SwipeActionConfig(val portalId: String?)
