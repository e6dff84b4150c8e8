package ui.mvi

/** What a parent hands an MVI screen (its inputs). */
abstract class MviProps

/** A user action sent to an [MviViewModel]. */
abstract class MviIntent

/** A state that an [MviFragment] renders. */
abstract class MviState

/** A one-off output of an [MviViewModel] to its parent. */
abstract class MviEffect
