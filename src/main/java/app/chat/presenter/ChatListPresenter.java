/*
 * Presents the attachment list: it loads items through ItemsTask, deletes one or many through
 * SearchTask, updates visibility through FetchTask, and passes each outcome to the attached
 * fragment. Every operation runs on the given TaskRunner, and successful deletes and updates set
 * the ViewUtils ticket-attribute flag before notifying the view. The last non-empty list of loaded
 * items is kept in sessions so the list can be redrawn without a new query. Several getter and
 * setter pairs are plain view state whose names do not match the fields they use, such as
 * isSearchExpanded returning loading.
 */
package app.chat.presenter;

import android.text.TextUtils;

import app.attachment.AttachmentsFragment;
import app.base.ErrorResult;
import app.model5.RecordDetails;
import app.model5.RecordItem;
import app.model5.RecordModel;
import app.provider.BackgroundTask;
import app.provider.FilterablePresenter;
import app.provider.PresenterHost;
import app.provider.TaskRunner;

import com.zoho.support.R;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loaders.FetchTask;
import loaders.ItemsTask;
import loaders.SearchTask;

import androidx.collection.ArrayMap;

public class ChatListPresenter implements FilterablePresenter {
    private AttachmentsFragment view;
    private final SearchTask sessionCommands;
    private final FetchTask replyCommands;
    private TaskRunner requestManager;
    private final ItemsTask listQuery;
    private RecordItem filter;
    private boolean hasMore;
    private RecordDetails listener;
    private boolean loading;
    private RecordModel searchQuery;
    private boolean refreshing;
    private String query = "";
    /**
     * Null until a load returns items or setItems is called. loadAttachments with allowed false
     * handles that case.
     */
    private List sessions;
    private List selected;
    private ArrayMap extras;
    private boolean filtered;

    /**
     * attachPresenter is called before listQuery and requestManager are assigned, so those fields
     * are still null if the view starts a load from inside that call.
     */
    public ChatListPresenter(AttachmentsFragment view, ItemsTask listQuery, SearchTask sessionCommands, FetchTask replyCommands, TaskRunner requestManager) {
        this.view = view;
        this.sessionCommands = sessionCommands;
        this.replyCommands = replyCommands;
        view.attachPresenter(this);
        this.listQuery = listQuery;
        this.requestManager = requestManager;
        this.refreshing = false;
        this.selected = new ArrayList();
        this.extras = new ArrayMap();
        this.filtered = false;
    }

    public void setFilter(RecordItem filter) {
        this.filter = filter;
    }

