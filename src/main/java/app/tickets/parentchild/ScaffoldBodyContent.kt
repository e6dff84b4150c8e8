/*
 * Fills the floating action button slot. content builds a position provider and a tooltip state.
 * It passes them to f3_2.a, together with the associateTooltip singleton and a wrapped
 * AssociateFabContent. AssociateFabContent emits nothing when visible is false. Otherwise it
 * builds a 56f, test-tagged button with theme colours and zero elevation. A click maps the current
 * ParentChildState to a ParentChildAssociation, passes it to onClick and then tracks analytics
 * event 2309. The click handler is stored and rebuilt only when onClick or state is reported as
 * changed.
 */
package app.tickets.parentchild

import androidx.compose.material3.e3_2
import androidx.compose.material3.f3_2
import androidx.compose.material3.s0_2
import androidx.compose.material3.v0_2
import androidx.compose.ui.platform.testTag
import app.analytics.Analytics
import theme.flux.FluxComposeTheme
import b1.b0_2
import b1.q_2
import g3.i_2
import app.runtime.z_2
import app.ui.m_2
import z.x2_2

/** Floating action button slot: a tooltip box around the associate button. */
internal class ScaffoldBodyContent(
    private val showFab: Boolean,
    private val onFabClick: (ParentChildAssociation) -> Unit,
    private val state: ParentChildState
) : Function2<q_2, Int, Unit> {
    fun content(
        composer: q_2,
        changed: Int
    ) {
        // For example, changed = 2 gives (2 and 3) == 2. If composer.h() is also true,
        // composer.M() runs and nothing is emitted.
        if ((changed and 3) == 2 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(
                294416267, changed, -1,
                "com.example.support.tickets.view.ParentChildTicketListingContent.<anonymous>.<anonymous> (ParentChildTicketComposables.kt:472)"
            )
        }
        val positionProvider = e3_2.a.d(0.0f, composer, e3_2.c shl 3, 1)
        val tooltipState = f3_2.h(false, false, null, composer, 0, 7)
        // A new AssociateFabContent is built on every call to content and handed to z_2.e under
        // 1299689190, the same key its own trace uses.
        f3_2.a(
            positionProvider,
            ParentChildComposableSingletons.associateTooltip,
            tooltipState,
            null,
            false,
            false,
            z_2.e(1299689190, true, AssociateFabContent(showFab, onFabClick, state), composer, 54),
            composer,
            1572912,
            56
        )
        if (b0_2.j()) {
            b0_2.m()
        }
    }

    override fun invoke(
        p1: q_2,
        p2: Int
    ) {
        content(p1, p2)
    }

    internal class AssociateFabContent(
        private val visible: Boolean,
        private val onClick: (ParentChildAssociation) -> Unit,
        private val state: ParentChildState
    ) : Function2<q_2, Int, Unit> {
        /**
         * ParentState maps to PARENT, ChildState to CHILD and NoneState to NONE.
         */
        private fun notifyClick(onClick: (ParentChildAssociation) -> Unit, state: ParentChildState) {
            val event =
                when (state) {
                    is ParentChildState.ParentState -> ParentChildAssociation.PARENT
                    is ParentChildState.ChildState -> ParentChildAssociation.CHILD
                    is ParentChildState.NoneState -> ParentChildAssociation.NONE
                }
            // onClick runs before trackEvent, so an exception from onClick means the event is
            // never tracked.
            onClick(event)
            Analytics.trackEvent(2309)
        }

        @Suppress("UNCHECKED_CAST")
        fun content(composer: q_2, changed: Int) {
            if ((changed and 3) == 2 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    1299689190, changed, -1,
                    "com.example.support.tickets.view.ParentChildTicketListingContent.<anonymous>.<anonymous>.<anonymous> (ParentChildTicketComposables.kt:477)"
                )
            }
            // When visible is false, no button is emitted and the stored-handler group is not
            // entered.
            if (visible) {
                val modifier = x2_2.q(m_2.a_5, i_2.h(56f)).testTag("associate_ticket_fab")
                val contentColor = FluxComposeTheme.currentTheme(composer, 0).fabContentColor
                val containerColor = FluxComposeTheme.currentTheme(composer, 0).fabContainerColor
                val elevation = s0_2.a.a(i_2.h(0f), 0.0f, 0.0f, 0.0f, composer, (s0_2.c shl 12) or 6, 14)
                val shape = h0.g_2.f()
                composer.V(-1633490746)
                // or evaluates both checks, so composer.U runs for onClick and for state every
                // time.
                val clickChanged = composer.U(onClick) or composer.U(state)
                // These locals shadow the properties. The lambda therefore captures the values
                // from this pass and hands them to notifyClick as arguments.
                val onClick = this.onClick
                val state = this.state
                var onFabClick = composer.E()
                if (clickChanged || onFabClick === q_2.a.a()) {
                    onFabClick = { notifyClick(onClick, state) }
                    composer.u(onFabClick)
                }
                composer.P()
                // The stored handler is passed, not onClick itself, so the button's click goes
                // through notifyClick.
                v0_2.a(
                    onFabClick as Function0<Unit>,
                    modifier,
                    shape,
                    containerColor,
                    contentColor,
                    elevation,
                    null,
                    ParentChildComposableSingletons.fabIcon,
                    composer,
                    12582960,
                    64
                )
            }
            if (b0_2.j()) {
                b0_2.m()
            }
        }

        override fun invoke(
            p1: q_2,
            p2: Int
        ) {
            content(p1, p2)
        }
    }
}
