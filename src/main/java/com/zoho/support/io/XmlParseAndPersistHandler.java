/*
 * Base for handlers that turn an XML pull parser into a batch of content provider operations and
 * apply that batch to the com.zoho.support authority. Subclasses supply the two-argument parse.
 * parseAndPersist calls it, applies any non-null result in a single applyBatch call, and returns
 * the bundle given to the constructor whatever the outcome.
 */
package com.zoho.support.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParseAndPersistHandler {
    protected Bundle statusBundle;

    public abstract ArrayList<ContentProviderOperation> parse(XmlPullParser xmlParser, ContentResolver resolver) throws IOException, XmlPullParserException;

    /**
     * This section-based overload returns null here and is only useful where a subclass overrides
     * it.
     */
    public ArrayList parse(XmlPullParser xmlParser, ContentResolver resolver, int section) {
        return null;
    }

    public XmlParseAndPersistHandler(ResultReceiver resultReceiver, Bundle statusBundle) {
        this.statusBundle = statusBundle;
    }

    public Bundle parseAndPersist(XmlPullParser xmlParser, ContentResolver resolver) {
        try {
            ArrayList<ContentProviderOperation> operations = parse(xmlParser, resolver);
            if (operations != null) {
                // A null operation list skips the provider altogether. Parse, I/O and batch
                // exceptions are printed and not rethrown, so the caller gets the status bundle in
                // every case.
                resolver.applyBatch("com.zoho.support", operations);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return statusBundle;
    }

    public Bundle parseAndPersistUsingCompileStatement(XmlPullParser xmlParser, ContentResolver resolver, int section) {
        return statusBundle;
    }
}
