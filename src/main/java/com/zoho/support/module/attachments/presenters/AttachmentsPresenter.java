/*
 * Drives an attachments list screen by running the load, paginate, delete and update use cases
 * through the use case handler and passing each result to the fragment's callbacks. The presenter
 * registers itself with the fragment on construction and keeps the screen's state: the last loaded
 * list, the selection, layout and menu flags, and a string-keyed map. Because of this, a new
 * fragment given through updateView picks up the same state. setFilter must be called before
 * start, loadItems or loadMoreItems, because those paths read mFilter without a null check.
 */
package com.zoho.support.module.attachments.presenters;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.zoho.support.R;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.ListViewContract;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.module.attachments.domain.usecases.DeleteAttachments;
import com.zoho.support.module.attachments.domain.usecases.LoadAttachments;
import com.zoho.support.module.attachments.domain.usecases.UpdateAttachments;
import com.zoho.support.module.attachments.view.AttachmentsFragment;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttachmentsPresenter implements ListViewContract.Presenter<AttachmentsFilter>{

    private final LoadAttachments mAttachmentsUC;
    private final DeleteAttachments mDeleteAttachments;
    private final UpdateAttachments mUpdateAttachments;

    private UseCaseHandler mUCHandler;

    private AttachmentsFragment mAttachmentsView;
    private AttachmentsFilter mFilter;

    /**
     * Free-form key/value store for the view; put recreates it if it is null, and get returns null
     * for a missing key or a null map.
     */
    private ArrayMap<String, Object> state;

    private boolean isMultiSelectMode;
    private List<Attachment> selectedAttachments;
    private boolean isGridLayout;
    private boolean isOptionsMenuOpen;
    private boolean isSearchMenuOpen;
    private Attachment selectedAttachmentForMenuAction;

    /**
     * Last non-empty result of a full load, or whatever setAttachments stored; loadItems replays
     * it without a request when showLoadingIndicator is false.
     */
    private List<Attachment> attachments;

    /**
     * The view gets its presenter before any load can run; mFilter stays null here until setFilter
     * is called.
     */
    public AttachmentsPresenter(AttachmentsFragment view, LoadAttachments attachmentsUC, DeleteAttachments deleteAttachments, UpdateAttachments updateAttachments, UseCaseHandler useCaseHandler) {
        mAttachmentsView = view;
        mDeleteAttachments = deleteAttachments;
        mUpdateAttachments = updateAttachments;
        mAttachmentsView.setPresenter(this);
        mAttachmentsUC = attachmentsUC;
        mUCHandler = useCaseHandler;
        isMultiSelectMode = false;
        selectedAttachments = new ArrayList<>();
        state = new ArrayMap<String, Object>();
        this.isOptionsMenuOpen = false;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public Object get(String key) {
        if (state != null) {
            return state.get(key);
        }
        return null;
    }

    public void put(String key, Object value) {
        if (state == null) {
            state = new ArrayMap<String, Object>();
        }
        state.put(key, value);
    }

    @Override
    public void start() {
        // A non-forced load always runs first, and a forced one follows only when a data network
        // is available, so offline the screen gets just the first result.
        loadItems(false, true);
        if (OfflineActionUtil.isDataNetworkAvailable()) {
            loadItems(true, true);
        }
    }

    @Override
    public <T extends BaseView> void updateView(T view) {
        // Throws ClassCastException for any view that isn't an AttachmentsFragment; re-registering
        // lets the new fragment call back into this presenter.
        mAttachmentsView = (AttachmentsFragment) view;
        mAttachmentsView.setPresenter(this);
    }

    @Override
    public AttachmentsFilter getFilter() {
        return mFilter;
    }

    @Override
    public void setFilter(AttachmentsFilter filter) {
        mFilter = filter;
    }

    @Override
    public void loadItems(final boolean forceUpdate, boolean showLoadingIndicator) {
        if (showLoadingIndicator) {
            mAttachmentsView.showProgress(forceUpdate, false);
            final LoadAttachments.RequestValues requestValues = new LoadAttachments.RequestValues(mFilter, forceUpdate, forceUpdate);
            mUCHandler.execute(mAttachmentsUC, requestValues, new UseCase.UseCaseCallback<LoadAttachments.ResponseValues>() {
                @Override
                public void onSuccess(LoadAttachments.ResponseValues response) {
                    // An empty response shows the empty view when it is final or a file-name
                    // search is set; otherwise only when offline, so a non-final empty response
                    // while online leaves the view as it is.
                    if (response.getAttachments().isEmpty()) {
                        if (response.isFinalReponse() || !TextUtils.isEmpty(mFilter.getFileNameLike())) {
                            mAttachmentsView.showEmptyView();
                        } else if (!OfflineActionUtil.isDataNetworkAvailable()) {
                            mAttachmentsView.showEmptyView();
                        }
                    } else {
                        mAttachmentsView.hideEmptyView();
                        mAttachmentsView.onItemsLoaded(response.getAttachments());
                        // Only non-empty responses replace the stored list, so an empty one keeps
                        // the previous list for later replays.
                        attachments = response.getAttachments();
                    }
                    // Progress is hidden on the final response, or on any response when offline; a
                    // non-final response while online keeps it showing.
                    if (response.isFinalReponse()) {
                        mAttachmentsView.showProgress(false, false);
                    } else if (!OfflineActionUtil.isDataNetworkAvailable()) {
                        mAttachmentsView.showProgress(false, false);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    // A failed load keeps the current list and the stored attachments; it only
                    // toasts and stops progress.
                    Utilities.INSTANCE.toast(R.string.common_error_occurred);
                    mAttachmentsView.showProgress(false, false);
                }

                @Override
                public void publishProgress(int progress) {
                }
            });
        } else {
            // Replay path: progress stops at once because nothing is fetched, and a null or empty
            // stored list shows the empty view.
            mAttachmentsView.showProgress(false, false);
            if (attachments != null && !attachments.isEmpty()) {
                mAttachmentsView.onItemsLoaded(attachments);
            } else {
                mAttachmentsView.showEmptyView();
            }
        }
    }

    @Override
    public void loadMoreItems(int offset) {
        // The offset is written into the shared filter, so later loadItems calls also carry it
        // until it is set again.
        mFilter.setOffset(offset);
        final LoadAttachments.RequestValues requestValues = new LoadAttachments.RequestValues(mFilter, true, false);
        // Results are handed to onMoreItemsLoaded to extend the list; the stored attachments list
        // is not updated, and errors only toast, with no change to progress.
        mUCHandler.execute(mAttachmentsUC, requestValues, new UseCase.UseCaseCallback<LoadAttachments.ResponseValues>() {
            @Override
            public void onSuccess(LoadAttachments.ResponseValues response) {
                mAttachmentsView.onMoreItemsLoaded(response.getAttachments());
            }

            @Override
            public void onError(ErrorResponse error) {
                Utilities.INSTANCE.toast(R.string.common_error_occurred);
            }

            @Override
            public void publishProgress(int progress) {
            }
        });
    }

    public boolean isGridLayout() {
        return isGridLayout;
    }

    public void setGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }

    public void deleteAttachment(Attachment attachment, AttachmentsFilter filter) {
        // The single attachment is wrapped in an immutable one-element list, and the result goes
        // to onItemDeleted, not onItemsDeleted; the filter argument is used, not mFilter.
        final DeleteAttachments.RequestValues requestValues = new DeleteAttachments.RequestValues(filter, Collections.singletonList(attachment));
        mUCHandler.execute(mDeleteAttachments, requestValues, new UseCase.UseCaseCallback<DeleteAttachments.ResponseValues>() {
            @Override
            public void onSuccess(DeleteAttachments.ResponseValues response) {
                mAttachmentsView.onItemDeleted(response.getAttachments(), response.isSilentUpdate());
            }

            @Override
            public void onError(ErrorResponse error) {
                mAttachmentsView.onErrorOccurred(error);
            }

            @Override
            public void publishProgress(int progress) {
            }
        });
    }

    public void updateAttachment(Attachment attachment, AttachmentsFilter filter) {
        // Same callback shape as the deletes: success forwards the returned list and the
        // silent-update flag, and failure goes to onErrorOccurred.
        final UpdateAttachments.RequestValues requestValues = new UpdateAttachments.RequestValues(filter, attachment);
        mUCHandler.execute(mUpdateAttachments, requestValues, new UseCase.UseCaseCallback<UpdateAttachments.ResponseValues>() {
            @Override
            public void onSuccess(UpdateAttachments.ResponseValues response) {
                mAttachmentsView.onItemUpdated(response.getAttachments(), response.isSilentUpdate());
            }

            @Override
            public void onError(ErrorResponse error) {
                mAttachmentsView.onErrorOccurred(error);
            }

            @Override
            public void publishProgress(int progress) {
            }
        });
    }

    public boolean isMultiSelectMode() {
        return isMultiSelectMode;
    }

    public void setMultiSelectMode(boolean isMultiSelectMode) {
        this.isMultiSelectMode = isMultiSelectMode;
    }

    public List<Attachment> getSelectedAttachments() {
        // Returns the stored list itself, so changes made by callers change the presenter's
        // selection.
        return selectedAttachments;
    }

    public void setSelectedAttachments(List<Attachment> selectedAttachments) {
        this.selectedAttachments = selectedAttachments;
    }

    public void deleteAttachments(AttachmentsFilter filter, List<Attachment> selectedAttachments) {
        // Bulk form of deleteAttachment; the given list is passed as is, and results go to
        // onItemsDeleted.
        final DeleteAttachments.RequestValues requestValues = new DeleteAttachments.RequestValues(filter, selectedAttachments);
        mUCHandler.execute(mDeleteAttachments, requestValues, new UseCase.UseCaseCallback<DeleteAttachments.ResponseValues>() {
            @Override
            public void onSuccess(DeleteAttachments.ResponseValues response) {
                mAttachmentsView.onItemsDeleted(response.getAttachments(), response.isSilentUpdate());
            }

            @Override
            public void onError(ErrorResponse error) {
                mAttachmentsView.onErrorOccurred(error);
            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    public boolean isSearchMenuOpen() {
        return isSearchMenuOpen;
    }

    public void setSearchMenuOpen(boolean isSearchMenuOpen) {
        this.isSearchMenuOpen = isSearchMenuOpen;
    }

    public boolean isOptionsMenuOpen() {
        return isOptionsMenuOpen;
    }

    public void setOptionsMenuOpen(boolean isOptionsMenuOpen) {
        this.isOptionsMenuOpen = isOptionsMenuOpen;
    }

    public Attachment getSelectedAttachmentForMenuAction() {
        return selectedAttachmentForMenuAction;
    }

    public void setSelectedAttachmentForMenuAction(Attachment selectedAttachmentForMenuAction) {
        this.selectedAttachmentForMenuAction = selectedAttachmentForMenuAction;
    }

    @Override
    public void refresh() {

    }

}
