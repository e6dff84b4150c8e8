/*
 * Chat attachment contract: save data by id, take request-code results in a Bundle, upload an
 * IMMessage with Function3 success and Function2 failure callbacks, and name an item.
 */
package app.chat.ui;

import android.os.Bundle;

import model.IMMessage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public interface AttachmentHandler
{
    void saveAttachment(String id, String data);

    void onAttachmentResult(int requestCode, Bundle outState);

    void uploadAttachment(IMMessage aMessage, int inputType, Function3 onSuccess, Function2 onFailure);

    String getAttachmentName(IMMessage item);
}
