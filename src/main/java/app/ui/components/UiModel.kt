package app.ui.components

/** What a component view shows; each view binds the models it knows and ignores the rest. */
abstract class UiModel
