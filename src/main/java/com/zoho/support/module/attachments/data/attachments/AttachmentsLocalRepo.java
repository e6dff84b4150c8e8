/*
 * Stores attachment rows through the app's ContentResolver against RecordAttachmentDataEntity, as
 * the on-device half of the attachment data source. Reads build a selection from an
 * AttachmentsFilter, query the provider, hand the cursor to an AttachmentsParser and report
 * through the callback. Writes map Attachment fields onto column names. One shared instance is
 * kept, and the context and parser given to the first getInstance call fix its resolver and
 * parser.
 */
package com.zoho.support.module.attachments.data.attachments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.module.parsers.AttachmentsParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentsLocalRepo implements AttachmentsDataSource {

    private static AttachmentsLocalRepo instance;

    private ContentResolver mContentResolver;

    private AttachmentsParser mParser;

    private AttachmentsLocalRepo(Context context) {
        this.mContentResolver = context.getContentResolver();
    }

    /**
     * Later calls return the existing instance and ignore both arguments. A null parser on the
     * first call gets a fresh AttachmentsParser.
     */
    public static AttachmentsLocalRepo getInstance(Context context , AttachmentsParser parser) {
        if(instance == null) {
            instance = new AttachmentsLocalRepo(context);
            if(parser != null) {
                instance.mParser = parser;
            }else {
                instance.mParser = new AttachmentsParser();
            }
        }
        return instance;
    }

    @Override
    public void getAttachment(DataLoaderCallback<Attachment> callback , AttachmentsFilter filter) {
        // Looks the row up by FILEID only, so the filter's module name and entity id reach the
        // parser through the extra map rather than the selection. An empty or null parse result is
        // reported as UNSUCCESSFUL_DB_ACTION; otherwise the first row in FILENAME order is
        // returned.
        Cursor cursor = mContentResolver.query(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , null , "FILEID=?" , new String[]{String.valueOf(filter.getId())} , "FILENAME");
        HashMap<String , Object> extra = new HashMap<>();
        extra.put("module" , filter.getAttachment().getModule().name());
        extra.put("entityId" , filter.getAttachment().getEntityId());
        List<Attachment> attachments = mParser.parseList(cursor , extra);
        if(attachments != null && !attachments.isEmpty()) {
            callback.onCompletion(attachments.get(0));
        } else {
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION , null));
        }
    }

    @Override
    public void getAttachments(DataLoaderCallback<List<Attachment>> callback, AttachmentsFilter filter) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        // The whole tail is passed as the provider's sort order. For example, limit 20 and offset
        // 40 give " ORDER BY CREATED_TIME DESC  LIMIT 20 OFFSET 40", while a zero or negative
        // limit or offset leaves that clause out.
        String sortOrder = " ORDER BY " + "CREATED_TIME" + " DESC ";

        if(filter.getLimit() > 0) {
            sortOrder = sortOrder + " LIMIT " + filter.getLimit();
        }
        if(filter.getOffset() > 0) {
            sortOrder = sortOrder + " OFFSET " + filter.getOffset();
        }

        constructCriteria(filter , selection , selectionArgs);

        int length = selection.length();

        // drop the trailing "AND " left by constructCriteria
        Cursor cursor = mContentResolver.query(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , null , length > 0 ? selection.substring(0 , length - 4) : null , selectionArgs.toArray(new String[]{}) , sortOrder);

        HashMap<String , Object> extra = new HashMap<>();
        extra.put("entityId" , filter.getAttachment().getEntityId());
        extra.put("module" , filter.getAttachment().getModule());

        List<Attachment> attachments = mParser.parseList(cursor , extra);

        // Unlike getAttachment, an empty list still counts as success; only a null parse result
        // becomes UNSUCCESSFUL_DB_ACTION.
        if(attachments != null) {
            callback.onCompletion(attachments);
        } else {
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION,null));
        }
    }

    /**
     * Appends one "column op ? AND " clause per set field and adds its argument in the same order,
     * so placeholders and arguments stay aligned. A field is unset when the name pattern is null,
     * isPublic is null, or the id or entity id is zero. For example, name "inv" and entity 5 give
     * "FILENAME like ? AND CASEID =? AND " with arguments "%inv%" and "5". With nothing set the
     * builder stays empty and getAttachments passes a null selection.
     */
    private void constructCriteria(AttachmentsFilter filter , StringBuilder selection , List<String> selectionArgs) {
        if (filter.getFileNameLike() != null) {
            selection.append("FILENAME" + " like ? AND ");
            selectionArgs.add("%" + filter.getFileNameLike() + "%");
        }
        if (filter.getAttachment().isPublic() != null) {
            selection.append("ISPUBLIC" + " =? AND ");
            selectionArgs.add(filter.getAttachment().isPublic() ? "1" : "0");
        }
        if(filter.getId() != 0) {
            selection.append("FILEID" + " =? AND ");
            selectionArgs.add(String.valueOf(filter.getId()));
        }
        if(filter.getAttachment().getEntityId() != 0) {
            selection.append("CASEID" + " =? AND ");
            selectionArgs.add(String.valueOf(filter.getAttachment().getEntityId()));
        }
    }

    @Override
    public void updateAttachment(AttachmentsFilter filter) {
        ContentValues values = new ContentValues();
        // Only the public flag is written, on every row whose FILEID matches the filter id.
        values.put("ISPUBLIC" , filter.getAttachment().isPublic());
        mContentResolver.update(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , values , "FILEID" + " = ? " , new String[]{
                String.valueOf(filter.getId())
        });
    }

    @Override
    public void deleteAttachment(AttachmentsFilter filter) {
        mContentResolver.delete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , "FILEID" + " = ? " , new String[]{String.valueOf(filter.getId())});
    }

    @Override
    public void addNewAttachment(Attachment attachment) {
        addNewAttachments(Collections.singletonList(attachment));
    }

    /**
     * Builds one ContentValues per attachment and writes them all in a single bulkInsert call; an
     * empty list yields a zero-length array. FILETYPE is not read from the attachment but derived
     * from its name by AppUtil.getFileType.
     */
    @Override
    public void addNewAttachments(List<Attachment> attachments) {
        int position = 0;
        int length = attachments.size();
        ContentValues[] contentValues = new ContentValues[length];
        for(; position < length; position++) {
            ContentValues values = new ContentValues();
            Attachment attachment = attachments.get(position);
            values.put("FILEID" , attachment.getId());
            values.put("FILENAME" , attachment.getName());
            values.put("CASEID" , attachment.getEntityId());
            values.put("ISPUBLIC" , attachment.isPublic());
            values.put("FILESIZE" , attachment.getSize());
            values.put("FILETYPE" , AppUtil.getFileType(attachment.getName()));
            values.put("CREATOR_ID" , attachment.getCreatorId());
            values.put("CREATED_TIME" , attachment.getCreatedTime());
            contentValues[position] = values;
        }
        mContentResolver.bulkInsert(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , contentValues);
    }

    @Override
    public void dowloadAttachment(String tag, Attachment attachment, final String parentModule) {
        // No Implementation Required
    }

    /**
     * Removes every row of one entity by CASEID, whereas deleteAttachment removes by FILEID.
     * AttachmentsRepository calls this to clear an entity before a recreating refresh.
     */
    public void deleteAttachments(AttachmentsFilter filter) {
        mContentResolver.delete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI , "CASEID" + "=?", new String[]{String.valueOf(filter.getAttachment().getEntityId())});
    }

    /**
     * Reads the first column of the first row from the count URI. A null cursor or one with no
     * rows gives 0, and a non-null cursor is closed either way.
     */
    public int getAttachmentsCount(AttachmentsFilter filter) {
        int count = 0;
        Cursor cursor = mContentResolver.query(ZohoSupportContract.RecordAttachmentDataEntity.COUNT_URI, null, "CASEID" + " =? " , new String[] {String.valueOf(filter.getAttachment().getEntityId())}, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
}
