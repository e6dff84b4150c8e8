/*
 * Groups four text styles, one per display role (heading, sub-header, sub-items and status), each
 * taken from a fresh DefaultDisplayStyles call when omitted.
 */
package display.style

data class DisplayFontStyles(
    val headingTextStyles: TextDisplayStyles = DefaultDisplayStyles.headingTextStyles(),
    val subHeaderTextStyles: TextDisplayStyles = DefaultDisplayStyles.subHeaderTextStyles(),
    val subItemsTextStyles: TextDisplayStyles = DefaultDisplayStyles.subItemsTextStyles(),
    val statusTextStyles: TextDisplayStyles = DefaultDisplayStyles.statusTextStyles()

)
