/*
 * Holds nine ready-built UI lambdas for the article insights screens, each exposed as a public
 * field. Every field is built once, when the object first initializes, by passing its numeric key,
 * false and a private stateless Function object to z_2.c. Each Function object runs the same
 * sequence: adjust the changed bits, possibly return early after composer.M(), open a b0_2 trace
 * when b0_2.j() is true, emit its content, then close the trace. MetricsTextLambda and
 * ResetButtonLambda also build a container inline, opened by composer.J() and closed by
 * composer.w() with five updater writes in between.
 */
package articles.composable

import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.material3.c3_2
import androidx.compose.material3.k2_2
import androidx.compose.material3.o2_2
import androidx.compose.material3.z0_2
import androidx.compose.ui.node.g_2
import b0.f_2
import b1.b0_2
import b1.o5_2
import b1.q_2
import app.painter.c_2
import app.customers.list3.CustomerComponents
import g3.i_2
import app.runtime.z_2
import app.article3.InteractedUserBase
import app.article3.InteractedUserListHeader
import p2.d_2
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import picklist.composables.SelectionComposables
import styles.TextStyles
import t.j_2
import theme.flux.FluxComposeTheme
import theme.TextStyleResolver
import x1.t1_2
import z.a3_2
import z.h2_2
import z.u2_2
import z.v2_2
import z.x2_2

/**
 * Each field's number in its name is the same key passed to z_2.c and to b0_2.n inside the
 * matching Function object, so the three stay in step if one is renamed or re-keyed.
 */
object InsightsComposableSingletons {

    /**
     * Takes only the composer and the changed bits, so it can be used where content needs no
     * receiver; it renders the metrics footer bar.
     */
    val `lambda$-1428411941`: Function2<q_2, Int, Unit> = z_2.c(
            -1428411941,
            false,
            MetricsFooterLambda,
        )

    /**
     * The extra f_2 receiver is accepted but never read by MetricsTextLambda.
     */
    val `lambda$-288740304`: Function3<f_2, q_2, Int, Unit> =
        z_2.c(
            -288740304,
            false,
            MetricsTextLambda,
        )

    /**
     * Here the first parameter is real data (k2_2) that DataTabLambda forwards, unlike the
     * receiver-only Function3 fields.
     */
    val `lambda$-459663531`: Function3<k2_2, q_2, Int, Unit> =
        z_2.c(
            -459663531,
            false,
            DataTabLambda,
        )

    val `lambda$-779403723`: Function2<q_2, Int, Unit> = z_2.c(
            -779403723,
            false,
            ResetTextLambda,
        )

    val `lambda$1036100497`: Function3<u2_2, q_2, Int, Unit> = z_2.c(
            1036100497,
            false,
            ResetButtonLambda,
        )

    val `lambda$1080641831`: Function3<f_2, q_2, Int, Unit> =
        z_2.c(
            1080641831,
            false,
            SpacerLambda,
        )

    /**
     * Receives each InteractedUserBase model; only header models produce output.
     */
    val `lambda$2057181569`: Function3<InteractedUserBase, q_2, Int, Unit> =
        z_2.c(
            2057181569,
            false,
            ModelRowLambda,
        )

    val `lambda$792836708`: Function2<q_2, Int, Unit> = z_2.c(
            792836708,
            false,
            EmptyStateLambda,
        )

    val `lambda$897667845`: Function2<q_2, Int, Unit> = z_2.c(
            897667845,
            false,
            ToggleLambda,
        )

