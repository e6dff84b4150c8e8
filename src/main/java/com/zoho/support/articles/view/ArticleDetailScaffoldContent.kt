/*
 * Builds the animated container for the article detail screen. It derives a modifier from the
 * theme background plus p3_2 and o3_2 values, reads the current ListMode through
 * ArticleDetailContent.getContentState, and passes that mode, a transition factory and an
 * AnimatedContentLambda body to b_2.a. The factory ignores its argument and returns the same
 * pairing of s_2.o and s_2.q for every change of mode.
 */
package com.zoho.support.articles.view

import android.content.Context
import app.articles2.ListMode
import b1.b0_2
import b1.i5_2
import b1.q_2
import app.runtime.z_2
import q.b_2
import q.f_2
import q.o_2
import q.s_2
import app.ui.m_2
import t.j_2
import theme.flux.FluxComposeTheme
import z.k2_2
import z.l3_2
import z.o3_2
import z.p3_2
import z.w3_2
import z.x3_2
import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ArticleDetailScaffoldContent(
    private val contentState: i5_2<ListMode>,
    private val activity: ArticleDetailActivity,
    private val context: Context
) : Function3<k2_2, q_2, Int, Unit> {

    override fun invoke(updateTransition: k2_2, composer: q_2, changed: Int) {
        // When (changed and 0x11) equals 16 and composer.h() is true, only composer.M() runs, and
        // the b0_2 calls below are skipped as well.
        if ((changed and 0x11) == 16 && composer.h()) {
            composer.M()
            return
        }

        if (b0_2.j()) {
            b0_2.n(
                -2147026057,
                changed,
                -1,
                "com.zoho.support.articles.view.ArticleDetailActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (ArticleDetailActivity.kt:388)"
            )
        }

        val contentModifier = p3_2.b(
            j_2.d(
				m_2.a_5,
                FluxComposeTheme.colors(composer, 0).background,
				null,
				2,
				null
			),
            o3_2.h(
                o3_2.i(
                    x3_2.f(l3_2.a, composer, 6),
                    x3_2.b(l3_2.a, composer, 6)
                ),
                w3_2.a.f()
            )
        )

        // getValue is the first value b_2.a receives. AnimatedContentLambda, passed to the same
        // call, branches on a ListMode argument.
        val getValue = ArticleDetailContent.getContentState(contentState)

        composer.V(1849434622)

        var rememberedAnimationTransitionFactory: Any? = null
        val currentComposer: q_2 = composer
        rememberedAnimationTransitionFactory = currentComposer.E()

        // The factory captures nothing, so it is built only when E() returns q_2.a.a(). No change
        // check exists that would rebuild it.
        if (rememberedAnimationTransitionFactory == q_2.a.a()) {
            val factory: Function1<f_2, o_2>
            factory = { _: f_2 ->
                b_2.f(
                    s_2.o(null, 0.0f, 3, null),
                    s_2.q(null, 0.0f, 3, null)
                )
            }
            rememberedAnimationTransitionFactory = factory
            composer.u(rememberedAnimationTransitionFactory)
        }

        val getValue_ = rememberedAnimationTransitionFactory as Function1<f_2, o_2>

        composer.P()

        // The body is wrapped by z_2.e with key -365262882, which matches the key
        // AnimatedContentLambda passes to b0_2.n.
        b_2.a(
            getValue,
            contentModifier,
            getValue_,
            null,
            null,
            null,
            z_2.e(-365262882, true, AnimatedContentLambda(activity, context), composer, 54),
            composer,
            1573248,
            56
        )

        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
