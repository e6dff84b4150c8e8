/*
 * Factory contract for chat UI pieces: canned-message template views built from a Context, a data
 * string and a ListenerRegistry; an editor variant driven by a TemplateDispatcher and two flags;
 * plain Views built from a CannedDataModel with an Unsubscriber; and message dialogs in short and
 * full forms. Both dialog methods carry an IMDataPayload next to their many strings and return
 * nothing. They report the outcome only through positive and negative Function2 callbacks.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function2;

import alnotor.CannedDataModel;
import alnotor.ListenerRegistry;
import alnotor.Unsubscriber;

public interface ChatViewFactory
{
    com.zoho.im.sdk.ui.template.CannedMessageView createTemplate(Context context, String data, ListenerRegistry registry);

    void showMessage(int type, String data, String title, String message, String positive, String negative, String positiveText,
                     String negativeText, String extra, com.zoho.im.sdk.ui.utils.views.IMDataPayload data2, Function2 onPositive, Function2 onNegative);

    /**
     * Returns a raw List whose element type the signature does not fix, so callers must cast each
     * element.
     */
    List getItems();

    View createView(Unsubscriber unsubscriber, CannedDataModel data);

    void showMessageFull(int type, int id, int view, String title, String message, String positive, String negative,
                         String positiveText, String negativeText, String extra, String extra2, String extra3, com.zoho.im.sdk.ui.utils.views.IMDataPayload data2, Function2 onPositive, Function2 onNegative);

    com.zoho.im.sdk.ui.template.CannedMessageView2 createEditor(Context context, com.zoho.im.sdk.ui.template.TemplateDispatcher dispatcher, boolean flag1, boolean flag2, String data, String template);
}
