/*
 * Holds one shared DeskBaseAPIRepository that is created lazily and adds no request methods of its
 * own.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

public final class SharedRepository extends DeskBaseAPIRepository {

    public static SharedRepository instance = null;

    /**
     * The first call's context builds the instance; later calls return that same instance and
     * ignore their argument.
     */
    public static SharedRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SharedRepository(context);
        }
        return instance;
    }

    public SharedRepository(Context context) {
        super(context);
    }

}
