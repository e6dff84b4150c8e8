/*
 * Draws a menu item's displayLabel as text, styled by FluxComposeTheme's body typography passed
 * through resolveTextStyle and colored with the current theme's text color. The draw is skipped
 * when the change bits and composer.h() allow it, and otherwise runs between optional trace
 * markers.
 */
package articles.composable

import androidx.compose.material3.c3_2
import activities.list.compose.resolveTextStyle
import theme.flux.FluxComposeTheme
import b1.b0_2
import b1.q_2

private class MenuItemLabel(
    private val menuItem: MenuItemData
) : Function2<q_2, Int, Unit> {
    override fun invoke(composer: q_2, changed: Int) {
        drawMenuItemLabel(composer, changed)
    }

    private fun drawMenuItemLabel(composer: q_2, changed: Int) {
        // The low two bits of changed must be binary 10 and composer.h() true to skip: changed 6
        // (110) gives 2 and can skip, while changed 7 gives 3 and always draws.
        if (changed and 3 == 2 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(-881138022, changed, -1,
                "com.zoho.support.articles.view.composable.ArticleFeedbackMenu.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FeedbackComposables.kt:423)")
        }
        val text = menuItem.displayLabel
        val typographies = FluxComposeTheme.currentTypographies(composer, 0)
        val textStyle = resolveTextStyle(typographies.bodyStyle, composer, 0)
        c3_2.b(text,
            null,
            FluxComposeTheme.currentTheme(composer, 0).textColor,
            0,
            null,
            null,
            null,
            0,
            null,
            null,
            0,
            0,
            false,
            0,
            0,
            null,
            textStyle,
            composer,
            0,
            0,
            65530)
        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
