package activities.list.compose

import z1.f_2

internal class DrawBehindColorB(private val color: Long) : Function1<f_2, Unit> {
    override fun invoke(drawScope: f_2) = with(drawScope) {
        // Identical to DrawBehindColor and DrawBehindColorAlt apart from the class name.
        f_2.T0(this, color, 0F, 0L, 0F, null, null, 0, 126, null)
    }
}
