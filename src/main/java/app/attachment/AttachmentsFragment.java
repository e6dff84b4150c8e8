/*
 * Shows the attachments of one record as a list or grid, with pull-to-refresh, search on submit,
 * an all/private/public filter, multi-select delete and a bottom-sheet menu for each item. User
 * actions go to ChatListPresenter as calls, and results come back through the ListView2 callbacks
 * such as showItems, showEmpty, onAttachmentDeleted and onVisibilityUpdated. The presenter also
 * holds selection, grid/list choice, menu, search and rename state. onSaveInstanceState writes
 * that state and the PresenterCache entry, onCreate restores the presenter, and onViewCreated
 * rebuilds the adapter, action mode, menu and dialogs from it. New files arrive through onResult
 * and go to uploadFiles, which checks them against FileTypeRestriction before renaming or queueing
 * them. A fresh instance needs attachPresenter before its view is created, because onViewCreated
 * reads the presenter's filter at once.
 */
package app.attachment;

import com.google.android.material.snackbar.Snackbar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.AppProviders;
import app.provider.FilterablePresenter;
import app.provider.ListView2;
import app.provider.PresenterCache;
import app.provider.Presenter;
import app.provider.TaskExecutor;

import ai.result.ModuleFilter;

import app.model5.RecordDetails;
import app.model5.RecordItem;
import app.model5.RecordModel;

import app.attachments2.FetchAttachmentRestrictions;
import app.attachment3.FileTypeRestriction;
import app.preference.UserOrgLevelPreference;
import app.chat.presenter.ChatListPresenter;
import app.callbacks2.ProgressCallback;
import app.base.ErrorResult;
import com.zoho.support.base.domain.model.VMenuItem;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;

import usecase.ResultCallback;
import usecase.UseCase;

import menu.AttachmentMenuAdapter;
import loadmore.LoadMoreAdapter;

import ui.bottomsheet.BottomSheetMenuFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.component.attachments.AttachmentBaseView;
import com.zoho.support.component.attachments.AttachmentListItemView;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AttachmentActions;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DialogUtils;
import com.zoho.support.util.StoragePermissionChecker;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewUtils;

import network.NetworkUtils;

import analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class AttachmentsFragment extends ToolbarFragment implements ListView2, ProgressCallback, DialogInterface.OnDismissListener{
    /**
     * Set by attachPresenter on a fresh instance, or taken from PresenterCache in onCreate after
     * recreation. Nearly every handler here reads its filter, so most methods assume it is
     * non-null.
     */
    ChatListPresenter presenter;
    RecyclerView attachmentsList;
    SwipeRefreshLayout swipeRefresh;
    AttachmentAdapter adapter;
    FloatingActionButton fab;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    SearchView searchView;
    Toolbar toolbar;
    /**
     * Holds the query read back from the saved bundle in onViewCreated. onPrepareOptionsMenu puts
     * it into the search view when the presenter says search was expanded.
     */
    String searchQuery;
    /**
     * Both flags come from the fragment arguments in onCreate. isReadOnly blocks long-press
     * selection and drops the visibility and delete menu options. strictMode dims the attach
     * button and turns its click into a snackbar.
     */
    boolean isReadOnly = false, strictMode;
    /**
     * Created on demand: by either callback of the restriction fetch, by uploadFiles if still
     * null, or from saved lists when the restriction dialog is restored in onViewCreated.
     */
    FileTypeRestriction fileTypeRestrictor;

    /**
     * Non-null only between opening the single-file rename dialog and its confirm or cancel.
     * onSaveInstanceState uses it to decide whether the dialog must be reopened after recreation.
     */
    private RecordDetails renamingFile;
    /**
     * The attachment that the bottom-sheet menu, the confirmation dialogs and the storage
     * permission result act on. It is set by a tap or a menu click, and it is stored in the
     * presenter across recreation.
     */
    private RecordModel selectedAttachment;
    /**
     * The multi-select bar. It is started on long press, or in onViewCreated when the presenter
     * was still in selection mode. It is finished when the selection empties or a bulk delete
     * completes.
     */
    private ActionMode actionMode;
    private AlertDialog loadingDialog;
    /**
     * showConfirmationDialog passes one of the action ids to the dialog, and
     * dialogListener.onPositiveClick branches on that same id. Code 12 links requestPermissions to
     * the check in onRequestPermissionsResult.
     */
    private final int storagePermissionRequestCode = 12, secondaryRequestCode = 13,
            permissionDialogAction = 1, deleteDialogAction = 2, deleteAllDialogAction = 3,
            printDialogAction = 4, shareDialogAction= 5;

    /**
     * Read from the arguments. While it is non-null, the attach button is hidden and the
     * mark-private/mark-public options are left out of the item menu.
     */
    String lockedTime = null;
    /**
     * Clicks on load-more items are ignored.
     */
    LoadMoreAdapter.LoadMoreItemsListener emptyClickListener = item -> {
    };
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refreshes only when a network is available. The page index is reset to 0 first, so
            // the reload starts from the first page. Offline, the spinner is stopped here because
            // no load was started that could stop it.
            if (NetworkUtils.isNetworkAvailable()) {
                presenter.getFilter().setPageIndex(0);
                presenter.loadAttachments(true, true);
                return;
            }
            TicketUiUtils.INSTANCE.showToast(getString(R.string.common_no_network_connection));
            swipeRefresh.setRefreshing(false);
        }
    };

    View.OnClickListener itemClickListener = item -> {
        // The clicked view's tag holds its RecordModel. onAttachmentClick then builds the
        // bottom-sheet menu for that item.
        selectedAttachment = (RecordModel) item.getTag();
        onAttachmentClick();
    };
    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        private boolean onDeleteClicked(MenuItem item) {
            // The count is kept in a field so that onAttachmentsDeleted can pick the singular or
            // plural toast once the presenter reports back. The field is also saved in the bundle,
            // so the count survives recreation while the delete is pending.
            deletedAttachmentsCount = adapter.getSelectedItems().size();
            showConfirmationDialog(getResources()
                    .getQuantityString(R.plurals.common_delete_attachment_message, deletedAttachmentsCount,
                    deletedAttachmentsCount), deleteAllDialogAction);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving selection mode hands the selection to the presenter, then clears the
            // adapter's list and redraws every row so the check icons disappear. Swipe refresh is
            // turned back on here after onPrepareActionMode disabled it.
            presenter.setSelectionMode(false);
            swipeRefresh.setEnabled(true);
            if (!adapter.getSelectedItems().isEmpty()) {
                presenter.setSelectedItems(adapter.getSelectedItems());
                adapter.getSelectedItems().clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Delete is the only action, and it is handled by the item's own click listener, which
            // returns true. For that reason onActionItemClicked only returns true.
            MenuItem deleteItem = menu.add(R.string.common_delete);
            deleteItem.setIcon(R.drawable.ic_delete_24);
            // The icon is tinted white for the action bar. The null check covers a drawable that
            // failed to load.
            if (deleteItem.getIcon() != null) {
                deleteItem.getIcon().setTint(ContextCompat.getColor(requireContext(), R.color.white));
            }
            deleteItem.setOnMenuItemClickListener(clicked -> onDeleteClicked(clicked));
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Refresh stays off for the whole selection. The title shows the count, so with 3
            // items selected it shows the n_items_selected plural for 3.
            swipeRefresh.setEnabled(false);
            mode.setTitle(getResources()
                    .getQuantityString(R.plurals.n_items_selected, adapter.getSelectedItems().size(),
                    adapter.getSelectedItems().size()));
            return true;
        }
    };


    /**
     * Number of items in the last bulk delete. onDeleteClicked sets it, onAttachmentsDeleted reads
     * it, and the bundle carries it across recreation.
     */
    private int deletedAttachmentsCount = 0;

    ActionDialogFragment.DialogActionListener dialogListener = new ActionDialogFragment.DialogActionListener() {
        @Override
        public void onNeutralClick(int action) {
        }

        @Override
        public void onOptionNegative(int action) {
        }

        @Override
        public void onPositiveClick(int action) {
            // Routes on the action id given to showConfirmationDialog. The permission action asks
            // for write storage access only while the fragment is added, and the answer arrives in
            // onRequestPermissionsResult. Any other id does nothing.
            if (action != permissionDialogAction) {
                if (action == deleteDialogAction) {
                    // A single delete removes the item from the list before the server call. For
                    // items [a, b, c], deleting b finds index 1, removes it and animates that row
                    // out. When the list becomes empty, a full data-set change is sent instead of
                    // a removal.
                    int index = adapter.getItems().indexOf(selectedAttachment);
                    if (index > -1) {
                        adapter.getItems().remove(index);
                    }
                    if (adapter.getItemCount() == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRemoved(index);
                    }
                    presenter.deleteAttachment(selectedAttachment, presenter.getFilter());
                    return;
                }
                if (action == deleteAllDialogAction) {
                    // The bulk delete blocks the screen with a progress dialog. The presenter
                    // later calls onAttachmentsDeleted or onDeleteFailed, and both dismiss that
                    // dialog.
                    showLoadingDialog(getString(R.string.deleting_attachments));
                    presenter.setSelectedItems(adapter.getSelectedItems());
                    presenter.deleteAttachments(presenter.getFilter(), adapter.getSelectedItems());
                    return;
                }
                if (action == printDialogAction) {
                    // Reached from the download warning shown by the print option. The attachment
                    // is downloaded with the PRINT action rather than printed from a local copy.
                    TicketUiUtils.INSTANCE.downloadAttachment(selectedAttachment, presenter.getFilter().getSequence(), "PRINT");
                    return;
                }
            } else if (isAdded()) {
                requestPermissions(new String[]{AppConstants.WRITE_STORAGE_PERMISSION}, storagePermissionRequestCode);
            }
        }
    };
    AttachmentMenuAdapter.MenuItemListener menuItemListener = new AttachmentMenuAdapter.MenuItemListener() {
        @Override
        public void onMenuItemClicked(int id, Object item) {
            // Whatever the id, the sheet tagged ATTACHMENTS_MENU is dismissed afterwards. That is
            // the tag showAttachmentMenu uses, and dismissing it runs onDismiss.
            RecordModel model = (RecordModel) item;
            selectedAttachment = model;
            // The menu's open passes true and position 0, while a plain tap in
            // attachmentClickListener passes false and the tapped position.
            if (id == R.id.open) {
                TicketUiUtils.INSTANCE.openAttachment(model, (List) adapter.getItems(), presenter.getFilter().getSequence(),
                        getChildFragmentManager(), "OPEN", true, 0, AttachmentsFragment.this);
            } else if (id == R.id.save) {
                Analytics.logEvent(614);
                // Saving needs storage permission. Without it, a rationale dialog is shown whose
                // positive button requests the permission, and a granted result resumes the SAVE
                // download in onRequestPermissionsResult.
                if (StoragePermissionChecker.INSTANCE.hasStoragePermission(requireContext())) {
                    TicketUiUtils.INSTANCE.downloadAttachment(model, presenter.getFilter().getSequence(), "SAVE");
                } else {
                    showConfirmationDialog(getString(R.string.storage_permission_rationale), permissionDialogAction);
                }
            } else if (id == R.id.share) {
                TicketUiUtils.INSTANCE.openAttachment(model, (List) adapter.getItems(), presenter.getFilter().getSequence(),
                        getChildFragmentManager(), "SHARE", true, 0, AttachmentsFragment.this);
            } else if (id == R.id.delete) {
                // Delete is only offered as a confirmation while online. The message uses the
                // plural resource with a count of 1.
                if (NetworkUtils.isNetworkAvailable()) {
                    showConfirmationDialog(getResources()
                            .getQuantityString(R.plurals.common_delete_attachment_message, 1, 1), deleteDialogAction);
                } else {
                    TicketUiUtils.INSTANCE.showToastRes(R.string.common_no_network_connection);
                }
            } else if (id == R.id.print) {
                // Printing looks for a downloaded copy at the path built from the attachment name
                // and id. It prints directly only when that file exists and its length passes
                // isFileSizeValid against the recorded size. In every other case the user is asked
                // to download first.
                File file = new File(ViewUtils.getAttachmentPath(model.getDetailsName(), String.valueOf(model.getId())));
                if (file.exists()) {
                    TicketUiUtils utils = TicketUiUtils.INSTANCE;
                    if (AttachmentActions.INSTANCE.isFileSizeValid(file.length(), model.getDetailsSize(), file.getName())) {
                        AttachmentUtils.INSTANCE.printFile(getActivity(), model.getDetailsUri(), model.getDetailsName());
                    } else {
                        showConfirmationDialog(getString(R.string.download_warning), printDialogAction);
                    }
                } else {
                    showConfirmationDialog(getString(R.string.download_warning), printDialogAction);
                }
            } else if (id == R.id.make_private) {
                // Here starred means public, as the header label in onAttachmentClick shows. The
                // row is flipped to false and redrawn at once. Then a new RecordModel carrying
                // only the id, sequence, module, timestamp and new flag is sent to the presenter.
                if (NetworkUtils.isNetworkAvailable()) {
                    int index = adapter.getItems().indexOf(selectedAttachment);
                    if (index > -1) {
                        RecordModel listItem = (RecordModel) adapter.getItems().get(index);
                        Boolean isPublic = Boolean.FALSE;
                        listItem.setStarred(isPublic);
                        adapter.notifyItemChanged(index);
                        RecordModel update = new RecordModel();
                        update.setStarred(isPublic);
                        update.setId(model.getId());
                        update.setSequence(model.getSequence());
                        update.setModule(model.getModule());
                        update.setTimestamp(model.getTimestamp());
                        presenter.updateVisibility(update, presenter.getFilter());
                    }
                } else {
                    TicketUiUtils.INSTANCE.showToastRes(R.string.common_no_network_connection);
                }
            } else if (id == R.id.make_public) {
                // Same optimistic update as make_private, with the flag set to true.
                if (NetworkUtils.isNetworkAvailable()) {
                    int index = adapter.getItems().indexOf(selectedAttachment);
                    if (index > -1) {
                        RecordModel listItem = (RecordModel) adapter.getItems().get(index);
                        Boolean isPublic = Boolean.TRUE;
                        listItem.setStarred(isPublic);
                        adapter.notifyItemChanged(index);
                        RecordModel update = new RecordModel();
                        update.setStarred(isPublic);
                        update.setId(model.getId());
                        update.setSequence(model.getSequence());
                        update.setModule(model.getModule());
                        update.setTimestamp(model.getTimestamp());
                        presenter.updateVisibility(update, presenter.getFilter());
                    }
                } else {
                    TicketUiUtils.INSTANCE.showToastRes(R.string.common_no_network_connection);
                }
            }
            ((BottomSheetMenuFragment) getChildFragmentManager().findFragmentByTag("ATTACHMENTS_MENU")).dismiss();
        }
    };

    private AttachmentAdapter.ItemClickListener attachmentClickListener = new AttachmentAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecordModel attachment, int position) {
            // In selection mode a tap toggles the row. Deselecting brings back the thumbnail, and
            // for list rows also the plain background and the options button. Selecting shows the
            // check icon instead. At most 20 items can be selected: with 20 already chosen, a tap
            // on an unselected row only shows a toast.
            if (presenter.isSelectionMode()) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    if (view instanceof AttachmentListItemView) {
                        view.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(),
                                R.color.attachment_item_background)));
                        ((AttachmentBaseView) view).optionsButton.setVisibility(View.VISIBLE);
                    }
                    AttachmentBaseView itemView = (AttachmentBaseView) view;
                    itemView.selectionIcon.setVisibility(View.INVISIBLE);
                    itemView.thumbnail.setVisibility(View.VISIBLE);
                    adapter.getSelectedItems().remove(attachment);
                } else if (adapter.getSelectedItems().size() < 20) {
                    view.setSelected(true);
                    if (view instanceof AttachmentListItemView) {
                        ViewCompat.setBackground(view,
                                AppCompatDrawableManager.get()
                                .getDrawable(getContext(), ThemeHelper.getNavigationListBackground(getContext())));
                        ((AttachmentBaseView) view).optionsButton.setVisibility(View.INVISIBLE);
                    }
                    AttachmentBaseView itemView = (AttachmentBaseView) view;
                    itemView.selectionIcon.setVisibility(View.VISIBLE);
                    itemView.thumbnail.setVisibility(View.INVISIBLE);
                    adapter.getSelectedItems().add(attachment);
                } else {
                    TicketUiUtils.INSTANCE.showToast(getString(R.string.common_file_size_exceed_limit, 20));
                }
                // Finishing the action mode after the last item is deselected leads to
                // onDestroyActionMode, which leaves selection mode. Otherwise the title is
                // recomputed for the new count.
                if (adapter.getSelectedItems().isEmpty()) {
                    actionMode.finish();
                    return;
                }
                actionMode.setTitle(getResources()
                        .getQuantityString(R.plurals.n_items_selected, adapter.getSelectedItems().size(),
                        adapter.getSelectedItems().size()));
                return;
            }
            // Outside selection mode, a tap opens the attachment directly and passes the whole
            // item list along with the tapped position.
            TicketUiUtils.INSTANCE.openAttachment(attachment, (List) adapter.getItems(), presenter.getFilter().getSequence(),
                    getChildFragmentManager(), "OPEN", false, position, AttachmentsFragment.this);
        }

        @Override
        public void onItemLongClick(View view, RecordModel attachment) {
            // A long press enters selection mode only when the screen is editable and not already
            // selecting. The pressed item becomes the first selected one and is styled like a
            // selected row.
            if (!isReadOnly && !presenter.isSelectionMode()) {
                presenter.setSelectionMode(true);
                adapter.getSelectedItems().add(attachment);
                if (view instanceof AttachmentListItemView) {
                    view.setBackgroundResource(ThemeHelper.getNavigationListBackground(getContext()));
                    ((AttachmentBaseView) view).optionsButton.setVisibility(View.INVISIBLE);
                }
                AttachmentBaseView itemView = (AttachmentBaseView) view;
                itemView.selectionIcon.setVisibility(View.VISIBLE);
                itemView.thumbnail.setVisibility(View.INVISIBLE);
                view.setSelected(true);
                // startSupportActionMode runs onCreateActionMode and then onPrepareActionMode, so
                // refresh is disabled and the title shows 1 item selected.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            }
        }
    };

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Search runs only on submit. The query becomes the filter title and the list reloads.
            // showEmpty later reads this same title to choose between its two messages.
            // onQueryTextChange returns false, so typing alone triggers nothing here.
            presenter.getFilter().setTitle(query);
            presenter.loadAttachments(false, true);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };


    /**
     * Keeps the accessibility refresh item in step with touch exploration after the menu exists.
     * The listener is registered in onViewCreated and removed in onDestroy.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener =
            enabled -> updateRefreshMenuVisibility(enabled);

    private void dismissRestrictionDialog() {
        // Called from onCreate, so a restriction dialog that the fragment manager restored is
        // closed. onViewCreated shows the dialog again from the extension lists saved in the
        // bundle.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("AttachmentTypeRestrictionDialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    private void fetchAttachmentRestrictions(boolean forceFetch) {
        // The request uses the filter's sequence, two zero values and the tickets module.
        // forceFetch is passed through to the use case.
        ModuleFilter request = new ModuleFilter(presenter.getFilter().getSequence(), 0L, 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        FetchAttachmentRestrictions.RequestValue requestValues = new FetchAttachmentRestrictions.RequestValue(request, forceFetch);
        UseCaseExecutor.execute(AppProviders.UseCases.fetchAttachmentRestrictions(), requestValues, new ResultCallback() {
            @Override
            public void onError(ErrorResponse response) {
                // Both callbacks stop when the fragment no longer has a context. On error, a
                // default FileTypeRestriction is still created, so uploadFiles has one to check
                // against.
                if (getContext() == null) return;
                fileTypeRestrictor = new FileTypeRestriction(requireContext());
            }

            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                if (getContext() == null) return;
                fileTypeRestrictor = new FileTypeRestriction(requireContext());
                // The restriction type comes from the first preference's name, and the value of
                // every preference is collected as a selected extension. For example, two
                // preferences with values A and B give the selected extensions [A, B].
                List restrictions = ((FetchAttachmentRestrictions.ResponseValue) responseValue).getAttachmentRestrictionsPreferences();
                String selectedRestriction = ((UserOrgLevelPreference) restrictions.get(0)).getPreferenceName();
                fileTypeRestrictor.setRestrictionType(selectedRestriction);
                List fileTypes = new ArrayList<>();
                for (UserOrgLevelPreference restriction : (List<UserOrgLevelPreference>) restrictions) {
                    fileTypes.add(restriction.getPreferenceValue());
                }
                fileTypeRestrictor.setSelectedExtensions(fileTypes);
            }
        });
    }

    private void updateRefreshMenuVisibility(boolean visible) {
        // The item is missing until the options menu is inflated, so a null lookup is skipped.
        // onPrepareOptionsMenu sets the first visibility itself.
        MenuItem refreshItem = toolbar.getMenu().findItem(R.id.refresh_accessibility_list);
        if (refreshItem != null) {
            refreshItem.setVisible(visible);
        }
    }

    /**
     * Returns null as the Kotlin Unit the rename dialog's callback type expects. Clearing
     * renamingFile and the pending name keeps a later save from reopening the dialog. The possibly
     * renamed list is then uploaded against the record and filter sequences.
     */
    private Unit onRenameConfirmed(List files) {
        renamingFile = null;
        presenter.setPendingFileName("");
        TicketUiUtils.INSTANCE.uploadFiles(files, presenter.getFilter().getRecord().getSequence(),
                presenter.getFilter().getSequence(), getModuleName());
        return null;
    }

    /**
     * Cancelling clears the same rename state as confirming but uploads nothing.
     */
    private Unit onRenameCancelled() {
        renamingFile = null;
        presenter.setPendingFileName("");
        return null;
    }

    private void toggleViewType(View view) {
        // The layout manager and the adapter's spanCount change together: -1 for the list, and the
        // grid's span count (3 or 2) for the grid. The adapter is set again so its rows are
        // rebuilt for the new layout. The choice is stored in the presenter for the menu icon and
        // for recreation, and the icon always shows the other mode.
        if (attachmentsList.getLayoutManager() instanceof GridLayoutManager) {
            adapter.spanCount = -1;
            attachmentsList.setLayoutManager(linearLayoutManager);
            ((ImageView) view).setImageResource(R.drawable.ic_grid_view);
            presenter.setGridView(false);
        } else {
            adapter.spanCount = gridLayoutManager.getSpanCount();
            presenter.setGridView(true);
            attachmentsList.setLayoutManager(gridLayoutManager);
            ((ImageView) view).setImageResource(R.drawable.ic_list_view);
        }
        attachmentsList.setAdapter(adapter);
    }

    private void onAttachClicked(View rootView, View button) {
        // In strict mode the button only shows a snackbar on the root view. Otherwise restrictions
        // are refreshed without forcing, and the picker opens.
        if (strictMode) {
            ViewUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
            return;
        }
        Analytics.logEvent(345);
        fetchAttachmentRestrictions(false);
        openAttachmentPicker();
    }

    /**
     * Same clean-up and upload as onRenameConfirmed, used by the rename dialog that is reopened
     * after recreation.
     */
    private Unit onRestoredRenameConfirmed(List files) {
        renamingFile = null;
        presenter.setPendingFileName("");
        TicketUiUtils.INSTANCE.uploadFiles(files, presenter.getFilter().getRecord().getSequence(),
                presenter.getFilter().getSequence(), getModuleName());
        return null;
    }

    private Unit onRestoredRenameCancelled() {
        renamingFile = null;
        presenter.setPendingFileName("");
        return null;
    }

    /**
     * fabMargin is the FAB's bottom margin, read once in onViewCreated. Adding insets to that
     * fixed base keeps repeated inset passes from piling up. For example, a base of 16px and a
     * right inset of 24px give a right margin of 40px, and the bottom margin becomes the extra
     * bottom inset plus 16px. The insets are returned unchanged.
     */
    private WindowInsetsCompat applyWindowInsets(int fabMargin, View view, WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(systemInsets.left, 0, systemInsets.right, 0);
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        layoutParams.bottomMargin = EdgeToEdgeUtils.getExtraBottomInset(insets) + fabMargin;
        layoutParams.rightMargin = fabMargin + systemInsets.right;
        fab.setLayoutParams(layoutParams);
        return insets;
    }

    /**
     * This fragment becomes the dismiss listener, so onDismiss clears the presenter's menu flag.
     * The flag set here is what makes onViewCreated rebuild the menu after recreation.
     */
    private void showAttachmentMenu(BottomSheetMenuFragment menu, AttachmentMenuAdapter menuAdapter, View header) {
        menu.setDismissListener(this);
        menu.setAdapter(menuAdapter);
        menu.setHeaderView(header);
        menu.show(getChildFragmentManager(), "ATTACHMENTS_MENU");
        presenter.setMenuShowing(true);
    }

    private void onAttachmentClick() {
        // The header inflated here describes selectedAttachment: name, file icon, size, owner
        // taken from getSummary, created time, and a public or private label.
        View header = getLayoutInflater().inflate(R.layout.selected_attachment_details_layout, null);
        header.setBackgroundResource(R.drawable.bottom_sheet_title_background);
        TextView nameView = header.findViewById(R.id.attach_name);
        TextView visibilityView = header.findViewById(R.id.attachment_visibility);
        nameView.setText(selectedAttachment.getDetailsName());
        ((ImageView) header.findViewById(R.id.attachment_thumbnail))
                .setImageResource(ViewUtils.getFileIcon(selectedAttachment.getDetailsName()));
        bindFileSize(header);
        ((TextView) header.findViewById(R.id.attachment_owner))
                .setText(getString(R.string.created_by, selectedAttachment.getSummary()));
        bindCreatedTime(header);
        // The label follows the starred flag, which reads true as public. It is hidden for
        // accounts and contacts, where no visibility options are offered.
        visibilityView.setText(String.format(" - %s",
                getString(selectedAttachment.getStarred() ? R.string.conversation_comment_public
                : R.string.conversation_comment_private)));
        if (isAccountOrContact()) {
            visibilityView.setVisibility(View.GONE);
        }
        // Runs once, on the first pre-draw, when the header has been measured. For example, a
        // 1000px header with a 150px label at density 2.0, where 72dp is 144px, caps the name at
        // 706px.
        nameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Limit the name width so the visibility label stays visible beside it
                int visibilityWidth = header.findViewById(R.id.attachment_visibility).getMeasuredWidth();
                int headerWidth = header.getMeasuredWidth();
                ((TextView) header.findViewById(R.id.attach_name))
                        .setMaxWidth(headerWidth - visibilityWidth - ViewUtils.dpToPx(72.0F));
                nameView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // An open menu is dismissed with its listener removed first. Otherwise its onDismiss would
        // reset the presenter's menu flag, which the new sheet is about to set.
        BottomSheetMenuFragment existingMenu = (BottomSheetMenuFragment) getChildFragmentManager().findFragmentByTag("ATTACHMENTS_MENU");
        if (existingMenu != null) {
            existingMenu.setDismissListener(null);
            existingMenu.dismiss();
        }
        BottomSheetMenuFragment menu = new BottomSheetMenuFragment();
        List options = new ArrayList<>();
        options.add(new VMenuItem(R.id.open, R.string.common_open_on_phone, R.drawable.ic_open_via_external_app));
        options.add(new VMenuItem(R.id.save, R.string.common_save, R.drawable.ic_attachment_download));
        options.add(new VMenuItem(R.id.share, R.string.common_share, R.drawable.ic_share));
        // Open, save and share are always offered. An editable screen adds delete. For tickets it
        // also adds one visibility toggle, but only while lockedTime is null: mark private when
        // the item is public, mark public otherwise.
        if (!isReadOnly) {
            if (!isAccountOrContact()) {
                if (selectedAttachment.getStarred() && lockedTime == null) {
                    options.add(new VMenuItem(R.id.make_private, R.string.mark_as_private, R.drawable.ic_mark_as_private));
                } else if (lockedTime == null) {
                    options.add(new VMenuItem(R.id.make_public, R.string.mark_as_public, R.drawable.ic_mark_as_public));
                }
            }
            options.add(new VMenuItem(R.id.delete, R.string.common_delete, R.drawable.ic_delete_24));
        }
        // && binds tighter than ||, so print is offered for any image whose extension is not svg,
        // and for any pdf whatever its description says.
        if (selectedAttachment.getDetailsDescription().contains("image") && !selectedAttachment.getExtension().equals("svg")
                || selectedAttachment.getExtension().equals("pdf")) {
            options.add(new VMenuItem(R.id.print, R.string.conversation_option_print, R.drawable.ic_print));
        }
        AttachmentMenuAdapter menuAdapter = new AttachmentMenuAdapter(options, menuItemListener);
        menuAdapter.setAttachment(selectedAttachment);
        // The sheet appears 200 ms later through TaskExecutor, with the header and options built
        // above.
        TaskExecutor.postDelayed(() -> showAttachmentMenu(menu, menuAdapter, header), 200L);
    }

    private void openAttachmentPicker() {
        // The picker receives the child fragment manager, the fixed values 10 and 20480000L, and
        // the activity. Offline, only a toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            TicketUiUtils.INSTANCE.showAttachmentPicker(getChildFragmentManager(), 10, 20480000L, getActivity());
            return;
        }
        TicketUiUtils.INSTANCE.showToast(getString(R.string.common_no_network_connection));
    }

    /**
     * The label is shown as it is. For screen readers it is parsed with the pattern dd MMM yyyy
     * hh:mm a and split into a date part and a time part for the talkback string.
     */
    private void bindCreatedTime(View view) {
        TextView createdTimeView = view.findViewById(R.id.attachment_created_time);
        createdTimeView.setText(selectedAttachment.getLabel());
        String createdTime = selectedAttachment.getLabel();
        createdTimeView.setContentDescription(getString(R.string.talkback_created_on_at,
                DateTimeUtil.convertDate(createdTime, "dd MMM yyyy hh:mm a", "dd MMM yyyy"),
                DateTimeUtil.convertDate(createdTime, "dd MMM yyyy hh:mm a", "hh:mm a")));
    }

    /**
     * The same size text is used both for display and inside the spoken description.
     */
    private void bindFileSize(View view) {
        TextView sizeView = view.findViewById(R.id.attachment_size);
        String size = selectedAttachment.getDetailsSizeText();
        sizeView.setText(size);
        sizeView.setContentDescription(getString(R.string.talkback_attachment_file_size, size));
    }

    /**
     * Decides three things: whether the visibility label is hidden, whether the visibility menu
     * options are offered, and whether the filter menu item is shown.
     */
    private Boolean isAccountOrContact() {
        Module module = presenter.getFilter().getRecord().getModule();
        return module == Module.ACCOUNTS || module == Module.CONTACTS;
    }

    /**
     * The empty view lives inside the swipe-refresh layout, so it is looked up there.
     */
    public void hideEmptyView() {
        swipeRefresh.findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    @Override
    public void attachPresenter(Presenter newPresenter) {
        attachPresenter((FilterablePresenter) newPresenter);
    }

    @Override
    public void onResult(Object result) {
        // Results delivered through this callback are treated as a list of RecordDetails and sent
        // through the restriction check in uploadFiles.
        uploadFiles((List) result);
    }

    @Override
    public void showItems(List items) {
        // Items that arrive before onViewCreated has built the adapter are dropped.
        if (adapter != null) {
            hideEmptyView();
            attachmentsList.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        }
    }

    public RecordItem getFilter() {
        // Returns null until a presenter has been attached or restored.
        ChatListPresenter current = presenter;
        if (current != null) {
            return current.getFilter();
        }
        return null;
    }

    public String getModuleName() {
        // Tickets are the default. Accounts and contacts become "accounts" and "contacts", and
        // Locale.ENGLISH keeps the lowercasing from depending on the device locale.
        if (presenter.getFilter().getRecord().getModule() != Module.ACCOUNTS
                && presenter.getFilter().getRecord().getModule() != Module.CONTACTS) {
            return "tickets";
        }
        return presenter.getFilter().getRecord().getModule().name().toLowerCase(Locale.ENGLISH);
    }

    void dismissLoadingDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void setRefreshing(boolean isLoading, boolean isInitial) {
        // Only isLoading drives the spinner. isInitial is not used.
        swipeRefresh.setRefreshing(isLoading);
    }

    /**
     * A single file whose extension is not m4a takes the rename path. If its type is allowed, the
     * rename dialog opens and the file is recorded both here and in the presenter for recreation.
     * A restricted single file is only reported. Several files, or one m4a file, skip renaming and
     * go through the loop instead.
     */
    public void uploadFiles(List files) {
        List restrictedTypes = new ArrayList<>();
        TicketUiUtils utils = TicketUiUtils.INSTANCE;
        if (fileTypeRestrictor == null) {
            fileTypeRestrictor = new FileTypeRestriction(requireContext());
        }
        if (files.size() == 1 && !fileTypeRestrictor.getFileExtension(((RecordDetails) files.get(0)).getName()).equals("m4a")) {
            String fileType = fileTypeRestrictor.getFileExtension(((RecordDetails) files.get(0)).getName());
            if (fileTypeRestrictor.isRestricted(fileType)) {
                restrictedTypes.add(fileType);
            } else {
                presenter.setRenamingFile((RecordDetails) files.get(0));
                renamingFile = (RecordDetails) files.get(0);
                AttachmentUtils.showRenameDialog(requireContext(), (RecordDetails) files.get(0), "",
                        renamed -> onRenameConfirmed(renamed), () -> onRenameCancelled(), s -> { presenter.setPendingFileName(s); return null; });
            }
        } else {
            // Each restricted extension is listed once and its files are skipped, while the rest
            // are queued together. For example, a.pdf, b.exe and c.exe with exe restricted give
            // allowedFiles [a.pdf] and restrictedTypes [exe].
            List allowedFiles = new ArrayList<>();
            for (RecordDetails file : (List<RecordDetails>) files) {
                String fileType = fileTypeRestrictor.getFileExtension(file.getName());
                if (fileTypeRestrictor.isRestricted(fileType)) {
                    if (!restrictedTypes.contains(fileType)) {
                        restrictedTypes.add(fileType);
                    }
                    continue;
                }
                allowedFiles.add(file);
            }
            if (!allowedFiles.isEmpty()) {
                TicketUiUtils.INSTANCE.enqueueUpload(allowedFiles, presenter.getFilter().getRecord().getSequence(),
                        presenter.getFilter().getSequence(), "Upload", getModuleName(), "FileUploadTag");
            }
        }
        // The restricted list is stored even when it is empty, so the restrictor holds the outcome
        // of the latest upload. onSaveInstanceState saves that list while the dialog is open.
        fileTypeRestrictor.setRestrictedExtensions(restrictedTypes);
        if (!restrictedTypes.isEmpty()) {
            fileTypeRestrictor.showDialog(restrictedTypes, getChildFragmentManager());
        }
    }

    /**
     * The error's own message is shown, and the bulk-delete progress dialog is closed.
     */
    public void onDeleteFailed(ErrorResult error) {
        dismissLoadingDialog();
        TicketUiUtils.INSTANCE.showToast(error.message);
    }

    @Override
    public void onError(ErrorResult error) {
        // Shows a generic attach error to the user and logs the error's text.
        TicketUiUtils.INSTANCE.showToast(getString(R.string.common_attach_file_error));
        ViewUtils.logError(String.valueOf(error));
    }

    /**
     * The list is replaced with the presenter's items. A singular toast is shown unless silent,
     * and an emptied list switches to the empty view.
     */
    public void onAttachmentDeleted(List items, boolean silent) {
        adapter.setItems(items);
        if (!silent) {
            TicketUiUtils.INSTANCE.showToast(getResources()
                    .getQuantityString(R.plurals.common_ticket_attachment_deleted, 1, 1));
        }
        if (items.isEmpty()) {
            showEmpty();
        }
    }

    public void onVisibilityUpdated(List items, boolean silent) {
        // Ignored once the fragment is detached. A null or empty list shows the empty view before
        // the items are set.
        if (isAdded()) {
            if (items != null && !items.isEmpty()) {
                hideEmptyView();
            } else {
                showEmpty();
            }
            adapter.setItems(items);
            if (!silent) {
                TicketUiUtils.INSTANCE.showToast(getString(R.string.common_ticket_attachments_status_updated));
            }
        }
    }

    public void onAttachmentsDeleted(List items, boolean silent) {
        // A bulk delete of exactly one item reuses the single-delete path for its singular toast.
        // Larger counts use the plural with deletedAttachmentsCount, so 3 gives the three-item
        // message. In both cases the selection is cleared afterwards.
        actionMode.finish();
        dismissLoadingDialog();
        if (deletedAttachmentsCount == 1) {
            onAttachmentDeleted(items, silent);
        } else {
            adapter.setItems(items);
            if (!silent) {
                TicketUiUtils.INSTANCE.showToast(getResources().getQuantityString(
                        R.plurals.common_ticket_attachment_deleted, deletedAttachmentsCount, deletedAttachmentsCount));
            }
            if (items.isEmpty()) {
                showEmpty();
            }
        }
        adapter.getSelectedItems().clear();
    }

    public void attachPresenter(FilterablePresenter newPresenter) {
        // The cast means only a ChatListPresenter can be attached.
        presenter = (ChatListPresenter) newPresenter;
    }

    void showConfirmationDialog(String message, int action) {
        // Records that a dialog is open in the presenter's state. onAttachFragment hands
        // dialogListener back to a recreated ActionDialogFragment, so the positive button still
        // reaches onPositiveClick.
        presenter.setState("isDialogOpen", Boolean.TRUE);
        TicketUiUtils.INSTANCE.showActionDialog(getChildFragmentManager(), message, dialogListener, action);
    }

    @Override
    public void showEmpty() {
        // The adapter's items are cleared even when the fragment is detached. The empty view is
        // styled and shown only while the fragment is added. Its text depends on the search title:
        // with no title it shows no attachments; with a title it shows no results found.
        if (adapter.getItems() != null) {
            adapter.getItems().clear();
        }
        adapter.notifyDataSetChanged();
        if (isAdded()) {
            NoDataLayout emptyView = swipeRefresh.findViewById(R.id.empty_view);
            emptyView.setPrimaryTextAppearance(com.zoho.flux.R.style.typography_android_heading_small);
            emptyView.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
            emptyView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(presenter.getFilter().getTitle())) {
                emptyView.setText(R.string.common_no_attachment);
                return;
            }
            emptyView.setText(R.string.common_no_attachments_found);
        }
    }

    void showLoadingDialog(String message) {
        // Each call creates a new dialog and replaces the field, so dismissLoadingDialog reaches
        // only the latest one.
        loadingDialog = DialogUtils.createProgressDialog(getContext(), message);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 9088 redraws the whole list.
        if (requestCode == 9088) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // A recreated ActionDialogFragment gets dialogListener again when it has no arguments, or
        // when its swapListenerOnAttach argument is true. An AttachmentSheet gets this fragment as
        // its callback, so its results reach onResult.
        if (fragment instanceof ActionDialogFragment && (fragment.getArguments() != null
                ? fragment.getArguments().getBoolean("swapListenerOnAttach", false) : true)) {
            ((ActionDialogFragment) fragment).setListener(dialogListener);
        }
        if (fragment instanceof AttachmentSheet) {
            ((AttachmentSheet) fragment).setCallback(this);
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Enables the options menu before super.onCreate. On recreation, the presenter comes from
        // the cache rather than from attachPresenter.
        setHasOptionsMenu(true);
        super.onCreate(bundle);
        // The arguments are read before any view exists, because onViewCreated and the menu code
        // rely on these flags.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isReadOnly = arguments.getBoolean("isReadOnly", false);
            strictMode = arguments.getBoolean("strictMode", false);
            lockedTime = arguments.getString("lockedTime", null);
        }
        if (bundle != null) {
            // Restores the presenter entry that onSaveInstanceState stored through PresenterCache
            // with this same bundle.
            presenter = (ChatListPresenter) PresenterCache.getInstance().restorePresenter(bundle);
        }
        dismissRestrictionDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.attachments_browser_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.attachments_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Removes the touch exploration listener that onViewCreated added to the accessibility
        // service.
        AccessibilityUtils.removeTouchExplorationListener(requireContext(), touchExplorationListener);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when the item sheet closes, clearing the flag that would otherwise reopen the menu
        // after recreation.
        presenter.setMenuShowing(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is only for touch exploration users. Its title includes the toolbar
        // title, and its visibility is later kept up to date by touchExplorationListener.
        MenuItem refreshItem = menu.findItem(R.id.refresh_accessibility_list);
        refreshItem.setTitle(getString(R.string.talkback_refresh_list, toolbar.getTitle()));
        refreshItem.setVisible(AccessibilityUtils.isTouchExplorationEnabled(requireContext().getApplicationContext()));
        MenuItem filterItem = menu.findItem(R.id.filter);
        if (isAccountOrContact()) {
            filterItem.setVisible(false);
        }
        Spinner filterSpinner = (Spinner) filterItem.getActionView();
        ArrayAdapter filterAdapter = new ArrayAdapter<>(getContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                new String[]{getString(R.string.common_all) + "   ",
                getString(R.string.conversation_comment_private) + "   ",
                getString(R.string.conversation_comment_public) + "   "});
        filterAdapter.setDropDownViewResource(R.layout.filter_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        // Maps the filter's starred value to the spinner: null gives 0 (all), false gives 1
        // (private) and true gives 2 (public).
        filterSpinner.setSelection(presenter.getFilter().getRecord().getStarred() == null ? 0
                : presenter.getFilter().getRecord().getStarred() ? 2 : 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setVisibility(View.GONE);
                // 0: all, 1: private only, 2: public only
                if (position != 0) {
                    // Each branch reloads only when the choice differs from the current filter.
                    // Setting the selection above therefore does not start a reload when the
                    // listener fires. For example, picking 2 while starred is false sets it to
                    // true and reloads, while picking 2 again does nothing.
                    if (position != 1) {
                        if (position == 2 && (presenter.getFilter().getRecord().getStarred() == null
                                || !presenter.getFilter().getRecord().getStarred())) {
                            presenter.getFilter().getRecord().setStarred(Boolean.TRUE);
                            presenter.loadAttachments(true, true);
                            return;
                        }
                    } else if (presenter.getFilter().getRecord().getStarred() == null
                            || presenter.getFilter().getRecord().getStarred()) {
                        presenter.getFilter().getRecord().setStarred(Boolean.FALSE);
                        presenter.loadAttachments(true, true);
                        return;
                    }
                } else if (presenter.getFilter().getRecord().getStarred() != null) {
                    presenter.getFilter().getRecord().setStarred(null);
                    presenter.loadAttachments(true, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View viewTypeButton = menu.findItem(R.id.view_type).getActionView();
        // The icon shows the mode a tap switches to: list icon in grid mode and grid icon in list
        // mode.
        if (presenter.isGridView()) {
            ((ImageView) viewTypeButton).setImageResource(R.drawable.ic_list_view);
        } else {
            ((ImageView) viewTypeButton).setImageResource(R.drawable.ic_grid_view);
        }
        viewTypeButton.setOnClickListener(button -> toggleViewType(button));
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchActionView = (SearchView) searchItem.getActionView();
        searchView = searchActionView;
        // The search box is aligned to the view start and allowed its full width before the query
        // listener is attached.
        if (searchActionView != null) {
            searchActionView.setQueryHint(getString(R.string.common_search));
            searchView.findViewById(androidx.appcompat.R.id.search_src_text).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(queryListener);
        }
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                presenter.setSearchExpanded(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                presenter.setSearchExpanded(true);
                return true;
            }
        });
        // Re-expanding the search restores the saved query without submitting it, so no reload
        // starts.
        if (presenter.isSearchExpanded()) {
            searchItem.expandActionView();
            searchView.setQuery(searchQuery, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted storage access resumes the SAVE download of selectedAttachment. A denial without
        // a rationale to show leads to the settings dialog. Any other denial only shows a toast.
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length == 0) {
                // Interrupted request: nothing to act on.
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TicketUiUtils.INSTANCE.downloadAttachment(selectedAttachment, presenter.getFilter().getSequence(), "SAVE");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), AppConstants.WRITE_STORAGE_PERMISSION)) {
                TicketUiUtils.INSTANCE.showPermissionSettingsDialog();
            } else {
                TicketUiUtils.INSTANCE.showToast(getString(R.string.attachment_permission_denied_for_storage));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The selection is kept only while selection mode is on. Otherwise the presenter's stale
        // selection is cleared, so onViewCreated restores nothing.
        if (presenter.isSelectionMode()) {
            presenter.setSelectedItems(adapter.getSelectedItems());
        } else {
            presenter.getSelectedItems().clear();
        }
        bundle.putInt("deletedAttachmentsCount", deletedAttachmentsCount);
        // The items and the selected attachment go to the presenter, which PresenterCache keeps
        // across recreation. Then loadAttachments can use its cached items instead of refetching.
        presenter.setItems(adapter.getItems());
        presenter.setSelectedAttachment(selectedAttachment);
        SearchView currentSearchView = searchView;
        if (currentSearchView != null && currentSearchView.getQuery() != null) {
            bundle.putString("searchQuery", searchView.getQuery().toString());
        }
        // Must run after all presenter fields above are set, so that the cached presenter holds
        // the final state.
        PresenterCache.getInstance().savePresenter(presenter, bundle);
        // The rename file is stored as a Parcelable flag pair. The reopened dialog itself takes
        // the file and pending name from the presenter.
        if (renamingFile != null) {
            bundle.putBoolean("isRenameDialogShowing", true);
            bundle.putParcelable("lastSelectedFile", renamingFile);
        }
        // While the restriction dialog is open, its type and both extension lists are copied into
        // the bundle so onViewCreated can rebuild and reshow it.
        if (getChildFragmentManager().findFragmentByTag("AttachmentTypeRestrictionDialog") instanceof DialogFragment) {
            bundle.putBoolean("isAttachmentRestrictedDialogShowing", true);
            bundle.putString("selectedRestriction", fileTypeRestrictor.getRestrictionType());
            bundle.putStringArrayList("fileTypes", new ArrayList<>(fileTypeRestrictor.getSelectedExtensions()));
            bundle.putStringArrayList("failedFileTypes", new ArrayList<>(fileTypeRestrictor.getRestrictedExtensions()));
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The span count is 3 when getOrientation returns 0 and 2 otherwise.
        linearLayoutManager = new LinearLayoutManager(getContext());
        TicketUiUtils utils = TicketUiUtils.INSTANCE;
        gridLayoutManager = new GridLayoutManager(getContext(), Utilities.INSTANCE.getOrientation() == 0 ? 3 : 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                if (adapter.getItemViewType(position) == 1) {
                    // Items of view type 1 fill the whole row. With 3 columns they return 3, and
                    // every other item takes 1 column.
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        toolbar = view.findViewById(R.id.common_toolbar);
        ((AccessibilityManager) requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .addTouchExplorationStateChangeListener(touchExplorationListener);
        setupToolbar(toolbar, getString(R.string.common_attachments),
                R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, -1);
        // A scroll-flag value of 0 keeps the toolbar from scrolling away with the list.
        setToolbarScrollFlags(toolbar, 0);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        attachmentsList = view.findViewById(R.id.attachments_list_view);
        attachmentsList.setHasFixedSize(true);
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_attachments);
        swipeRefresh.setOnRefreshListener(refreshListener);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefresh.setColorSchemeResources(ViewUtils.getRefreshColors());
        FloatingActionButton button = view.findViewById(R.id.attach_fab);
        fab = button;
        // In strict mode the attach icon is drawn at alpha 100 out of 255, about 39% opacity. The
        // button still takes clicks, which onAttachClicked answers with a snackbar.
        if (strictMode) {
            button.getDrawable().setAlpha(100);
        } else {
            button.getDrawable().setAlpha(255);
        }
        // The button works only when ticketDetailUpdate is set. Read-only or locked screens hide
        // it, and strict mode shows it. On an editable, unlocked, non-strict screen it is neither
        // shown nor hidden here, so it keeps the state set by its layout. Without
        // ticketDetailUpdate it is hidden.
        if (getArguments().getBoolean("ticketDetailUpdate", false)) {
            fab.setOnClickListener(clicked -> onAttachClicked(view, clicked));
            if (!isReadOnly && lockedTime == null) {
                if (strictMode) {
                    fab.show();
                }
            } else {
                fab.hide();
            }
        } else {
            fab.hide();
        }
        // The spinner stays on until setRefreshing(false) arrives.
        swipeRefresh.setRefreshing(true);
        // A fresh start builds the adapter with the list layout and starts the presenter. For an
        // add-item intent, the picker opens in a posted runnable once the button has been laid
        // out.
        if (bundle == null) {
            adapter = new AttachmentAdapter(attachmentsList, linearLayoutManager, emptyClickListener, itemClickListener,
                    attachmentClickListener, presenter.getFilter().getSequence(), isReadOnly,
                    presenter.getFilter().getRecord().getModule());
            presenter.start();
            if (getArguments().getBoolean("isAddItemIntent", false)) {
                fab.post(() -> {
                    fetchAttachmentRestrictions(false);
                    openAttachmentPicker();
                });
            }
        } else {
            // On recreation, the bottom-sheet menu is rebuilt if it was open, and the saved query
            // and delete count are read back. The adapter gets the layout the presenter remembers.
            if (presenter.isMenuShowing()) {
                selectedAttachment = presenter.getSelectedAttachment();
                onAttachmentClick();
            }
            searchQuery = bundle.getString("searchQuery");
            deletedAttachmentsCount = bundle.getInt("deletedAttachmentsCount");
            adapter = new AttachmentAdapter(attachmentsList, presenter.isGridView() ? gridLayoutManager : linearLayoutManager,
                    emptyClickListener, itemClickListener, attachmentClickListener, presenter.getFilter().getSequence(),
                    isReadOnly, presenter.getFilter().getRecord().getModule());
            // The saved selection is handed to the new adapter before action mode restarts, so the
            // bar's title counts the right number of items.
            if (presenter.isSelectionMode()) {
                adapter.setSelectedItems(presenter.getSelectedItems());
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            }
            // Reloads with the first flag false, and the second flag true only when the presenter
            // holds no cached items.
            presenter.loadAttachments(false, presenter.getCachedItems() == null);
            // The rename dialog reopens with the presenter's file and the partially typed name,
            // which the third callback keeps updated on every change.
            if (bundle.getBoolean("isRenameDialogShowing")) {
                renamingFile = (RecordDetails) bundle.getParcelable("lastSelectedFile");
                AttachmentUtils.showRenameDialog(requireContext(), presenter.getRenamingFile(), presenter.getPendingFileName(),
                        renamed -> onRestoredRenameConfirmed(renamed), () -> onRestoredRenameCancelled(), s -> { presenter.setPendingFileName(s); return null; });
            }
            // Rebuilds the restriction dialog from the saved type and lists. The lists are applied
            // only when present, and the type defaults to an empty string.
            if (bundle.getBoolean("isAttachmentRestrictedDialogShowing", false)) {
                fileTypeRestrictor = new FileTypeRestriction(requireContext());
                ArrayList<String> fileTypes = bundle.getStringArrayList("fileTypes");
                if (fileTypes != null) {
                    fileTypeRestrictor.setSelectedExtensions(fileTypes);
                }
                fileTypeRestrictor.setRestrictionType(bundle.getString("selectedRestriction", ""));
                ArrayList<String> failedFileTypes = bundle.getStringArrayList("failedFileTypes");
                if (failedFileTypes != null) {
                    fileTypeRestrictor.setRestrictedExtensions(failedFileTypes);
                }
                fileTypeRestrictor.showDialog(fileTypeRestrictor.getRestrictedExtensions(), getChildFragmentManager());
            }
        }
        // Captures the FAB's bottom margin from the layout once, before any insets are applied, as
        // the fixed base for applyWindowInsets.
        int fabMargin = ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).bottomMargin;
        ViewCompat.setOnApplyWindowInsetsListener(swipeRefresh,
                (insetsView, insets) -> applyWindowInsets(fabMargin, insetsView, insets));
    }

    @Override
    public void onProgress(long current, long total) {
    }

    protected void initViews(View view) {
    }

    /**
     * Told by AttachmentRepository when an attachment of the record was added, deleted or had its
     * visibility changed; the long is the time the action took.
     */
    @Override
    public void showError() {
    }

    @Override
    protected void onNavigationClick(View view) {
    }

    /**
     * Declares callbacks for flagging a comment, selecting a conversation item and selecting an
     * attachment. Each one receives a record filter or attachment together with a ticket id as a
     * long.
     */
    public interface AttachmentActionListener {
        void onCommentFlagged(RecordItem filter, long ticketId);

        void onConversationItemSelected(RecordItem filter, long ticketId);

        void onAttachmentSelected(RecordModel attachment, long ticketId);
    }

}
