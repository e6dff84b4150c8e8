/*
 * Action callback carrying a type, a data string, and positive and negative Function2 handlers.
 */
package app.chat.ui;

import kotlin.jvm.functions.Function2;

public interface ActionCallback
{
    void onAction(int type, String data, Function2 onPositive, Function2 onNegative);
}
