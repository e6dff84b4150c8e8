/*
 * Pairs an event name with the group it belongs to, in the form EventRatingListener passes to the
 * rating code.
 */
package app.ratings

data class EventGroupInfo(val groupName: String, val eventName: String)
