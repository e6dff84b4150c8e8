/*
 * Bridges the API layer's clear-data contract to DeskCommonUtil by passing the held utility
 * instance and the caller's context to the static clearData helper.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class ClearDataCallback implements APIProviderContract.ClearDataContract {

    public final DeskCommonUtil util;

    @Override
    public final void clearData(Context context) {
        DeskCommonUtil.clearData(util, context);
    }

    public ClearDataCallback(DeskCommonUtil deskCommonUtil) {
        this.util = deskCommonUtil;
    }
}
