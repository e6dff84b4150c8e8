package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope

/**
 * An object suffices because nothing is captured; both calls target the parent, not another item.
 */
internal object ConstrainParentBounds : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
