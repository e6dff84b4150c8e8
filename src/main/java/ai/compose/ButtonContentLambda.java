/*
 * Renders a single Text showing the R.string.generate string in the theme's button-text style, as
 * a two-argument function that a composer can call. invoke unboxes the composer and the change
 * mask, passes them to render and returns Unit. render either draws the text, wrapped in trace
 * start and end calls when tracing is active, or skips to the group end.
 */
package ai.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.ui.text.TextStyle;

import com.zoho.generativeai.R;

import composition.Composer;
import composition.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import res.StringResources;

import theme.flux.FluxComposeTheme;
import theme.FluxTextStyle;

final class ButtonContentLambda implements Function2 {
   public static final ButtonContentLambda INSTANCE = new ButtonContentLambda();

   ButtonContentLambda() {
   }

   public final void render(Composer composer, int changed) {
      // Drawing is skipped only when the low two bits of changed equal 2 and the composer reports
      // skipping; any other combination draws again.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1789274760, changed, -1, "com.zoho.support.ai.view.ComposableSingletons$GenerateContentActivityKt.lambda$1789274760.<anonymous> (GenerateContentActivity.kt:301)");
         }

         TextStyle style = FluxTextStyle.textStyle(FluxComposeTheme.currentTypographies(composer, 0).getButtonText(), composer, 0);
         TextKt.Text(StringResources.getString(R.string.generate, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65534);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.render((Composer) composer, ((Number) changed).intValue());
      return Unit.INSTANCE;
   }
}
