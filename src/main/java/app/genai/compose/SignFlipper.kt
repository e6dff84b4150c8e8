/*
 * Returns value unchanged when animationScope.c() is true and negated when it is false; for
 * example, 5 stays 5 or becomes -5.
 */
package app.genai.compose

import q.f_2

internal class SignFlipper(
    private val animationScope: f_2,
) : (Int) -> Int {
    override fun invoke(value: Int): Int {
        val isForward = animationScope.c() as Boolean
        val direction = !isForward
        return if (direction) -value else value
    }
}
