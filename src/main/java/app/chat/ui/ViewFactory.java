package app.chat.ui;

import android.content.Context;

import com.zoho.im.sdk.ui.utils.views.IMDataPayload;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ViewFactory
{
    com.zoho.im.sdk.ui.utils.views.BaseListItemView createItemView(Context context);

    /**
     * onSuccess gets the items and an Int; onFailure an Int code and a message.
     */
    void fetchItems(int type, Function2<? super List<IMDataPayload>, ? super Integer, Unit> onSuccess,
                    Function2<? super Integer, ? super String, Unit> onFailure);
}
