/*
 * Icon view that binds a ClickableIconUiModel. It draws the inner icon model through the base
 * class and runs the model's action on each click.
 */
package app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ClickableIconView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseIconView(context, attrs, defStyleAttr) {

    data class ClickableIconUiModel(
        val iconUiModel: IconUiModel,
        val action: () -> Unit
    ) : UiModel()

    override fun getView(): View = this

    /**
     * Any other model is ignored, even a plain icon model, since super is only called for the
     * inner model.
     */
    override fun bindModel(model: UiModel) {
        when (model) {
            is ClickableIconUiModel -> {
                super.bindModel(model.iconUiModel)

                // Each bind replaces the previous listener, so only the latest model's action
                // runs.
                setOnClickListener { invokeAction(model,it) }
            }
        }
    }
    private fun invokeAction(model: UiModel, view: View) {
        when (model) {
            is ClickableIconUiModel -> model.action()
            else -> {}
        }
    }
}
