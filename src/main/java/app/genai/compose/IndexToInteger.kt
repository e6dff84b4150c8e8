/*
 * Identity function on Int: invoke returns its argument unchanged, so 3 gives 3.
 */
package app.genai.compose

class IndexToInteger : Function1<Int, Int> {
    override fun invoke(value: Int): Int {
        return value
    }
}
