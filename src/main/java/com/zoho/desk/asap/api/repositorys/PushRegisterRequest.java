/*
 * Registers or unregisters the device for push notifications, chosen by the register flag. run()
 * lets the base request prepare and logs any error instead of proceeding. It then strips the
 * bearer prefix from context into an authtoken parameter and enqueues the chosen call.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class PushRegisterRequest extends BaseApiRequest {
    public final boolean register;
    public final ZDPortalCallback.PushRegisterCallback callback;

    public PushRegisterRequest(DeskBaseAPIRepository deskBaseAPIRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, boolean register, ZDPortalCallback.PushRegisterCallback callback) {
        super(deskBaseAPIRepository, parametersMap, portalCallback);
        this.register = register;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            // On an error only the message is logged, and no callback is invoked.
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        // For a context of "Zoho-oauthtoken abc", authtoken becomes "abc". A context without that
        // prefix is passed through unchanged.
        String authtoken = context.replace("Zoho-oauthtoken ", "");
        // This writes into the inherited params map, so the token is added to the map shared with
        // the base request before the call is built.
        params.put("authtoken", authtoken);
        (register ? DeskBaseAPIRepository.networkInterface.register(params, true, context) :
                DeskBaseAPIRepository.networkInterface.unregister(params, false, context)).enqueue(new PushRegisterHandler(this));
    }
}