    public void setSelectionMode(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMenuShowing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setGridView(boolean filtered) {
        this.filtered = filtered;
    }

    public void setPendingFileName(String query) {
        this.query = query;
    }

    public void setSelectedAttachment(RecordModel searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setSelectedItems(List selected) {
        this.selected = selected;
    }

    public void setRenamingFile(RecordDetails listener) {
        this.listener = listener;
    }

    public void deleteAttachment(RecordModel message, RecordItem thread) {
        // The single message is wrapped in an immutable one-element list to fit the same params
        // type that deleteAttachments uses.
        SearchTask.SearchParams params = new SearchTask.SearchParams(thread, Collections.singletonList(message));
        // On success the flag is set first, then onAttachmentDeleted gets the result items and
        // whether they came from cache; failures go to onDeleteFailed.
        requestManager.run2(sessionCommands, params, new BackgroundTask.TaskCallback<SearchTask.SearchResult>() {
            @Override
            public void onSuccess(SearchTask.SearchResult result) {
                ViewUtils.setTicketAttributeChanged(true);
                view.onAttachmentDeleted(result.getItems(), result.isFromCache());
            }

            @Override
            public void onError(ErrorResult errorResult) {
                view.onDeleteFailed(errorResult);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * The host must be an AttachmentsFragment or the cast throws ClassCastException. Callbacks
     * read the view field when they fire, so results of loads already queued reach the new host.
     */
    public void attachView(PresenterHost view) {
        this.view = (AttachmentsFragment) view;
        (this.view).attachPresenter(this);
    }

    /**
     * Failures are reported through onDeleteFailed, the same handler the delete calls use.
     */
    public void updateVisibility(RecordModel message, RecordItem session) {
        FetchTask.FetchParams params = new FetchTask.FetchParams(session, message);
        requestManager.run2(replyCommands, params, new BackgroundTask.TaskCallback<FetchTask.FetchResult>() {
            @Override
            public void onSuccess(FetchTask.FetchResult result) {
                ViewUtils.setTicketAttributeChanged(true);
                view.onVisibilityUpdated(result.getItems(), result.isFromCache());
            }

            @Override
            public void onError(ErrorResult errorResult) {
                view.onDeleteFailed(errorResult);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Batch form of deleteAttachment: filters goes into the params where the single-message list
     * would go, and success goes to onAttachmentsDeleted.
     */
    public void deleteAttachments(RecordItem session, List filters) {
        SearchTask.SearchParams params = new SearchTask.SearchParams(session, filters);
        requestManager.run2(sessionCommands, params, new BackgroundTask.TaskCallback<SearchTask.SearchResult>() {
            @Override
            public void onSuccess(SearchTask.SearchResult result) {
                ViewUtils.setTicketAttributeChanged(true);
                view.onAttachmentsDeleted(result.getItems(), result.isFromCache());
            }

            @Override
            public void onError(ErrorResult errorResult) {
                view.onDeleteFailed(errorResult);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public boolean isSearchExpanded() {
        return loading;
    }

    public void setSearchExpanded(boolean loading) {
        this.loading = loading;
    }

    /**
     * Null until a load returns items or setItems is called.
     */
    public List getCachedItems() {
        return sessions;
    }

    public RecordItem getFilter() {
        return filter;
    }

    public String getPendingFileName() {
        return query;
    }

    public RecordModel getSelectedAttachment() {
        return searchQuery;
    }

    public List getSelectedItems() {
        return selected;
    }

    @Override // app.provider.FilterablePresenter
    public void start() {
        // The non-refresh load is queued first; a second load with refresh true follows only when
        // NetworkUtils reports a connection.
        loadAttachments(false, true);
        if (NetworkUtils.isConnected()) {
            loadAttachments(true, true);
        }
    }

    public RecordDetails getRenamingFile() {
        return listener;
    }

    public boolean isSelectionMode() {
        return hasMore;
    }

    public boolean isMenuShowing() {
        return refreshing;
    }

    public boolean isGridView() {
        return filtered;
    }

    /**
     * With allowed true, a query runs with filter and with refresh for both params flags. With
     * allowed false, nothing is queued and the cached sessions are shown, or the empty view when
     * they are null or empty.
     */
    public void loadAttachments(boolean refresh, boolean allowed) {
        if (allowed) {
            view.setRefreshing(refresh, false);
            ItemsTask.ItemsParams params = new ItemsTask.ItemsParams(filter, refresh, refresh);

            requestManager.run2(listQuery, params, new BackgroundTask.TaskCallback<ItemsTask.ItemsResult>() {

                @Override
                public void onSuccess(ItemsTask.ItemsResult result) {
                    if (result.getItems().isEmpty()) {
                        // An empty result shows the empty view unless it is a live, online refresh
                        // with a blank filter title. For example, refresh true, not from cache,
                        // empty title and connected leaves the screen as it is, while the same
                        // result under a title such as "Open" shows the empty view. filter must be
                        // set before a refresh load, because getTitle is reached here.
                        if (!refresh || result.isFromCache() || !TextUtils.isEmpty(filter.getTitle()) || !NetworkUtils.isConnected()) {
                            view.showEmpty();
                        }
                    } else {
                        view.hideEmptyView();
                        view.showItems(result.getItems());
                        // Only non-empty results replace sessions, so an empty load keeps the
                        // previous items for later redraws.
                        sessions = result.getItems();
                    }
                    // Refreshing is switched off here for cached, offline and live online results.
                    if (result.isFromCache()) {
                        view.setRefreshing(false, false);
                    } else if (!NetworkUtils.isConnected()) {
                        view.setRefreshing(false, false);
                    } else {
                        view.setRefreshing(false, false);
                    }

                }

                @Override
                public void onError(ErrorResult errorResult) {
                    // Errors show a generic toast and leave sessions and the shown list unchanged.
                    ToastHelper.INSTANCE.showErrorToast(R.string.common_error_occurred);

                    view.setRefreshing(false, false);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
            return;
        }
        view.setRefreshing(false, false);
        List list = sessions;
        if (list == null || list.isEmpty()) {
            view.showEmpty();
        } else {
            view.showItems(sessions);
        }
    }

    /**
     * Recreates the map if it is null; a repeated key replaces the earlier value.
     */
    public void setState(String key, Object value) {
        if (extras == null) {
            extras = new ArrayMap();
        }
        extras.put(key, value);
    }

    /**
     * Seeds the list that loadAttachments uses when allowed is false; a null or empty list makes
     * that path show the empty view.
     */
    public void setItems(List sessions) {
        this.sessions = sessions;
    }

}
