/*
 * Sends a list with a data string, reporting through success and failure callbacks.
 */
package app.chat.ui;

import java.util.List;

import kotlin.jvm.functions.Function2;

public interface ListSender
{
    void sendList(List list, String data, Function2 onSuccess, Function2 onFailure);
}
