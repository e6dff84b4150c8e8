package app.genai.compose

import androidx.compose.ui.layout.v_2
import b1.e2_2
import g3.s_2

internal class SizeTracker(
    private val size: e2_2<Any>,
) : (v_2) -> Unit {
    /**
     * Each call overwrites size, so only the most recent coordinates are kept.
     */
    override fun invoke(coordinates: v_2) {
        size.value = s_2.f(coordinates.b())
    }
}
