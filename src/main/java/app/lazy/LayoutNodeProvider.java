/*
 * Extends j_2 with a default getValueMap that returns the shared DefaultValueMap.INSTANCE, which
 * implementers may override.
 */
package app.lazy;

import androidx.compose.ui.node.j_2;

public interface LayoutNodeProvider extends j_2 {
   default ValueMap getValueMap() {
      return DefaultValueMap.INSTANCE;
   }
}
