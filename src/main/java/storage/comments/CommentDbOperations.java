/*
 * Stores comments and their attachments in two content-provider tables and reads them back as
 * Comment objects. Writes go through transformReadList, which batches one insert per comment
 * followed by one insert per attachment, and puts the comment id in the attachment row's CASEID.
 * replaceComment clears the old rows through invalidate before inserting. saveRecords reads the
 * comments whose CASEID equals the TicketData's modified time, rebuilds each one's RecordModel
 * attachments from the attachment rows, and returns the list through the callback. invalidate
 * chooses which rows to delete from a single comment id, a list of tag ids, or the modified-time
 * key.
 */
package storage.comments;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import sync.ProviderStore;

import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.mapping2.CommentMapper;
import app.model5.RecordModel;
import comment.model.Comment;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.SupportDatabaseContract.SupportCommentsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordAttachmentsColumns;
import com.zoho.support.provider.ZohoSupportContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local store for comments and their attachments, backed by the content provider.
 */
public class CommentDbOperations extends ProviderStore {

    private static CommentDbOperations instance;

    /**
     * Creates one shared instance lazily; the context and mapper from the first call are kept and
     * later arguments are ignored.
     */
    public static CommentDbOperations getInstance(Context context, CommentMapper mapper) {
        if (instance == null) {
            instance = new CommentDbOperations(context, mapper);
        }
        return instance;
    }

    private CommentDbOperations(Context context, CommentMapper mapper) {
        super(context, mapper);
    }

    @Override
    public Comment transformRead(Object object, TicketData data) {
        return insertComment((Comment) object, data);
    }

    @Override
    public Comment transformWrite(Object object, TicketData data) {
        return replaceComment((Comment) object, data);
    }

