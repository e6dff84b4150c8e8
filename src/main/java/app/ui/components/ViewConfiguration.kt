package app.ui.components

/** How a component view looks (colours and the like); each view applies the ones it knows. */
abstract class ViewConfiguration
