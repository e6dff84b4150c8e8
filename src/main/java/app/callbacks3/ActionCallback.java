/*
 * Listener with two events: a dismissal, and a chosen ModuleView.
 */
package app.callbacks3;

import app.velmetia.ModuleView;

public interface ActionCallback {
   void onDismiss();

   void onItemSelected(ModuleView moduleView);
}
