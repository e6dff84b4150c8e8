/*
 * Shows chat dialogs, plain or full-layout, each reporting through positive and negative Function2
 * callbacks.
 */
package app.chat.ui;

import kotlin.jvm.functions.Function2;

public interface ChatActions
{
    void showDialog(int type, String data, Function2 onPositive, Function2 onNegative);

    void showFullDialog(int id, int layout, int view, String title, String template, Function2 onPositive, Function2 onNegative);
}
