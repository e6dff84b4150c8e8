/*
 * Reads and writes attachment rows through one shared ContentResolver at RECORD_ATTACHMENTS_URI.
 * Writes flatten each RecordModel into ContentValues. Reads build a SQL selection from the
 * non-empty fields of a RecordItem filter, map the cursor through the AttachmentMapper, and
 * deliver either the list or an error to a ResultCallback. The single instance and its mapper are
 * fixed by the first getInstance call.
 */
package attachments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppUtils;

import app.base.ErrorResult;
import app.callbacks2.ResultCallback;
import app.mapping2.AttachmentMapper;
import app.model5.RecordItem;
import app.model5.RecordModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentDao {
    private ContentResolver resolver;
    /**
     * Created on the first getInstance call; later calls return it unchanged and ignore their
     * context and mapper arguments.
     */
    private static AttachmentDao instance;
    private AttachmentMapper mapper;

    private AttachmentDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Each criterion that is set adds a clause ending in "AND " and exactly one argument, so
     * placeholders and args stay aligned by position. A null title or starred flag, or a zero id
     * or sequence, adds no constraint. Example: title "inv" and id 7 give "FILENAME like ? AND
     * FILEID =? AND " with args ["%inv%", "7"].
     */
    private void appendFilter(RecordItem filter, StringBuilder selection, List args) {
        if (filter.getTitle() != null) {
            selection.append("FILENAME like ? AND ");
            args.add("%" + filter.getTitle() + "%");
        }
        if (filter.getRecord().getStarred() != null) {
            selection.append("ISPUBLIC =? AND ");
            args.add(String.valueOf(filter.getRecord().getStarred()));
        }
        if (filter.getId() != 0L) {
            selection.append("FILEID =? AND ");
            args.add(String.valueOf(filter.getId()));
        }
        if (filter.getRecord().getSequence() != 0L) {
            selection.append("CASEID =? AND ");
            args.add(String.valueOf(filter.getRecord().getSequence()));
        }
    }

    /**
     * The context and mapper are used only when the instance is first built; a null mapper is
     * replaced by a new AttachmentMapper.
     */
    public static AttachmentDao getInstance(Context context, AttachmentMapper mapper) {
        if (instance == null) {
            instance = new AttachmentDao(context);
            if (mapper != null) {
                instance.mapper = mapper;
            }
            else {
                instance.mapper = new AttachmentMapper();
            }
        }
        return instance;
    }

    public void insert(RecordModel attachment) {
        insertAll(Collections.singletonList(attachment));
    }

    /**
     * Builds one ContentValues per model in list order and writes them all in one bulkInsert call;
     * FILETYPE is derived from the file name, not stored on the model.
     */
    public void insertAll(List<RecordModel> attachments) {
        int count = attachments.size();
        ContentValues[] serialized = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            RecordModel attachment = attachments.get(i);
            values.put("FILEID", attachment.getId());
            values.put("FILENAME", attachment.getDetailsName());
            values.put("CASEID", attachment.getSequence());
            values.put("ISPUBLIC", attachment.getStarred());
            values.put("FILESIZE", attachment.getDetailsSize());
            values.put("FILETYPE", AppUtils.getFileCategory(attachment.getDetailsName()));
            values.put("CREATOR_ID", attachment.getSubtitle());
            values.put("CREATED_TIME", attachment.getLabel());
            values.put("CREATOR_NAME", attachment.getSummary());
            serialized[i] = values;
        }
        resolver.bulkInsert(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, serialized);
    }

    /**
     * Removes only the row whose FILEID matches the item's id.
     */
    public void deleteByFileId(RecordItem attachment) {
        resolver.delete(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, "FILEID = ? ", new String[]{String.valueOf(attachment.getId())});
    }

    /**
     * Removes every row belonging to the record's sequence, used as the case id.
     */
    public void deleteByCaseId(RecordItem attachment) {
        resolver.delete(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, "CASEID=?", new String[]{String.valueOf(attachment.getRecord().getSequence())});
    }

    /**
     * Paging is appended to the sort clause, and only for positive values; the page index is used
     * directly as a row offset. Example: pageSize 20 and pageIndex 40 give "CREATED_TIME DESC
     * LIMIT 20 OFFSET 40".
     */
    public void query(ResultCallback callback, RecordItem filter) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        String order = "CREATED_TIME DESC ";
        if (filter.getPageSize() > 0) {
            order = order + " LIMIT " + filter.getPageSize();
        }
        if (filter.getPageIndex() > 0) {
            order = order + " OFFSET " + filter.getPageIndex();
        }
        appendFilter(filter, selection, args);
        // At least one filter criterion must be set. With none, length is 0 and substring(0, -4)
        // throws StringIndexOutOfBoundsException.
        int length = selection.length();
        // Metadata handed to the mapper so that each mapped model carries the entity id and
        // module.
        HashMap<String, Object> keys = new HashMap<>();
        keys.put("entityId", filter.getRecord().getSequence());
        keys.put("module", filter.getRecord().getModule());
        // Strips the trailing "AND " left by appendFilter
        try (Cursor cursor = resolver.query(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, null, selection.substring(0, length - 4), args.toArray(new String[0]), order);) {
            // The cursor is closed by try-with-resources after mapping. A null mapping result is
            // reported as UNSUCCESSFUL_DB_ACTION, while an empty list still goes to onResult.
            List<RecordModel> attachments = mapper.fromCursor(cursor, keys);
            if (attachments != null) {
                callback.onResult(attachments);
            } else {
                callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION, null));
            }
        }
    }

    /**
     * Writes only ISPUBLIC, taken from the record's starred flag, to the row matching the item's
     * file id.
     */
    public void updatePublicFlag(RecordItem attachment) {
        ContentValues values = new ContentValues();
        values.put("ISPUBLIC", attachment.getRecord().getStarred());
        resolver.update(SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, values, "FILEID = ? ", new String[]{String.valueOf(attachment.getId())});
    }
}
