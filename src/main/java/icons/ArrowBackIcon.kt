/*
 * Builds the 24×24 auto-mirrored back-arrow vector once and keeps it in the object, so later calls
 * return the same ImageVector.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.Dp

public object ArrowBackIcon {
    // Built on first access and cached afterwards
    private var icon: ImageVector? = null

    @JvmStatic
    fun getArrowBack(filled: Icons.AutoMirrored.Filled): ImageVector {
        if (icon != null) return icon!!

        // With autoMirror = true, the icon flips horizontally in right-to-left layouts.
        val builder = ImageVector.Builder(
            name = "AutoMirrored.Filled.ArrowBack",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = true
        )

        val fillBrush = SolidColor(Color.Black)
        val fillType = DefaultFillType

        // Because stroke is null, only the black fill is drawn and the stroke settings have no
        // visible effect.
        builder.addPath(
            pathData = PathBuilder().apply {
                // The outline runs from (20,11) left to (7.83,11), up to (13.42,5.41) and (12,4),
                // down to the tip at (4,12), then to (12,20) and (13.41,18.59). It goes back to
                // (7.83,13), right to (20,13), and up 2 to close the shaft.
                moveTo(20.0f, 11.0f)
                horizontalLineTo(7.83f)
                lineToRelative(5.59f, -5.59f)
                lineTo(12.0f, 4.0f)
                lineToRelative(-8.0f, 8.0f)
                lineToRelative(8.0f, 8.0f)
                lineToRelative(1.41f, -1.41f)
                lineTo(7.83f, 13.0f)
                horizontalLineTo(20.0f)
                verticalLineToRelative(-2.0f)
                close()
            }.nodes,
            name = "",
            fill = fillBrush,
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 1.0f,
            pathFillType = fillType
        )

        icon = builder.build()
        return icon!!
    }

}
