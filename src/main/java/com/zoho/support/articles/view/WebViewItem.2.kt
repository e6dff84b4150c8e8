/*
 * Composes the scrolling body of the detail page inside the pull-to-refresh area. It builds a
 * content lambda and passes it to e_2.e with a full-size, theme-background modifier, reusing that
 * lambda unless activity, webview or context report a change. Each time it runs, the lambda reads
 * the article from the view model's categoryState. It then adds blocks in a fixed order: article
 * item, related articles, keyed web content, description, vote buttons and metadata, several of
 * them depending on the article.
 */
package com.zoho.support.articles.view

import android.content.Context
import permissions.AccessContext
import app.article3.Article
import app.articles2.ArticleCategoryViewModel
import b0.e_2
import b0.q0_2
import b1.b0_2
import b1.q_2
import com.zoho.support.articles.view.article_data_display.ArticleWebview
import app.runtime.z_2
import app.ui.m_2
import t.j_2
import theme.flux.FluxComposeTheme
import z.r_2
import z.x2_2
import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class WebViewItem(
    private val activity: ArticleDetailActivity,
    private val webview: ArticleWebview,
    private val context: Context,
) : Function3<r_2, q_2, Int, Unit> {

    override fun invoke(pullToRefreshBoxScope: r_2, composer: q_2, marker: Int) {
        // This is the same early exit as in ArticleDetailScaffoldContent: when the masked marker
        // equals 16 and composer.h() is true, only composer.M() runs.
        if ((marker and 0x11) == 16 && composer.h()) {
            composer.M()
            return
        }

        // Key 324735747 is the one AnimatedContentLambda passes to z_2.e when it wraps this class
        // for z0.d_2.d.
        if (b0_2.j()) {
            b0_2.n(
                /* key = */ 324735747,
                /* dirty1 = */ marker,
                /* dirty2 = */ -1,
                /* info = */ "com.zoho.support.articles.view.ArticleDetailActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArticleDetailActivity.kt:438)"
            )
        }

        // The article is read inside the lambda rather than during composition, so each run uses
        // categoryState's value at that moment. A null article drops the article, description and
        // vote blocks, but related articles, content and metadata are still added, with metadata
        // receiving null.
        val content = { scope: q0_2 ->
            val articleViewModel: ArticleCategoryViewModel = activity.viewModel
            val article: Article? = articleViewModel.categoryState.value as Article?

            if (article != null) {
                // Apart from this one, only the web content block gets a key. cacheKey is
                // "content_<id>_<locale>": id 42 with locale "en" gives "content_42_en", and a
                // null article gives "content_null_null", so a different article or locale gives
                // that block a new key.
                q0_2.b(
                    scope,
                    /* key = */ null,
                    /* contentType = */ null,
                    z_2.c(
                        1917202217,
                        true,
                        ArticleItemContentLambda(article, activity)
                    ),
                    3,
                    null
                )
            }

            q0_2.b(
                scope,
                /* key = */ null,
                /* contentType = */ null,
                z_2.c(
                    714588568,
                    true,
                    RelatedArticlesItem(activity)
                ),
                3,
                null
            )

            val articleId: Long? = article?.id
            val locale: String? = article?.locale
            val cacheKey = "content_${articleId}_$locale"
            q0_2.b(
                scope,
                /* key = */ cacheKey,
                /* contentType = */ null,
                z_2.c(
                    1079002895,
                    true,
                    ArticleContentItem(webview, context, activity)
                ),
                2,
                null
            )

            if (article != null) {
                // The description is added only when the article exists and tags is non-null and
                // non-empty. An empty list adds nothing.
                val tags: List<*>? = article.tags
                if (tags != null) {
                    if (tags.isNotEmpty()) {
                        q0_2.b(
                            scope,
                            /* key = */ null,
                            /* contentType = */ null,
                            z_2.c(
                                -1375991757,
                                true,
                                ArticleDescriptionItem(article)
                            ),
                            3,
                            null
                        )
                    }
                }
            }

            val status: String? = article?.status

            // Voting is offered only on published articles, unless the access context restricts it
            if (status == "Published") {
                // translation is read from the activity on each run. Only a non-null value whose
                // isRestricted() is true hides the buttons, and status must equal "Published"
                // exactly, including case.
                val translation: AccessContext? = activity.translation

				val isVoteBtnEnabled = when {
					translation == null -> { true }
					translation.isRestricted() -> { false }
					else -> { true }
				}

                if (isVoteBtnEnabled) {
                    q0_2.b(
                        scope,
                        /* key = */ null,
                        /* contentType = */ null,
                        z_2.c(2076005098, true, VoteButtonsItem(article, activity)),
                        3,
                        null
                    )
                }
            }

            q0_2.b(
                scope,
                /* key = */ null,
                /* contentType = */ null,
                z_2.c(
                    1267945168,
                    true, ArticleMetadataItem(article, activity)),
                3,
                null
            )
        }

        // This uses the same theme background colour as the container built in
        // ArticleDetailScaffoldContent.
        val modifier = x2_2.f(
            j_2.d(
                m_2.a_5,
                FluxComposeTheme.colors(composer, 0).background,
                null,
                2,
                null
            ),
            0.0f,
            1,
            null
        )

        composer.V(-1746271574)
        // The three G calls are joined with or rather than ||, so each one is evaluated every
        // time. The content lambda is passed to composer.u when any of them reports true or when
        // E() yields q_2.a.a().
        val changed = composer.G(activity) or composer.G(webview) or composer.G(context)
        var rememberedValue = composer.E()
        if (changed || rememberedValue == q_2.a.a()) {
            rememberedValue = content
            composer.u(rememberedValue)
        }
        val function = rememberedValue as Function1<q0_2, Unit>
        composer.P()

        // Only modifier and the memoised content lambda are supplied here. The remaining arguments
        // are null or false, followed by the fixed flags.
        e_2.e(
            modifier,
            null,
            null,
            false,
            null,
            null,
            null,
            false,
            null,
            function,
            composer,
            0,
            510
        )

        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
