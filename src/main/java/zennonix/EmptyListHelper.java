/*
 * Returns Collections.emptyList(); the list is immutable, so add or remove throws.
 */
package zennonix;

import java.util.Collections;
import java.util.List;

public abstract class EmptyListHelper implements ListProvider {
   public static List emptyList() {
      List list = Collections.emptyList();
      return list;
   }
}
