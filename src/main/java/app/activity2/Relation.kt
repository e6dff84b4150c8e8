package app.activity2

/**
 * An entry of a record's links list. Records carry the list untyped: an event hands over its
 * attendees list as the links of its activity record and takes it back the same way, so any
 * entry type passes through.
 */
typealias Relation = Any
