/*
 * Renders the content-generation placeholder string as a Text in the theme's placeholder style,
 * coloured with the theme's secondary text colour. invoke casts its two arguments to a composer
 * and an int change mask, calls render and returns Unit. render draws the text between optional
 * trace start and end calls, or skips to the group end.
 */
package ai.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.ui.text.TextStyle;

import com.zoho.support.R;

import composition.Composer;
import composition.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import res.StringResources;

import theme.flux.FluxComposeTheme;
import theme.FluxTextStyle;

final class PlaceholderContentLambda implements Function2 {
   public static final PlaceholderContentLambda INSTANCE = new PlaceholderContentLambda();

   PlaceholderContentLambda() {
   }

   public final void render(Composer composer, int changed) {
      // The text is drawn again unless the low two bits of changed are 2 while the composer is
      // skipping; that case just jumps past the group.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(365376849, changed, -1, "com.zoho.support.ai.view.ComposableSingletons$GenerateContentActivityKt.lambda$365376849.<anonymous> (GenerateContentActivity.kt:284)");
         }

         String text = StringResources.getString(R.string.generative_ai_content_generation_placeholder, composer, 0);
         TextStyle style = FluxTextStyle.textStyle(FluxComposeTheme.currentTypographies(composer, 0).getPlaceholderText(), composer, 0);
         TextKt.Text(text, null, FluxComposeTheme.currentTheme(composer, 0).getTextSecondary(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530);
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
