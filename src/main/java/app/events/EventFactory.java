/*
 * Wraps menu entries as ActionEvent or ClassificationEvent objects and appends them to an
 * EventQueue, which keeps them in call order.
 */
package app.events;

import android.view.textclassifier.TextClassification;

import kotlin.jvm.functions.Function1;

import text.contextmenu.ActionEvent;
import text.contextmenu.ClassificationEvent;

/**
 * Convenience factory for menu events.
 */
public abstract class EventFactory {

    public static final void dispatch(EventQueue menu, Object id, String title, int order, Function1 callback) {
        menu.addItem(new ActionEvent(id, title, order, callback));
    }

    // order falls back to 0 when bit 4 of the mask is set
    public static void dispatchWithDefaults(EventQueue menu, Object id, String title, int order, Function1 callback, int callbackValue, Object flags) {
        // Setting the 4 bit of callbackValue resets order to 0, so 6 gives order 0 while 3 keeps
        // the given order.
        if ((callbackValue & 4) != 0) {
            order = 0;
        }
        dispatch(menu, id, title, order, callback);
    }

    public static final void dispatchClassification(EventQueue menu, Object id, TextClassification classification, int order) {
        menu.addItem(new ClassificationEvent(id, classification, order));
    }
}
