/*
 * Two picker entry points, plain and dialog, each taking a type, data and onSingle and onMulti
 * Function2 callbacks.
 */
package app.chat.ui;

import kotlin.jvm.functions.Function2;

public interface TemplateActions
{
    void showPicker(int type, String data, Function2 onSingle, Function2 onMulti);

    void showPickerDialog(int type, String data, Function2 onSingle, Function2 onMulti);
}
