/*
 * Holds two cached composable lambdas for a context menu. One renders a menu item by delegating to
 * contextMenuItem, and the other draws a divider. Each body first completes the $changed bitmask,
 * where every parameter owns a three-bit slot starting at bit 1 and bit 0 is the force flag. It
 * then asks shouldExecute whether to run and skips the whole group when the answer is no. Trace
 * events bracket each body only while tracing is active.
 */
package contextmenu;

import app.composer.Composer;
import app.composer.ComposerKt;
import app.foundation.Background;
import app.layout.Divider;
import app.layout.Padding;
import app.layout.Sizes;
import app.runtime.ComposableLambdaKt;
import app.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function8;

public final class ContextMenuComposables {
   public static final ContextMenuComposables INSTANCE = new ContextMenuComposables();
   private static Function8 menuItemLambda = ComposableLambdaKt.composableLambdaInstance(-1571120048, false,
         (Function8<Modifier, String, Boolean, ContextMenuColors, Function3, Function0, Composer, Integer, Unit>) (modifier, title, enabled, colors, content, closeMenu, composer, changed) -> menuItemContent(modifier,
         title, (boolean) enabled, colors, content, closeMenu, composer, (int) changed));
   private static Function3 dividerLambda = ComposableLambdaKt.composableLambdaInstance(-1455401925, false,
         (Function3<ContextMenuColors, Composer, Integer, Unit>) (colors, composer, changed) -> dividerContent(colors, composer, (int) changed));

   private static final Unit dividerContent(ContextMenuColors $colors, Composer $composer, int $changed) {
      // If the caller left the colors slot (mask 6) unknown, it becomes 4 when the composer
      // reports a change and 2 when it does not.
      if ((($changed & 6) == 0)) {
         $changed |= $composer.changed($colors) ? 4 : 2;
      }

      // The masked value equals 18 (2 + 16, the unchanged marks of the first two slots) only when
      // nothing changed. Bit 0 is passed separately and can force a run anyway.
      if (($composer.shouldExecute((($changed & 19) != 18), $changed & 1))) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1455401925, $changed, -1, "androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt.lambda$-1455401925.<anonymous> (ContextMenuUi.kt:305)");
         }

         ContextMenuSpec contextMenuSpacing = ContextMenuSpec.INSTANCE;
         // Builds the divider's modifier: vertical padding from ContextMenuSpec, full width, then
         // a fixed height of getDividerHeight.
         Modifier modifier = Sizes.height(Sizes.fillMaxWidth(Padding.padding(Modifier.Companion, 0.0F, contextMenuSpacing.getDividerVerticalPadding(), 1, null), 0.0F, 1, null), contextMenuSpacing.getDividerHeight());
         // The divider is filled with the colors' icon color.
         Modifier interactionDestination = Background.background(modifier, $colors.getIconColor(), null, 2, null);
         Divider.draw(interactionDestination, $composer, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   private static final Unit menuItemContent(Modifier modifier, String title, boolean enabled, ContextMenuColors colors, Function3 content, Function0 closeMenu, Composer $composer, int $changed) {
      // Each parameter slot is completed the same way: modifier uses 4/2, title 32/16, enabled
      // 256/128, colors 2048/1024, content 16384/8192 and closeMenu 131072/65536.
      if ((($changed & 6) == 0)) {
         $changed |= $composer.changed(modifier) ? 4 : 2;
      }

      if ((($changed & 48) == 0)) {
         $changed |= $composer.changed(title) ? 32 : 16;
      }

      if ((($changed & 384) == 0)) {
         $changed |= $composer.changed(enabled) ? 256 : 128;
      }

      if ((($changed & 3072) == 0)) {
         $changed |= $composer.changed(colors) ? 2048 : 1024;
      }

      if ((($changed & 24576) == 0)) {
         // The function parameters are compared with changedInstance, which compares instances,
         // not values like changed.
         $changed |= $composer.changedInstance(content) ? 16384 : 8192;
      }

      if ((($changed & 196608) == 0)) {
         $changed |= $composer.changedInstance(closeMenu) ? 131072 : 65536;
      }

      // 599186 is 2+16+128+1024+8192+65536+524288, the unchanged mark of each of seven slots. The
      // body is therefore skipped only when all are marked and the force bit is clear.
      if (($composer.shouldExecute((($changed & 599187) != 599186), $changed & 1))) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1571120048, $changed, -1, "androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt.lambda$-1571120048.<anonymous> (ContextMenuUi.kt:136)");
         }

         // the changed flags are moved to match the item's parameter order
         ContextMenuDropdownContentKt.contextMenuItem(title, enabled, colors, modifier, content, closeMenu, $composer, $changed >> 3 & 1022 | $changed << 9 & 7168 | $changed & 57344 | $changed & 458752, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   public final Function8 getMenuItemLambda() {
      return menuItemLambda;
   }

   public final Function3 getDividerLambda() {
      return dividerLambda;
   }
}
