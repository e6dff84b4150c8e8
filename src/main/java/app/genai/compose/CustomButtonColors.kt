/*
 * Holds a button's container and content colors for its enabled and disabled states, with
 * hand-written value semantics: equals and hashCode both use all four colors, so equal instances
 * hash alike, and toString lists them.
 */
package app.genai.compose

import androidx.compose.ui.graphics.Color

public class CustomButtonColors(
  containerColor: Color,
  contentColor: Color,
  disabledContainerColor: Color,
  disabledContentColor: Color,
) {
  public val containerColor: Color
  public val contentColor: Color
  public val disabledContainerColor: Color
  public val disabledContentColor: Color
  init {
    this.containerColor = containerColor
    this.contentColor = contentColor
    this.disabledContainerColor = disabledContainerColor
    this.disabledContentColor = disabledContentColor
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // Kotlin classes are final by default, so this check accepts only CustomButtonColors itself.
    if (other !is CustomButtonColors) {
      return false
    }
    if (this.containerColor != other.containerColor) {
      return false
    }
    if (this.contentColor != other.contentColor) {
      return false
    }
    if (this.disabledContainerColor != other.disabledContainerColor) {
      return false
    }
    if (this.disabledContentColor != other.disabledContentColor) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // Folds the hashes in declaration order with multiplier 31: with hashes a, b, c and d the
    // result is ((31a + b) * 31 + c) * 31 + d, and any overflow wraps silently in Int.
    var result = this.containerColor.hashCode()
    result = 31 * result + this.contentColor.hashCode()
    result = 31*result + this.disabledContainerColor.hashCode()
    result = 31*result + this.disabledContentColor.hashCode()
    return result
  }

  override fun toString(): String {
    var result = "ZCustomButtonColors("
    result += "containerColor=" + this.containerColor + ", "
    result += "contentColor=" + this.contentColor + ", "
    result += "disabledContainerColor=" + this.disabledContainerColor + ", "
    result += "disabledContentColor=" + this.disabledContentColor + ")"
    return result
  }
}
