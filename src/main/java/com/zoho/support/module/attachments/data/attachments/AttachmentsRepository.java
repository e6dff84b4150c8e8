/*
 * Combines the local and remote attachment stores behind one data source. Reads are answered from
 * the local provider, while refreshAttachments pulls remote pages into it and re-reads it. Update
 * and delete go to the server first and then to the local table. After a change it looks up the
 * listener registered for the attachment's entity id and posts the event to the main thread with
 * an elapsed time from getTimeTaken. Observers registered here are notified together by
 * notifyChange and are also searched for the screen whose time is measured.
 */
package com.zoho.support.module.attachments.data.attachments;

import android.content.Context;

import com.zoho.support.R;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.data.DataObserver;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;
import com.zoho.support.module.attachments.view.AttachmentsFragment;
import com.zoho.support.module.parsers.AttachmentsParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentsRepository implements AttachmentsDataSource {

    private Map<String , AttachmentsFragment.AttachmentsListener> listeners;

    private List<DataObserver> observers;

    private static AttachmentsRepository instance;

    private AttachmentsLocalRepo mLocalRepo;

    private AttachmentsRemoteRepo mRemoteRepo;

    private AttachmentsRepository(Context context) {
        // One parser is handed to both stores, but a store that already exists keeps the parser it
        // was built with.
        AttachmentsParser parser = new AttachmentsParser();

        mLocalRepo = AttachmentsLocalRepo.getInstance(context , parser);
        mRemoteRepo = AttachmentsRemoteRepo.getInstance(parser);
        // Listeners are keyed by the entity id as a string and are read both on the calling thread
        // and in runnables posted to the main thread.
        listeners = Collections.synchronizedMap(new HashMap<>());
        observers =new ArrayList<>();
    }

    public static AttachmentsRepository getInstance(Context context) {
        if(instance == null) {
            instance = new AttachmentsRepository(context);
        }
        return instance;
    }

    public void addObserver(DataObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public void removeObservers() {
        observers.clear();
    }

    public void notifyChange() {
        for(DataObserver observer : observers) {
            observer.onChange();
        }
    }

    /**
     * When recreate is true, every local row of the entity is deleted before inserting, so
     * attachments gone from the server vanish locally. The callback then gets the local re-query
     * with the same filter, sorted and limited like a normal read. Any exception from fetching,
     * storing or reading is reported as UNSUCCESSFUL_SERVER_RESPONSE carrying its message.
     */
    public void refreshAttachments(DataLoaderCallback<List<Attachment>> callback , AttachmentsFilter filter , final boolean recreate) {
        Exception exception = null;
        try {
            List<Attachment> attachments = mRemoteRepo.refreshAttachments(filter);
            if(attachments != null) {
                if(recreate) {
                    mLocalRepo.deleteAttachments(filter);
                }
                mLocalRepo.addNewAttachments(attachments);
                mLocalRepo.getAttachments(callback , filter);
            } else {
                callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE , null));
            }
        } catch (Exception e) {
            exception = e;
        }
        if(exception != null) {
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE , exception.getMessage()));
            exception.printStackTrace();
        }
    }

    @Override
    public void getAttachment(DataLoaderCallback<Attachment> callback , AttachmentsFilter filter) {
        mLocalRepo.getAttachment(callback,filter);

    }

    @Override
    public void getAttachments(DataLoaderCallback<List<Attachment>> callback, AttachmentsFilter filter) {
        mLocalRepo.getAttachments(callback , filter);
    }

    @Override
    public void updateAttachment(final AttachmentsFilter filter) throws Exception {
        // The start time is taken before the network call, so the reported time includes the
        // server round trip. The listener is fetched again inside the runnable because it may be
        // removed before the runnable runs.
        final long thenTime = System.currentTimeMillis();
        mRemoteRepo.updateAttachment(filter);
        mLocalRepo.updateAttachment(filter);
        if (listeners.get(String.valueOf(filter.getAttachment().getEntityId())) != null) {
            DeskTaskExecutor.postToMainThread(() -> {
                AttachmentsFragment.AttachmentsListener listener = listeners.get(String.valueOf(filter.getAttachment().getEntityId()));
                if (listener != null) {
                    listener.onAttachmentEdited(filter, getTimeTaken(filter.getAttachment().getEntityId(), thenTime));
                }
            });
        }
    }

    @Override
    public void deleteAttachment(final AttachmentsFilter filter) throws Exception {
        final long thenTime = System.currentTimeMillis();
        // As in updateAttachment, a thrown server error skips the local delete and the listener
        // event.
        mRemoteRepo.deleteAttachment(filter);
        mLocalRepo.deleteAttachment(filter);
        if (listeners.get(String.valueOf(filter.getAttachment().getEntityId())) != null) {
            DeskTaskExecutor.postToMainThread(() -> listeners.get(String.valueOf(filter.getAttachment().getEntityId())).onAttachmentDeleted(filter, getTimeTaken(filter.getAttachment().getEntityId(), thenTime)));
        }
    }

    @Override
    public void addNewAttachment(final Attachment attachment) {
        final long thenTime = System.currentTimeMillis();
        // The remote addNewAttachment is empty, so only the local insert and the listener event
        // take effect.
        mRemoteRepo.addNewAttachment(attachment);
        mLocalRepo.addNewAttachment(attachment);
        if(listeners.get(String.valueOf(attachment.getEntityId())) != null) {
            DeskTaskExecutor.postToMainThread(() -> listeners.get(String.valueOf(attachment.getEntityId())).onAttachmentAdded(attachment , getTimeTaken(attachment.getEntityId() , thenTime)));
        }
    }

    @Override
    public void addNewAttachments(List<Attachment> attachments) {

    }

    @Override
    public void dowloadAttachment(String tag, Attachment attachment, final String parentModule) {
        mRemoteRepo.dowloadAttachment(tag, attachment, parentModule);
    }

    public int getAttachmentsCount(AttachmentsFilter filter) {
        return mLocalRepo.getAttachmentsCount(filter);
    }

    public AttachmentsFragment.AttachmentsListener getListener(String entityId) {
        return listeners.get(entityId);
    }

    public void addListener(String entityId , AttachmentsFragment.AttachmentsListener listener) {
        listeners.put(entityId , listener);
    }

    public void removeListener(String entityId) {
        listeners.remove(entityId);
    }

    /**
     * Finds the first observer that is an AttachmentsBrowserActivity whose attachments fragment
     * filters on the same entity. It returns that activity's user active time plus the time since
     * thenTime; for example, 3000 ms active and an operation started 1200 ms ago give 4200. The
     * activity's active time is reset to 0 so it is not counted again, and 0 is returned when no
     * observer matches.
     */
    private long getTimeTaken(long entityId , long thenTime) {
        long timeTaken = 0L;
        for(DataObserver observer : observers) {
            if(observer instanceof AttachmentsBrowserActivity) {
                AttachmentsBrowserActivity activity = (AttachmentsBrowserActivity)observer;
                AttachmentsFragment fragment = (AttachmentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.attachmentsFragment);
                if(fragment.getFilter() != null && fragment.getFilter().getAttachment().getEntityId() == entityId) {
                    timeTaken = activity.getUserActiveTime() + (System.currentTimeMillis() - thenTime);
                    activity.setUserActiveTime(0);
                    break;
                }
            }
        }
        return timeTaken;
    }
}
