package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.w_2

/**
 * An object suffices because nothing is captured; both calls target this.f(), not another item.
 */
internal object ConstrainParentBounds : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        d0_2.b(this.e(), this.f().c(), 0F, 0F, 6, null)
        w_2.a(this.c(), this.f().b(), 0F, 0F, 6, null)
    }
}
