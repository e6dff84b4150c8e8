/*
 * Pages through external images from MediaStore and delivers each page as a list of RecordDetails.
 * perform casts the param to QueryParams and passes its offset to queryImagePage, which limits the
 * query to 30 rows, sorts by _ID descending and skips rows whose size is 0. queryImages turns each
 * row into a RecordDetails holding the id, a content URI and the DATA path, then hands the list to
 * the task callback.
 */
package loaders;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import app.model5.RecordDetails;
import app.provider.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class ImageQueryTask extends BackgroundTask {

    private final ContentResolver contentResolver;

    public static final class QueryParams implements TaskParam {
        /**
         * Number of rows to skip; with the 30-row page size, an offset of 60 starts the third
         * page.
         */
        private final int offset;

        public QueryParams(int offset) {
            this.offset = offset;
        }

        static int getOffset(QueryParams params) {
            return params.offset;
        }

    }

    public static final class QueryResult implements TaskResult {

        private final List images;

        QueryResult(List images) {
            this.images = images;
        }

        public List getImages() {
            return images;
        }
    }

    public ImageQueryTask(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }


    @Override
    protected void perform(TaskParam params) {
        queryImages((QueryParams) params);
    }

    protected void queryImages(QueryParams params) {

        // When the query returns null, nothing is delivered and the callback is never called.
        Cursor cur = queryImagePage(contentResolver, QueryParams.getOffset(params));
        if (cur != null) {
            // Initial capacity 30 matches the page size used by queryImagePage.
            List images = new ArrayList(30);
            if (cur.moveToFirst()) {
                int colIndex;
                do {
                    RecordDetails details = new RecordDetails();
                    // The id also builds the item URI by appending it to EXTERNAL_CONTENT_URI; for
                    // example id 42 gives that URI followed by /42.
                    Long id = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    details.setId(id);
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    details.setUri(uri);
                    // DATA may be absent from the cursor, in which case getColumnIndex returns -1
                    // and the type is left unset; when present, its path string is stored through
                    // setType.
                    colIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (colIndex != -1) {
                        String url = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                        details.setType(url);
                    }
                    images.add(details);
                } while (cur.moveToNext());
            }
            // The list is delivered before the cursor is closed; a cursor with no rows still
            // delivers an empty list.
            getCallback().onSuccess(new QueryResult(images));
            cur.close();
        }
    }

    /**
     * One page of up to 30 external images, largest _ID first, leaving out entries whose size is
     * zero. The cursor holds _ID and DATA; offset is the number of rows to skip. May return null.
     */
    public static Cursor queryImagePage(ContentResolver contentResolver, int offset) {
        // From API 30 (R) on, limit, offset, sort and selection go in as Bundle query arguments;
        // older versions append limit and offset to the sort-order string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Bundle queryArgs = new Bundle();
            queryArgs.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, 30);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media._ID});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media.SIZE + " != ? ");
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{"0"});
            return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, queryArgs, null);
        } else {
            String selection = MediaStore.Images.Media.SIZE + " != ? ";
            // For offset 60 this yields "_id DESC limit 30 offset 60".
            String filterLimits = MediaStore.Images.Media._ID + " DESC limit 30 offset " + offset;
            return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, new String[]{"0"}, filterLimits);

        }
    }
}