    @Override
    public List transformReadList(List objects, TicketData data) {
        // Every row for the whole list goes into one batch that applyBatch sends at the end. For
        // example, two comments where the first has three attachments give five operations:
        // comment, three attachments, comment.
        ArrayList<ContentProviderOperation> operations = new ArrayList();
        for (Comment entity : ((List<Comment>) objects)) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportCommentsColumns.CONTENT_URI);
            builder.withValues(source.toContentValues(entity, data));
            operations.add(builder.build());
            // Attachment rows are written only when the list is non-null and non-empty; a comment
            // without attachments gives a single insert.
            if (entity.getAttachments() != null && !entity.getAttachments().isEmpty()) {
                for (RecordModel attachment : (List<RecordModel>) (List<?>) entity.getAttachments()) {
                    ContentProviderOperation.Builder attachmentsBuilder = ContentProviderOperation.newInsert(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI);
                    ContentValues values = new ContentValues();
                    // CASEID in the attachment table holds the comment id, which is the value
                    // saveRecords and invalidate later match on.
                    values.put("CASEID", entity.getCommentId());
                    values.put("FILENAME", attachment.getDetailsName());
                    // Visibility comes from the comment, not from the attachment, and is stored as
                    // the text true or false.
                    values.put("ISPUBLIC", entity.isPublic() ? "true" : "false");
                    values.put("FILESIZE", attachment.getDetailsSize());
                    values.put("FILETYPE", attachment.getDetailsDescription());
                    // FILEID stores detailsRank, and saveRecords reads it back into both id and
                    // detailsRank.
                    values.put("FILEID", attachment.getDetailsRank());
                    values.put("IS_DESCRIPTION_ATTACHMENT", "false");
                    attachmentsBuilder.withValues(values);
                    operations.add(attachmentsBuilder.build());
                }
            }
        }
        applyBatch(operations);
        return ((List<Comment>) objects);
    }

    @Override
    public List transformWriteList(List result, TicketData data) {
        return null;
    }

    public Comment insertComment(Comment entity, TicketData data) {
        // A one-element list goes through the batch path, and transformReadList returns its input,
        // so the result is the same Comment object that was passed in.
        List<Comment> entityList = transformReadList(Collections.singletonList(entity), data);
        if (entityList != null && !entityList.isEmpty()) {
            return entityList.get(0);
        }
        return null;
    }

    public Comment replaceComment(Comment entity, TicketData data) {
        // The delete has to come first: if the insert ran before invalidate, the delete would
        // remove the new rows whenever they match the same id.
        invalidate(data);
        return insertComment(entity, data);
    }

    @Override
    public void loadRecords(ResultCallback result, TicketData data) {
    }

    @Override
    public void loadAll(ResultCallback result) {
    }

    @Override
    public void saveRecords(ResultCallback result, TicketData data) {
        try {
            Cursor cursor = null;
            try {
                List<String> selectArguments = new ArrayList<>();
                // Comments are selected where CASEID equals the record's modified time, the same
                // key that invalidate uses in its last branch.
                String selection = "CASEID=? ";
                selectArguments.add(String.valueOf(data.getModifiedTime()));
                cursor = resolver.query(SupportCommentsColumns.CONTENT_URI, null, selection, selectArguments.toArray(new String[selectArguments.size()]), null);
                List<Comment> entityList = new ArrayList<>();
                Comment parsedComment;
                // A null or empty cursor skips the loop, and the callback still receives an empty
                // list.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        parsedComment = (Comment) source.fromCursor(cursor, data);
                        // A null attachments list is replaced with an empty one so the loop below
                        // can add to it.
                        if (parsedComment.getAttachments() == null) {
                            parsedComment.setAttachments(new ArrayList<>());
                        }

                        List<String> attachmentSelectionArgs = new ArrayList<>();
                        String firstcolumn = "CASEID=? ";
                        // Attachment rows are matched by the comment id stored in their CASEID
                        // column.
                        attachmentSelectionArgs.add(String.valueOf(parsedComment.getCommentId()));
                        Cursor attachmentsListCursor = null;
                        // a failure while reading attachments is reported and the comment is still kept
                        try {
                            try {
                                attachmentsListCursor = resolver.query(SupportRecordAttachmentsColumns.COMMENTS_URI, null, firstcolumn,
                                        attachmentSelectionArgs.toArray(new String[attachmentSelectionArgs.size()]), null);
                                if (attachmentsListCursor != null && attachmentsListCursor.moveToFirst()) {
                                    do {
                                        RecordModel recordAttachment = new RecordModel();
                                        if (parsedComment.getCommentId() != 0) {
                                            recordAttachment.setSequence(parsedComment.getCommentId());
                                        } else if (attachmentsListCursor.getColumnIndex("CASEID") > 0) {
                                            recordAttachment.setSequence(attachmentsListCursor.getLong(attachmentsListCursor.getColumnIndex("CASEID")));
                                        }
                                        recordAttachment.setDetailsName(attachmentsListCursor.getString(attachmentsListCursor.getColumnIndex("FILENAME")));
                                        // ISPUBLIC was written as the text true or false, so
                                        // Boolean.parseBoolean turns it back into the starred
                                        // flag; any other text gives false.
                                        recordAttachment.setStarred(Boolean.parseBoolean(attachmentsListCursor.getString(attachmentsListCursor.getColumnIndex("ISPUBLIC"))));
                                        recordAttachment.setDetailsSize(attachmentsListCursor.getLong(attachmentsListCursor.getColumnIndex("FILESIZE")));
                                        recordAttachment.setDetailsDescription(attachmentsListCursor.getString(attachmentsListCursor.getColumnIndex("FILETYPE")));
                                        recordAttachment.setId(attachmentsListCursor.getLong(attachmentsListCursor.getColumnIndex("FILEID")));
                                        recordAttachment.setDetailsRank(attachmentsListCursor.getLong(attachmentsListCursor.getColumnIndex("FILEID")));
                                        recordAttachment.setModule(data.getModule());
                                        recordAttachment.setSequence(parsedComment.getEntityId());
                                        recordAttachment.setParentModule(Module.COMMENTS);
                                        recordAttachment.setDetailsReadOnly(true);
                                        recordAttachment.setTimestamp(parsedComment.getCommentId());

                                        // The attachment URI is built from detailsRank, which
                                        // holds the FILEID value, and from the file name.
                                        recordAttachment.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tasks", recordAttachment.getDetailsRank(), recordAttachment.getDetailsName()));

                                        parsedComment.getAttachments().add(recordAttachment);
                                    } while (attachmentsListCursor.moveToNext());
                                }
                            } finally {
                                // Closing the cursor in finally releases it even when a column
                                // read throws.
                                if (attachmentsListCursor != null) {
                                    attachmentsListCursor.close();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("CommentDbOperations", "Reading attachments failed for comment " + parsedComment.getCommentId(), e);
                        }
                        entityList.add(parsedComment);
                    } while (cursor.moveToNext());
                }
                // The callback runs inside the outer try, before the comment cursor is closed in
                // finally.
                result.onResult(entityList);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            loadAll(result);

        }
    }

    @Override
    public void invalidate(TicketData data) {
        // The cases are checked in order. A non-zero id deletes that comment and the attachments
        // keyed to it. Otherwise a non-empty tag id list deletes those comments and their
        // attachments. Otherwise every comment under the modified-time key is removed together
        // with its attachments.
        if (data.getId() != 0) {
            resolver.delete(SupportCommentsColumns.CONTENT_URI, "COMMENTID = ? ", new String[]{String.valueOf(data.getId())});
            resolver.delete(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, "CASEID =? ", new String[]{String.valueOf(data.getId())});
        } else if (data.getTagIds() != null && data.getTagIds().size() > 0) {
            // placeholders is given the number of tag ids, and the same ids are bound as the
            // arguments, so each id fills one slot of the IN clause.
            resolver.delete(SupportCommentsColumns.CONTENT_URI, "COMMENTID IN " + placeholders(data.getTagIds().size()), data.getTagIds().toArray(new String[0]));
            resolver.delete(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, "CASEID IN " + placeholders(data.getTagIds().size()), data.getTagIds().toArray(new String[0]));
        } else {
            ArrayList<String> params = new ArrayList<>();
            params.add(String.valueOf(data.getModifiedTime()));
            String selection = "CASEID=? ";
            // The comment ids have to be read before the comments are deleted, because attachment
            // rows can only be found through those ids.
            Cursor attachmentIdCursor = this.resolver.query(SupportCommentsColumns.CONTENT_URI, new String[]{"COMMENTID"}, selection,
                    params.toArray(new String[params.size()]), null);
            // When no comments match, the attachment delete is skipped, but the cursor is still
            // closed and the comment delete still runs.
            if (attachmentIdCursor.moveToFirst()) {
                ArrayList<String> attachmentIds = new ArrayList<>();
                do {
                    attachmentIds.add(attachmentIdCursor.getString(attachmentIdCursor.getColumnIndex("COMMENTID")));
                } while (attachmentIdCursor.moveToNext());

                resolver.delete(SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI, "CASEID IN " + placeholders(attachmentIds.size()),
                        attachmentIds.toArray(new String[attachmentIds.size()]));

            }
            attachmentIdCursor.close();
            resolver.delete(SupportCommentsColumns.CONTENT_URI, "CASEID = ? ", new String[]{String.valueOf(data.getModifiedTime())});
        }
    }

}
