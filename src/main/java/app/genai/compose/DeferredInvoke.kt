/*
 * Binds one option at construction, so each call runs action(option) with that same option.
 */
package app.genai.compose

class DeferredInvoke(
    private val action: (CustomizableOptionModel) -> Unit,
    private val option: CustomizableOptionModel,
) : () -> Unit {
    override fun invoke() {
        action(option)
    }
}
