package threads;

import android.database.Cursor;

import app.model5.RecordModel;
import app.provider.BackgroundTask;
import base.BaseApplication;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.provider.ZohoSupportContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored attachments of one thread (the SupportThreadAttachments rows of its THREADID)
 * as read-only RecordModels.
 */
public class ThreadAttachmentsUseCase extends BackgroundTask {

    @Override
    protected void perform(TaskParam param) {
        Request request = (Request) param;
        List attachments = new ArrayList();
        Cursor cursor = BaseApplication.appContext.getContentResolver().query(
                SupportDatabaseContract.SupportThreadAttachmentsColumns.CONTENT_URI, null, "THREADID = ?",
                new String[]{String.valueOf(request.threadId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordModel record = new RecordModel();
                record.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("FILEID"))));
                record.setDetailsName(cursor.getString(cursor.getColumnIndex("FILENAME")));
                record.setDetailsSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("FILESIZE"))));
                record.setDetailsDescription(cursor.getString(cursor.getColumnIndex("FILETYPE")));
                record.setStarred(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ISPUBLIC"))));
                record.setDetailsReadOnly(true);
                record.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", record.getId(),
                        record.getDetailsName()));
                attachments.add(record);
            }
            cursor.close();
        }
        getCallback().onSuccess(new Response(attachments));
    }

    public static class Request implements TaskParam {
        final long threadId;
        final String orgId;

        public Request(long threadId, String orgId) {
            this.threadId = threadId;
            this.orgId = orgId;
        }
    }

    public static class Response implements TaskResult {
        private final List attachments;

        public Response(List attachments) {
            this.attachments = attachments;
        }

        public List getAttachments() {
            return attachments;
        }
    }
}
