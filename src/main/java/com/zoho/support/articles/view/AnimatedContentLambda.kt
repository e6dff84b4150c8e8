/*
 * Renders the detail body for one ListMode value, given an animation scope, the mode, a composer
 * and a marker. Grid mode emits a full-size node painted with the theme background, whose child is
 * a progress indicator coloured with progressColor. Compact mode builds an ArticleWebview only
 * when the composer has nothing yet, reads the view model's refreshing flag and a refresh
 * callback, and passes them to z0.d_2.d with PullToRefreshContentLambda and WebViewItem as
 * content. Any other mode throws.
 */
package com.zoho.support.articles.view

import android.content.Context
import android.view.ViewGroup
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.ui.node.ComposeUiNode
import app.articles2.ArticleCategoryViewModel
import app.articles2.ListMode
import b1.b0_2
import b1.o5_2
import b1.q_2
import com.zoho.support.articles.view.article_data_display.ArticleWebview
import app.runtime.z_2
import q.d_2
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import t.j_2
import theme.flux.FluxComposeTheme
import z.x2_2
import kotlin.Unit
import kotlin.jvm.functions.Function4
import kotlin.reflect.KFunction

internal class AnimatedContentLambda(
    private val activity: ArticleDetailActivity,
    private val context: Context
) : Function4<d_2, ListMode, q_2, Int, Unit> {

    override fun invoke(animationScope: d_2, listMode: ListMode, composer: q_2, marker: Int) {

        // The b0_2.n call here and the b0_2.m call at the end are both gated on b0_2.j(). The key
        // -365262882 is the same one ArticleDetailScaffoldContent passes to z_2.e when it wraps
        // this class.
        if (b0_2.j()) {
            b0_2.n(
                /* key = */ -365262882,
                /* dirty1 = */ marker,
                /* dirty2 = */ -1,
                /* info = */ "com.zoho.support.articles.view.ArticleDetailActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArticleDetailActivity.kt:400)"
            )
        }

        // Grid and Compact each open with composer.V under their own key and close with
        // composer.P. The else branch does the same before throwing NoWhenBranchMatchedException,
        // so a third ListMode value fails here instead of rendering nothing.
        if (listMode == ListMode.Grid) {
            composer.V(1900719307)

            // Progress indicator centred in a full-size box
            val modifierCompanion = m_2.a_5
            val boxModifier = j_2.d(
                x2_2.f(modifierCompanion, 0.0f, 1, null),
                FluxComposeTheme.colors(composer, 0).background,
                null,
                2,
                null
            )
            val alignmentCompanion = e_2.a
            val measurePolicy = z.m_2.i(alignmentCompanion.o(), false)
            val compositeKeyHash = b1.m_2.b(composer, 0).hashCode()
            val localMap = composer.r()
            val materializedModifier = k_2.e(composer, boxModifier)
            val nodeCompanion = ComposeUiNode.q0
            val factory = nodeCompanion.b()
            if (composer.i() == null) {
                b1.m_2.d()
            }
            // The indicator is called between composer.J() and composer.w(), after measurePolicy,
            // localMap, compositeKeyHash and materializedModifier have been passed to the updater.
            // When composer.e() is true, factory goes to composer.L; otherwise composer.t() is
            // called.
            composer.J()
            if (composer.e()) {
                composer.L(factory)
            } else {
                composer.t()
            }
            val updater = o5_2.c(composer)
            o5_2.i(updater, measurePolicy, nodeCompanion.d())
            o5_2.i(updater, localMap, nodeCompanion.f())
            o5_2.d(updater, compositeKeyHash, nodeCompanion.c())
            o5_2.g(updater, nodeCompanion.a())
            o5_2.i(updater, materializedModifier, nodeCompanion.e())
            // The indicator is aligned with alignmentCompanion.e() and takes progressColor, while
            // its parent uses background, so both colours come from FluxComposeTheme.
            ProgressIndicatorKt.b(
                z.s_2.a.c(modifierCompanion, alignmentCompanion.e()),
                FluxComposeTheme.colors(composer, 0).progressColor,
                0.0f,
                0L,
                0,
                composer,
                0,
                28
            )
            composer.w()

            composer.P()
        } else if (listMode == ListMode.Compact) {
            composer.V(1901745593)

            var rememberedValue: Any? = null
            composer.V(1849434622)
            val currentContext: Context = context
            rememberedValue = composer.E()

            // A new ArticleWebview is built only when composer.E() returns q_2.a.a(). Unlike the
            // G(activity) check below, context is not compared here, so a changed context alone
            // does not lead to a new view in this branch.
            if (rememberedValue == q_2.a.a()) {
                rememberedValue = ArticleWebview(currentContext).apply {
                    // Width -1 and height -2 are ViewGroup.LayoutParams.MATCH_PARENT and
                    // WRAP_CONTENT, so the view spans the parent's width and its height follows
                    // its content.
                    this.layoutParams = ViewGroup.LayoutParams(-1, -2)
                }
                composer.u(rememberedValue)
            }

            val webView = rememberedValue as ArticleWebview
            composer.P()

            val pullToRefreshState = z0.d_2.r(composer, 0)
            val modifier = x2_2.h(m_2.a_5, 0.0f, 1, null)

            val articleViewModel: ArticleCategoryViewModel = activity.viewModel
            // The flag is read during composition and passed by value, so z0.d_2.d gets
            // refreshingState as it is during this pass.
            val isRefreshing = articleViewModel.refreshingState.value as Boolean

            composer.V(5004770)
            val changed = composer.G(activity)
            var rememberedCallback = composer.E()
            // The callback is rebuilt when composer.G(activity) reports true or when E() returns
            // q_2.a.a(), so a new activity gets a new RefreshArticleRef.
            if (changed || rememberedCallback == q_2.a.a()) {
                rememberedCallback = RefreshArticleRef(activity)
                composer.u(rememberedCallback)
            }
            val refreshCallback = rememberedCallback as KFunction<*>
            composer.P()

            // The second content lambda uses key 324735747, the same key WebViewItem passes to its
            // own b0_2.n call, and it receives webView together with activity and context.
            z0.d_2.d(
				isRefreshing,
				refreshCallback as Function0<Unit>,
				modifier,
				pullToRefreshState,
				null,
				z_2.e(1015639716, true, PullToRefreshContentLambda(activity, pullToRefreshState), composer, 54),
				z_2.e(324735747, true, WebViewItem(activity, webView, context), composer, 54),
				composer,
				1769856,
				16
			)

            composer.P()
        } else {
            composer.V(1169702964)
            composer.P()
            throw NoWhenBranchMatchedException()
        }

        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
