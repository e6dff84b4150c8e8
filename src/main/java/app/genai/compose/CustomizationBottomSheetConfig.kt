/*
 * Bundles the button colors, tints, icon value, empty-state messages and flags that style a
 * customization bottom sheet into one immutable data class value.
 */
package app.genai.compose

import androidx.compose.ui.graphics.Color

/**
 * Only emptyIconTint, the two navigation content descriptions and showChevronForSelectedValue have
 * defaults, so the other nine must be passed. The generated equals, hashCode and copy cover all
 * thirteen properties, and primaryButtonColors compares through its own field-wise equals.
 */
public data class CustomizationBottomSheetConfig(
  public val primaryButtonColors: CustomButtonColors,
  public val selectedItemBgColor: Color,
  public val emptyIcon: Int,
  public val emptyIconTint: Color = Color.Unspecified,
  public val emptyStateMessage: String,
  public val listNavigationIconContentDescription: String? = null,
  public val detailNavigationIconContentDescription: String? = null,
  public val valueIconTint: Color,
  public val rippleColor: Color,
  public val showChevronForSelectedValue: Boolean = false,
  public val selectedChevronTint: Color,
  public val emptyPrimaryMessageColor: Color,
  public val emptySecondaryMessageColor: Color
) {
  // The string form carries the Z-prefixed type name.
  override fun toString(): String {
    // Null content descriptions print as null, and primaryButtonColors appears through its own
    // toString.
    return "ZCustomizationBottomSheetConfig(primaryButtonColors=" + primaryButtonColors +
      ", selectedItemBgColor=" + selectedItemBgColor +
      ", emptyIcon=" + emptyIcon +
      ", emptyIconTint=" + emptyIconTint +
      ", emptyStateMessage=" + emptyStateMessage +
      ", listNavigationIconContentDescription=" + listNavigationIconContentDescription +
      ", detailNavigationIconContentDescription=" + detailNavigationIconContentDescription +
      ", valueIconTint=" + valueIconTint +
      ", rippleColor=" + rippleColor +
      ", showChevronForSelectedValue=" + showChevronForSelectedValue +
      ", selectedChevronTint=" + selectedChevronTint +
      ", emptyPrimaryMessageColor=" + emptyPrimaryMessageColor +
      ", emptySecondaryMessageColor=" + emptySecondaryMessageColor + ")"
  }
}
