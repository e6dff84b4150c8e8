package activities.list.compose

import z1.f_2

internal class DrawBehindColorAlt(private val color: Long) : Function1<f_2, Unit> {
    override fun invoke(drawScope: f_2) = with(drawScope) {
        // Same call as DrawBehindColor; only the captured color differs between them.
        f_2.T0(this, color, 0F, 0L, 0F, null, null, 0, 126, null)
    }
}
