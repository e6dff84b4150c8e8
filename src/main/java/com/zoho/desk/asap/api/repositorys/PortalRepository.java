/*
 * A lazily created shared repository. The first getInstance call builds it from the given context,
 * and later calls return that same instance and ignore their context argument.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

public final class PortalRepository extends DeskBaseAPIRepository {
    public static PortalRepository instance;

    public static PortalRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PortalRepository(context);
        }
        return instance;
    }

    public PortalRepository(Context context) {
        super(context);
    }
}
