package com.zoho.support.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class JsonParseAndPersistHandler {
    protected Bundle statusBundle;

    /**
     * Implemented by subclasses to turn the response stream into content provider operations
     * @param inputStream response InputStream
     * @param resolver content resolver
     * @return list of content provider operations, or null if there is nothing to apply
     */
    public abstract ArrayList<ContentProviderOperation> parse(InputStream inputStream, ContentResolver resolver);

    public JsonParseAndPersistHandler(Bundle statusBundle) {
        this.statusBundle = statusBundle;
    }

    /**
     * Parses the response InputStream and applies the resulting operations as one batch
     * @param inputStream response InputStream
     * @param resolver content resolver
     * @return status bundle
     */
    public Bundle parseAndPersist(InputStream inputStream, ContentResolver resolver) {
        // A failed batch is only printed, and the same status bundle is returned either way, so
        // the return value does not show whether anything was written.
        try {
            ArrayList<ContentProviderOperation> operations = parse(inputStream, resolver);
            // A null list skips applyBatch entirely, which lets parse report that there is nothing
            // to write.
            if (operations != null) {
                // All operations go to the "com.zoho.support" authority in one applyBatch call.
                resolver.applyBatch("com.zoho.support", operations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return statusBundle;
    }
}
