/*
 * A config callback whose execute and handleError both do nothing. It can be used where an
 * AbstractConfigCallback is required but no action or error handling is wanted.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.AbstractConfigCallback;

public final class NoOpTask extends AbstractConfigCallback {
    public NoOpTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
    }

    @Override
    public void handleError(ZDPortalException e) {
    }
}
