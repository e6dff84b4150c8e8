package articles.composable

import z1.f_2

class DrawBehindColor(private val color: Long) : (f_2) -> Unit {
    override fun invoke(drawBehind: f_2) {
        // Only color comes from the instance; every other argument is fixed.
        f_2.T0(drawBehind, color, 0f, 0L, 0f, null, null, 0, 126, null)
    }
}
