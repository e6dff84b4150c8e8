package com.zoho.support.base.domain.model;

import android.os.Parcel;

import app.base.EntityId;

/**
 * The base of the app's records: a record id, parcelled first, with equality and hash from it
 * ({@link EntityId}), under the name the lists, forms and data sources use.
 */
public class BaseModel extends EntityId {

    protected BaseModel(long id) {
        super(id);
    }

    protected BaseModel(Parcel in) {
        super(in);
    }
}
