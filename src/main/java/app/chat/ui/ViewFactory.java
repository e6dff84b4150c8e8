package app.chat.ui;

import android.content.Context;

import kotlin.jvm.functions.Function2;

public interface ViewFactory
{
    com.zoho.im.sdk.ui.utils.views.a_2 createViewHelper(Context context);

    /**
     * Callbacks are raw Function2 values, so their argument types go unchecked.
     */
    void showView(int type, Function2 onSuccess, Function2 onFailure);
}
