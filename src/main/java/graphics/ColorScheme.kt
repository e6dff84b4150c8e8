package graphics

import androidx.compose.ui.graphics.Color

/**
 * Boxes packed Compose colour values for Java code, which can't name Color's own boxing member
 * (its JVM name carries a hyphen); a List<Color> that Compose code reads holds boxed Colors.
 */
object ColorScheme {
    @JvmStatic
    fun listOf(vararg values: Long): List<Color> = values.map { Color(it.toULong()) }
}
