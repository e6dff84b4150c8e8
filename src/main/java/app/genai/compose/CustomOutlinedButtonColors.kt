/*
 * Pairs an outlined button's content and stroke colors with hand-written value semantics:
 * instances are equal when both colors match, hashCode is 31 * contentColor hash + strokeColor
 * hash, and toString prints both under a Z-prefixed name.
 */
package app.genai.compose

import androidx.compose.ui.graphics.Color

public class CustomOutlinedButtonColors(
  contentColor: Color,
  strokeColor: Color,
) {
  public val contentColor: Color
  public val strokeColor: Color
  init {
    this.contentColor = contentColor
    this.strokeColor = strokeColor
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // Only an exact CustomOutlinedButtonColors can match, since the class is final.
    if (other !is CustomOutlinedButtonColors) {
      return false
    }
    if (this.contentColor != other.contentColor) {
      return false
    }
    if (this.strokeColor != other.strokeColor) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    var result = this.contentColor.hashCode()
    result = 31 * result + this.strokeColor.hashCode()
    return result
  }

  override fun toString(): String {
    var result = "ZCustomOutlinedButtonColors("
    result += "contentColor=" + this.contentColor + ", "
    result += "strokeColor=" + this.strokeColor + ")"
    return result
  }
}
