/*
 * append wraps the action in a BringIntoViewRequesterElement and chains it onto m through then;
 * createAction returns a new BringIntoViewRequesterImpl.
 */
package bringintoview;

import app.ui.ContextMenuState;

abstract class ActionModifierImpl {
    public static final ContextMenuState  append(ContextMenuState m, LayoutAction a) {
        return m.then(new BringIntoViewRequesterElement(a));
    }

    public static final LayoutAction createAction() {
        return new BringIntoViewRequesterImpl();
    }
}
