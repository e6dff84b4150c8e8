/*
 * Builds the listing body for a given content padding. The modifier is built inside-out. x2_2.f is
 * applied to the companion, then the theme background through j_2.d, then the padding through
 * h2_2.l. Last, d_2.o takes showEmpty, listState and onRetry. A box node is emitted with this
 * modifier. Inside it, header is invoked first and RefreshComposables.RefreshIndicator second,
 * aligned at alignment.m(). invoke only forwards to content.
 */
package app.tickets.parentchild

import androidx.compose.ui.node.g_2
import app.ui.refresh.RefreshComposables
import theme.flux.FluxComposeTheme
import b1.b0_2
import b1.o5_2
import b1.q_2
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import t.j_2
import z.h2_2
import z.k2_2
import z.s_2
import z.x2_2
import z0.d_2
import z0.f_2

/** Listing body inside the scaffold padding, with pull-to-refresh and its indicator. */
internal class ListingPaddedContent(
    private val showEmpty: Boolean,
    private val listState: f_2,
    private val onRetry: Function0<Unit>,
    private val header: Function2<q_2, Int, Unit>
) : Function3<k2_2, q_2, Int, Unit> {
    fun content(
        contentPadding: k2_2,
        composer: q_2,
        changed: Int
    ) {
        var dirty = changed
        // The padding is checked only when bits 6 of changed are clear, which adds 4 or 2. For
        // example, changed = 16 with composer.U false gives dirty = 18.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.U(contentPadding)) 4 else 2)
        }
        // With dirty = 18, (dirty and 0x13) is 18. If composer.h() is also true, nothing is
        // emitted and composer.M() is called instead.
        if ((dirty and 0x13) == 18 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(
                660295763, dirty, -1,
                "com.example.support.tickets.view.ParentChildTicketListingContent.<anonymous>.<anonymous> (ParentChildTicketComposables.kt:505)"
            )
        }
        val alignment = e_2.a
        val contentAlignment = alignment.m()
        val modifierCompanion = m_2.a_5
        val modifier = d_2.o(
            h2_2.l(
                j_2.d(
                    x2_2.f(modifierCompanion, 0.0f, 1, null),
                    FluxComposeTheme.currentTheme(composer, 0).backgroundColor,
                    null,
                    2,
                    null
                ),
                contentPadding
            ),
            showEmpty,
            listState,
            false,
            0.0f,
            onRetry,
            12,
            null
        )
        val boxPolicy = z.m_2.i(contentAlignment, false)
        val boxHash = b1.m_2.b(composer, 0).hashCode()
        val boxLocals = composer.r()
        val boxModifier = k_2.e(composer, modifier)
        val nodeFactory = g_2.q0
        val boxConstructor = nodeFactory.b()
        // b1.m_2.d() is called when composer.i() is null, before the node is opened with
        // composer.J().
        if (composer.i() == null) {
            b1.m_2.d()
        }
        composer.J()
        // composer.e() chooses between composer.L(boxConstructor) and composer.t() for this node.
        if (composer.e()) {
            composer.L(boxConstructor)
        } else {
            composer.t()
        }
        val boxUpdater = o5_2.c(composer)
        // The updater receives the policy, locals, hash, the nodeFactory.a() entry and the
        // modifier, in this order, each through its own nodeFactory setter.
        o5_2.i(boxUpdater, boxPolicy, nodeFactory.d())
        o5_2.i(boxUpdater, boxLocals, nodeFactory.f())
        o5_2.d(boxUpdater, boxHash, nodeFactory.c())
        o5_2.g(boxUpdater, nodeFactory.a())
        o5_2.i(boxUpdater, boxModifier, nodeFactory.e())
        val boxScope = s_2.a
        // header and the indicator are both emitted between composer.J() and composer.w(), so they
        // belong to the same box.
        header.invoke(
            composer,
            0
        )
        RefreshComposables.RefreshIndicator(
            listState,
            showEmpty,
            boxScope.c(modifierCompanion, alignment.m()),
            composer,
            0
        )
        // Closes the node opened at composer.J(); the optional trace end follows it.
        composer.w()
        if (b0_2.j()) {
            b0_2.m()
        }
    }

    override fun invoke(
        p1: k2_2,
        p2: q_2,
        p3: Int
    ) {
        content(
            p1,
            p2,
            p3
        )
    }
}