    /**
     * Forwards its k2_2 argument to o2_2.d together with two fixed colours, so it is the only
     * lambda here whose output depends on an input value besides the composer.
     */
    private object DataTabLambda : Function3<k2_2, q_2, Int, Unit> {
        override fun invoke(data: k2_2, composer: q_2, changed: Int) {
            var dirty = changed
            // The low bits 6 being zero means the caller gave no stability info for data, so it is
            // filled in: 4 when composer.U(data) returns true, else 2; for example, changed 0 with
            // U true gives dirty 4.
            if (dirty and 6 == 0) {
                dirty =
                        dirty or (if (composer.U(data)) 4 else 2)
            }
            // Mask 19 is bits 1, 2 and 16; the skip path needs exactly 18 (bits 2 and 16 set, bit
            // 1 clear) and composer.h() true. With dirty 4 from the line above, 4 and 19 is 4, so
            // the body always runs.
            if (dirty and 19 == 18 && composer.h()) {
                composer.M()
                return
            }
            // The b0_2.n call here is matched by b0_2.m at the end under the same b0_2.j() check,
            // so any early return must come before this point to keep the pair balanced.
            if (b0_2.j()) {
                b0_2.n(
                    -459663531, dirty, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$-459663531.<anonymous> (InsightsComposables.kt:150)"
                )
            }
            // Kotlin applies and then or left to right, so the flags are (dirty and 14) or
            // 0x36000; dirty 4 gives 0x36004, keeping only data's bits from dirty.
            o2_2.d(
                data,
                null,
                false,
                null,
                t1_2.d(4281545523L),
                t1_2.d(4293190884L),
                0L,
                0L,
                0L,
                composer, dirty and 14 or 0x36000, 462
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    private object EmptyStateLambda : Function2<q_2, Int, Unit> {
        override fun invoke(composer: q_2, changed: Int) {
            // Mask 3 covers the two low bits; only changed 2 together with composer.h() true skips
            // the body, while 0, 1 or 3 always renders.
            if (changed and 3 == 2 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    792836708, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$792836708.<anonymous> (InsightsComposables.kt:419)"
                )
            }
            // Adds no UI of its own and delegates straight to ArticleListComposables.EmptyState
            // with flags 0.
            ArticleListComposables.EmptyState(
                composer,
                0
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    private object MetricsFooterLambda : Function2<q_2, Int, Unit> {
        override fun invoke(composer: q_2, changed: Int) {
            if ((changed and 3) == 2 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    -1428411941, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$-1428411941.<anonymous> (InsightsComposables.kt:1032)"
                )
            }
            val modifier = m_2.a_5
            // The 8.dp value fills the second padding slot; the small value below fills the
            // fourth.
            val top = 8.dp
            // used both as bottom padding and as bar height
            val small = 4f
            // The nested modifier chain applies padding first, then a 26.dp value, then the small
            // value, then a 3.dp rounded shape, and finally the theme's dragHandle colour, so
            // reordering these calls changes where the padding sits relative to the sizing.
            a3_2.a(
                j_2.d(
                    u1.f_2.a(
                        x2_2.i(
                            x2_2.u(
                                h2_2.r(
                                    modifier, 0.0f,
                                    top, 0.0f, i_2.h(small), 5, null
                                ),
                                26.dp
                            ),
                            i_2.h(small)
                        ),
                        h0.g_2.c(3.dp)
                    ), FluxComposeTheme.colors(composer, 0).dragHandle(), null, 2, null
                ), composer,
                0
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    private object MetricsTextLambda : Function3<f_2, q_2, Int, Unit> {
        override fun invoke(`$this$item`: f_2, composer: q_2, changed: Int) {
            // Mask 17 is bits 1 and 16; changed 16 with composer.h() true skips, while 17 or 0
            // renders.
            if ((changed and 17) == 16 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    -288740304, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$-288740304.<anonymous> (InsightsComposables.kt:1048)"
                )
            }
            val modifier = m_2.a_5
            // The column measure policy is computed before the container opens, since it is one of
            // the five values written by the updater.
            val measurePolicy = b_2.a(
                androidx.compose.foundation.layout.a_2.a.i(),
                e_2.a.k(),
                composer, 0
            )
            val hashCode = java.lang.Long.hashCode(b1.m_2.b(composer, 0))
            val localMap = composer.r()
            val materialized = k_2.e(composer, modifier)
            val node = g_2.q0
            val function: Function0<Unit> = node.b()
            // When composer.i() returns null, b1.m_2.d() runs before the container opens.
            if (composer.i() == null) {
                b1.m_2.d()
            }
            // Opens the container that composer.w() closes before the trace ends; both texts below
            // are emitted between the two calls.
            composer.J()
            // If composer.e() is true the node factory from node.b() is handed to composer.L;
            // otherwise composer.t() is called instead.
            if (composer.e()) {
                composer.L(function)
            } else {
                composer.t()
            }
            // The five updater writes pair each value with its node accessor (d, f, c, a, e) and
            // must all happen after the branch above and before any child text.
            val updater = o5_2.c(composer)
            o5_2.i(updater, measurePolicy, node.d())
            o5_2.i(updater, localMap, node.f())
            o5_2.d(updater, hashCode, node.c())
            o5_2.g(updater, node.a())
            o5_2.i(updater, materialized, node.e())
            val columnScope = z.b0_2.a
            // eight and sixteen are converted once through i_2.h and reused by both texts, so the
            // title and the disclaimer share the same 16 inset.
            val eight = 8f
            val top = i_2.h(eight)
            val sixteen = 16f
            val titleModifier = h2_2.r(
                modifier,
                i_2.h(sixteen),
                top,
                i_2.h(sixteen),
                0.0f,
                8, null
            )
            val title = p2.g_2.c(
                com.zoho.support.R.string.choose_article_metrics,
                composer, 0
            )
            val titleStyle = TextStyleResolver.themed(
                FluxComposeTheme.typography(
                    composer,
                    0
                ).subtitle(), composer, 0
            )
            // The title uses the themed subtitle style and the textPrimary colour.
            c3_2.b(
                title,
                titleModifier,
                FluxComposeTheme.colors(composer, 0).textPrimary(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                titleStyle,
                composer,
                0, 0, 65528
            )
            val disclaimerModifier = h2_2.o(
                modifier,
                i_2.h(sixteen),
                i_2.h(eight)
            )
            val disclaimer = p2.g_2.c(
                com.zoho.support.R.string.article_metrics_reset_disclaimer,
                composer, 0
            )
            val disclaimerStyle = TextStyleResolver.themed(
                FluxComposeTheme.typography(
                    composer,
                    0
                ).caption(), composer, 0
            )
            // Differs from the title call in its caption style, its textSecondary colour and its
            // first flag value, 48 instead of 0.
            c3_2.b(
                disclaimer,
                disclaimerModifier,
                FluxComposeTheme.colors(composer, 0).textSecondary(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                disclaimerStyle,
                composer,
                48, 0, 65528
            )
            // Closes the container opened by composer.J(); leaving it out would leave the composer
            // unbalanced for whatever is emitted next.
            composer.w()
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    /**
     * Dispatches on the runtime type of the model, not on any field it holds.
     */
    private object ModelRowLambda : Function3<InteractedUserBase, q_2, Int, Unit> {
        override fun invoke(model: InteractedUserBase, composer: q_2, changed: Int) {
            var dirty = changed
            if (dirty and 6 == 0) {
                dirty =
                        dirty or (if (composer.U(model)) 4 else 2)
            }
            if (dirty and 19 == 18 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    2057181569, dirty, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$2057181569.<anonymous> (InsightsComposables.kt:726)"
                )
            }
            // Any other InteractedUserBase subtype falls through and emits nothing, leaving an
            // empty slot in the list.
            if (model is InteractedUserListHeader) {
                InsightsComposablesKt.UserListHeader(
                    model,
                    composer,
                    0
                )
            }
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    /**
     * Supplies the content of an outlined button; the u2_2 receiver is accepted but not read.
     */
    private object ResetButtonLambda : Function3<u2_2, q_2, Int, Unit> {
        override fun invoke(`$this$OutlinedButton`: u2_2, composer: q_2, changed: Int) {
            if ((changed and 17) == 16 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    1036100497, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$1036100497.<anonymous> (InsightsComposables.kt:254)"
                )
            }
            val verticalAlignment = e_2.a.i()
            val modifier = m_2.a_5
            // The flag 48 goes with the row measure policy; the rest of the container sequence
            // follows the same order as MetricsTextLambda.
            val measurePolicy = n_2.b(
                androidx.compose.foundation.layout.a_2.a.h(),
                verticalAlignment,
                composer,
                48
            )
            val hashCode = java.lang.Long.hashCode(b1.m_2.b(composer, 0))
            val localMap = composer.r()
            val materialized = k_2.e(composer, modifier)
            val node = g_2.q0
            val function: Function0<Unit> = node.b()
            if (composer.i() == null) {
                b1.m_2.d()
            }
            composer.J()
            if (composer.e()) {
                composer.L(function)
            } else {
                composer.t()
            }
            val updater = o5_2.c(composer)
            o5_2.i(updater, measurePolicy, node.d())
            o5_2.i(updater, localMap, node.f())
            o5_2.d(updater, hashCode, node.c())
            o5_2.g(updater, node.a())
            o5_2.i(updater, materialized, node.e())
            val rowScope = v2_2.a
            // The reset icon is emitted before the label inside the row, so it appears first in
            // the row's order.
            z0_2.a(
                d_2.c(
                    com.zoho.support.R.drawable.ic_reset,
                    composer, 0
                ), null,
                null, 0L,
                composer,
                c_2.g or 0x30, 12
            )
            // Only the first padding slot gets 8.dp, with mask 14 covering the other three zero
            // slots; this spaces the label from the icon.
            val textModifier = h2_2.r(
                modifier,
                8.dp,
                0.0f,
                0.0f,
                0.0f, 14, null
            )
            // The label passes null for the style and 131068 as its last flag, unlike the other
            // text calls here, which pass 65528 or 65534.
            c3_2.b(
                p2.g_2.c(
                    com.zoho.support.R.string.reset_metrics,
                    composer, 0
                ),
                textModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 48, 0, 131068
            )
            composer.w()
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    /**
     * Emits a single reset label with no modifier, for a caller that supplies its own surrounding
     * layout.
     */
    private object ResetTextLambda : Function2<q_2, Int, Unit> {
        override fun invoke(composer: q_2, changed: Int) {
            if ((changed and 3) == 2 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    -779403723, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$-779403723.<anonymous> (InsightsComposables.kt:1103)"
                )
            }
            // This style comes from TextStyles.resolve on the theme's action typography, while the
            // metrics texts use TextStyleResolver.themed.
            val style = TextStyles.resolve(FluxComposeTheme.typography(composer, 0).action(), composer, 0)
            c3_2.b(
                p2.g_2.c(
                    com.zoho.support.R.string.scribble_reset,
                    composer, 0
                ),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                style,
                composer,
                0, 0, 65534
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    /**
     * Emits a fixed-size spacer to separate list items; the f_2 receiver is unused.
     */
    private object SpacerLambda : Function3<f_2, q_2, Int, Unit> {
        override fun invoke(`$this$item`: f_2, composer: q_2, changed: Int) {
            if ((changed and 17) == 16 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    1080641831, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$1080641831.<anonymous> (InsightsComposables.kt:1080)"
                )
            }
            // The modifier chain passes m_2.a_5 through x2_2.f with 0.0f and mask 1, then x2_2.i
            // with 24.dp; flags 6 go to a3_2.a.
            a3_2.a(
                x2_2.i(
                    x2_2.f(
                        m_2.a_5,
                        0.0f,
                        1,
                        null
                    ), 24.dp
                ), composer, 6
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }

    /**
     * Renders one toggle whose state comes from CustomerComponents.rememberState.
     */
    private object ToggleLambda : Function2<q_2, Int, Unit> {
        override fun invoke(composer: q_2, changed: Int) {
            if ((changed and 3) == 2 && composer.h()) {
                composer.M()
                return
            }
            if (b0_2.j()) {
                b0_2.n(
                    897667845, changed, -1,
                    "com.example.support.articles.view.composable.ComposableSingletons\$InsightsComposablesKt.lambda\$897667845.<anonymous> (InsightsComposables.kt:722)"
                )
            }
            // The initial value false goes into rememberState with flags 6, and its result goes
            // straight into Toggle together with true, 1.0f and flags 432.
            SelectionComposables.Toggle(
                CustomerComponents.rememberState(
                    false,
                    composer,
                    6,
                    0
                ), true, 1.0f, composer,
                432, 0
            )
            if (b0_2.j()) {
                b0_2.m()
            }
        }
    }
}
