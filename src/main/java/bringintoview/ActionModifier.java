/*
 * Public entry points that delegate to ActionModifierImpl: one creates a default LayoutAction, the
 * other attaches an action to a ContextMenuState.
 */
package bringintoview;

import app.ui.ContextMenuState;

public abstract class ActionModifier {

    public static final LayoutAction defaultAction() {
        return ActionModifierImpl.createAction();
    }

  public static final ContextMenuState  appendAction(ContextMenuState m, LayoutAction a) {
    return ActionModifierImpl.append(m, a);
  }
}
