/*
 * Base for sources backed by the app's content provider. It holds the context's ContentResolver,
 * applies batches of operations to it, and builds placeholder lists for SQL IN clauses.
 */
package com.zoho.support.base.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;

import java.util.ArrayList;

public abstract class LocalDataSource<T, F extends BaseFilter> extends DataSource<T, F> {
    protected final ContentResolver mContentResolver;

    public LocalDataSource(Context context, BaseParser<T, F> parser) {
        super(parser);
        this.mContentResolver = context.getContentResolver();
    }

    protected void persist(ArrayList<ContentProviderOperation> batch) {

        try {

            // Operations are applied as one batch against the "com.zoho.support" authority.
            // Checked failures from applyBatch are passed to rethrow and surface unchecked.
            mContentResolver.applyBatch("com.zoho.support", batch);
        } catch (Throwable t) {

            throw rethrow(t);
        }
    }

    protected String getWildCardString(int length) {

        StringBuilder builder = new StringBuilder("( ");

        for (int i = 0; i < length; i++) {
            builder.append(" ? ,");
        }
        // Replaces the trailing comma with ')'; e.g. length 3 gives "(  ? , ? , ? )", and length 0
        // turns "( " into "()".
        builder.setCharAt(builder.length() - 1, ')');
        return builder.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
