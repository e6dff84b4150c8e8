/*
 * Coordinates attachment data between the server (AttachmentRemoteSource) and the local store
 * (AttachmentDao), which are built with one shared AttachmentMapper. Changes call the remote
 * source first and then update the local rows. After that they post a notification through
 * TaskExecutor to the fragment listener registered for the record, passing the time spent since
 * the call began. Reads go straight to the DAO, while sync fetches every remote page, optionally
 * clears the case's rows, inserts and then re-queries. Activities registered as ChangeListeners
 * receive refresh signals and supply the accumulated user-active time.
 */
package attachments;

import android.content.Context;

import app.provider.TaskExecutor;

import app.attachment.AttachmentsFragment;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;

import app.base.ErrorResult;
import app.callbacks2.ResultCallback;
import app.mapping2.AttachmentMapper;
import app.model5.RecordItem;
import app.model5.RecordModel;

import sync.ChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentRepository {
    private AttachmentDao attachmentDao;
    private AttachmentRemoteSource remoteSource;
    /**
     * Keyed by the record sequence as a string; registering the same id again replaces the earlier
     * listener.
     */
    private Map<String, AttachmentsFragment.AttachmentActionListener> fragmentsById;
    private List<ChangeListener> activityListeners;
    private static AttachmentRepository instance;


    /**
     * Both collaborators receive the same new mapper, but either keeps an older one if its
     * singleton was already created.
     */
    private AttachmentRepository(Context context) {
        AttachmentMapper mapper = new AttachmentMapper();
        attachmentDao = AttachmentDao.getInstance(context, mapper);
        remoteSource = AttachmentRemoteSource.getInstanceWith(mapper);
        fragmentsById = new HashMap<>();
        activityListeners = new ArrayList<>();
    }

    /**
     * Uses the first AttachmentsBrowserActivity whose attachments fragment is filtered to this
     * record. It returns the time since startedAt plus the activity's stored active time, then
     * resets that stored time to 0 so it is counted once. Example: started 1000 ms ago with 4000
     * ms stored gives 5000.
     */
    private long takeElapsedTime(long recordId, long startedAt) {
        for (ChangeListener listener : activityListeners) {
            if (listener instanceof AttachmentsBrowserActivity) {
                AttachmentsBrowserActivity activity = (AttachmentsBrowserActivity) listener;
                AttachmentsFragment fragment = (AttachmentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.attachmentsFragment);
                if (fragment.getFilter() != null && fragment.getFilter().getRecord().getSequence() == recordId) {
                    long elapsedTime = (System.currentTimeMillis() - startedAt) + activity.getUserActiveTime();
                    ((AttachmentsBrowserActivity) listener).setUserActiveTime(0L);
                    return elapsedTime;
                }
            }
        }
        return 0; // Return 0 if activity not found
    }

    /**
     * Looks up the listener by the attachment's own sequence, whereas the update and delete
     * notifications use the record's sequence.
     */
    private void notifyAdded(RecordModel attachment, long millis) {
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getSequence()));
        if (listener != null) {
            listener.onAttachmentSelected(attachment, takeElapsedTime(attachment.getSequence(), millis));
        }
    }

    private void notifyUpdated(RecordItem attachment, long startedAt) {
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getRecord().getSequence()));
        if (listener != null) {
            listener.onConversationItemSelected(attachment, takeElapsedTime(attachment.getRecord().getSequence(), startedAt));
        }
    }

    private void notifyDeleted(RecordItem attachment, long startedAt) {
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getRecord().getSequence()));
        if (listener != null) {
            listener.onCommentFlagged(attachment, takeElapsedTime(attachment.getRecord().getSequence(), startedAt));
        }
    }

    public void registerFragment(String recordId, AttachmentsFragment.AttachmentActionListener listener) {
        fragmentsById.put(recordId, listener);
    }

    /**
     * The timestamp is taken before the remote and database work, so the reported elapsed time
     * includes both. The listener is looked up again inside the posted task, so unregistering
     * before it runs suppresses the notification.
     */
    public void addAttachment(RecordModel attachment) {
        long currentTime = System.currentTimeMillis();
        remoteSource.onAttachmentAdded(attachment);
        attachmentDao.insert(attachment);
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getSequence()));
        if (listener != null) {
            TaskExecutor.post(() -> notifyAdded(attachment, currentTime));
        }
    }

    public void registerActivity(ChangeListener listener) {
        activityListeners.add(listener);
    }

    /**
     * The remote call runs first; if it throws, the local row is not deleted and no notification
     * is posted.
     */
    public void removeAttachment(RecordItem attachment) throws Exception {
        long currentTime = System.currentTimeMillis();
        remoteSource.uploadAttachments(attachment);
        attachmentDao.deleteByFileId(attachment);
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getRecord().getSequence()));
        if (listener != null) {
            TaskExecutor.post(() -> notifyUpdated(attachment, currentTime));
        }
    }

    public void loadAttachments(ResultCallback callback, RecordItem filter) {
        attachmentDao.query(callback, filter);
    }

    public void notifyActivitiesRefreshed() {
        for (ChangeListener listener : activityListeners) {
            listener.onDataChanged();
        }
    }

    /**
     * Any exception from fetching, deleting, inserting or querying is reported as
     * UNSUCCESSFUL_SERVER_RESPONSE with its message. clearCache removes the case's existing rows
     * before the fresh rows are inserted, so rows the server no longer returns disappear.
     */
    public void syncAttachments(final ResultCallback callback, RecordItem record, boolean clearCache) {
        try {
            List<RecordModel> attachments = remoteSource.fetchAttachments(record);
            if (attachments != null) {
                if (clearCache) {
                    attachmentDao.deleteByCaseId(record);
                }
                attachmentDao.insertAll(attachments);
                attachmentDao.query(callback, record);
            }
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, e.getMessage()));
            e.printStackTrace();
        }
    }

    public void unregisterFragment(String recordId) {
        fragmentsById.remove(recordId);
    }

    public void unregisterActivity(ChangeListener listener) {
        activityListeners.remove(listener);
    }

    public static AttachmentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentRepository(context);
        }
        return instance;
    }

    /**
     * The remote call runs first; if it throws, ISPUBLIC is left unchanged and no notification is
     * sent. On success the listener is told through onCommentFlagged.
     */
    public void deleteAttachment(RecordItem attachment) throws Exception {
        long startedAt = System.currentTimeMillis();
        remoteSource.downloadAttachment(attachment);
        attachmentDao.updatePublicFlag(attachment);
        AttachmentsFragment.AttachmentActionListener listener = fragmentsById.get(String.valueOf(attachment.getRecord().getSequence()));
        if (listener != null) {
            TaskExecutor.post(() -> notifyDeleted(attachment, startedAt));
        }
    }
}
