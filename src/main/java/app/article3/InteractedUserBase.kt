package app.article3

/** An entry of the interacted-users list: a user row or a list header; both have an id. */
abstract class InteractedUserBase {
    abstract val id: Long
}
