/*
 * Receives incoming messages of several kinds through empty overridable methods, so a subclass
 * handles only the kinds it needs. Only onMessage declares IMSDKException and JSONException;
 * overrides of the other methods cannot throw checked exceptions.
 */
package chat.listener;

import com.zoho.im.sdk.core.IMSDKException;

import product.LogSource;

import org.json.JSONException;

/**
 * Message Handler for receiving incoming messages
 */
public abstract class MessageHandler {

    public void onMessage(Integer messageId, Object message) throws IMSDKException, JSONException {

    }

    public void onZohoMessage(LogSource sourceType, Object sender, String type, String method, String message, String destinationId, Object headerList, String closurePolicy, String customData, String isAuthenticated, String serializerVal, String extraData) {

    }

    public void onCustomMessage(Object message) {

    }

    public void onCrossProductMessage(LogSource logSource, Object message) {

    }

    public void onACSMessage(String source, Object message) {

    }

    public void onPresenceChange(Object message) {

    }
}
