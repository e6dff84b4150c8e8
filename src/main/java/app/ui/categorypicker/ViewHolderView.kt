package app.ui.categorypicker

import android.view.View
import app.ui.components.UiModel

/** A view that a list row holds and binds models to. */
interface ViewHolderView {
    fun getView(): View

    fun bind(model: UiModel)
}
