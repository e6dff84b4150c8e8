/*
 * Base for stores backed by an Android content provider, keeping a resolver taken from the given
 * context. Subclasses turn a JSON object into insert operations on the custom-fields table, one
 * row per key tagged with the record id. They read such rows back into JSON and build SQL
 * placeholder lists. The collected operations are then applied as one batch to the provider
 * authority.
 */
package sync;

import android.content.ContentResolver;
import android.content.Context;

import app.mapper.RecordMapper;
import com.zoho.support.provider.SupportDatabaseContract;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ProviderStore extends BaseStore{
    protected final ContentResolver resolver;

    public ProviderStore(Context context, RecordMapper source) {
        super(source);
        this.resolver = context.getContentResolver();
    }

    // Build insert operations for provider
    protected void buildInsertOps(JSONObject data, String id, ArrayList<android.content.ContentProviderOperation> ops) {
        // Nothing is added for a null object; on a JSON error, operations already appended stay in
        // the list.
        if (data == null) return;
        try {
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is stored as a null column value, so readCursor can later restore it
                // as JSONObject.NULL.
                String value = data.isNull(key)
                    ? null
                    : data.getString(key);
                

                android.content.ContentProviderOperation.Builder ob = 
                    android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI);
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put("RECORDID", id);
                
                cv.put("FIELD_VALUE", value);
                cv.put("FIELD_NAME", key);
                cv.put("IS_ENCRYPTED", false);
                
                ob.withValues(cv);
                ops.add(ob.build());
            }
        } catch (Exception ex) {
            // Silently ignore insert errors
        }
    }

    // Read cursor data into JSON
    protected void readCursor(android.database.Cursor cur, JSONObject out) {
        // An empty or null cursor leaves the output untouched.
        if (cur == null || !cur.moveToFirst()) return;
        try {
            do {
                String key = cur.getString(cur.getColumnIndex("FIELD_NAME"));
                String value = cur.getString(cur.getColumnIndex("FIELD_VALUE"));
                

                if (value != null) {
                    out.put(key, value);
                } else {
                    out.put(key, JSONObject.NULL);
                }
            } while (cur.moveToNext());
        } catch (Exception ex) {
            // Silently ignore read errors
        }
    }

    // Build placeholder string for SQL queries
    protected String placeholders(int count) {
        // For count 2 this builds "(  ? , ? ," and then turns the trailing comma into ")"; for
        // count 0 the trailing space is replaced, giving "()".
        StringBuilder sb = new StringBuilder("( ");
        int i = 0;
        while (i < count) {
            sb.append(" ? ,");
            i++;
        }
        sb.setCharAt(sb.length() - 1, ')');
        return sb.toString();
    }

    // Apply batch operations to provider; failures are rethrown unchanged
    protected void applyBatch(ArrayList<android.content.ContentProviderOperation> ops) { 
        try { 
            // The whole list goes to the provider as one batch under this fixed authority.
            this.resolver.applyBatch("com.zoho.support", ops); 
        }
        catch(Throwable ex) { 
            // sneakyThrow never returns, so the throw keyword here only satisfies the compiler's
            // flow checks.
            throw sneakyThrow(ex); 
        } 
    }

    // Rethrow any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception, including a checked one,
        // propagates without being wrapped.
        throw (T) thrown;
    }


}
