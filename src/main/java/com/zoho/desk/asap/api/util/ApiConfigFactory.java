package com.zoho.desk.asap.api.util;

import android.content.Context;

/**
 * Gives the payload-encryption key manager of an org. One manager is kept (WafKeyManager.instance)
 * until its key is found missing, when the next call builds a new one.
 */
public final class ApiConfigFactory {

    private ApiConfigFactory() {
    }

    public static synchronized WafKeyManager create(Context context, long orgId, String baseUrl) {
        if (WafKeyManager.instance == null) {
            WafKeyManager.instance = new WafKeyManager(context, orgId, baseUrl);
        }
        return WafKeyManager.instance;
    }
}
