/*
 * Shows a ticket's attachments in a list or grid and lets the user open, save, share, print,
 * delete, upload and change the public or private flag of each one. The fragment only renders data
 * and collects input. Loading, filtering, deleting and updating go through the
 * AttachmentsPresenter, which calls back into the view methods near the end of the class. The
 * presenter also holds state that onViewCreated reads back after the fragment is recreated:
 * multi-select mode, the selection, layout type, menu and search flags. setPresenter must run
 * before onViewCreated, and the listener fields are wired into the adapter, dialogs and menus
 * there.
 */
package com.zoho.support.module.attachments.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.ListViewContract;
import com.zoho.support.base.adapter.BottomSheetMenuAdapter;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.VMenuItem;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.base.view.OptionsMenuFragment;
import com.zoho.support.component.attachments.AttachmentItemView;
import com.zoho.support.component.attachments.AttachmentListItemView;
import com.zoho.support.module.attachments.FileUploadService;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.module.attachments.presenters.AttachmentsPresenter;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list view for the presenter, as the dismiss listener of the per-attachment options
 * menu, and as the progress listener that receives files picked in FileChooserFragment.
 */
public class AttachmentsFragment extends Fragment implements DialogInterface.OnDismissListener, ListViewContract.View<Attachment>, ProgressListener<List<LocalFile>> {

    RecyclerView mAttachmentsRV;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AttachmentsAdapter mAttachmentsAdapter;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    FloatingActionButton mAttachFAB;
    Toolbar toolbar;
    SearchView searchView;
    String searchQuery;
    AttachmentsPresenter mPresenter;

    /**
     * Request codes 12 and 13 go to requestPermissions and are matched again in
     * onRequestPermissionsResult. Storage access for a download uses 12, and storage access before
     * opening the file chooser uses 13.
     */
    private final int downloadToExtStoragePermission = 12;
    private final int fileChooserExtStoragePermission = 13;
    /**
     * The dialog keys 1 to 5 go to showAlertDialog and come back in dialogOptionClickListener.
     * There they pick which action a confirmed dialog runs, so each key must stay distinct.
     */
    private final int downloadAttachmentDialogKey = 1;
    private final int deleteAttachmentDialogKey = 2;
    private final int deleteMultipleAttachmentsDialogKey = 3;
    private final int printAttachmentDialogKey = 4;
    private final int storagePermissionDialogKey = 5;
    /**
     * Set from a row's options button or a menu click. The dialog handlers and permission results
     * read it later, after the user answers. It is saved to the presenter in onSaveInstanceState
     * and restored in onViewCreated.
     */
    private Attachment selectedAttachmentForMenuAction;
    /**
     * Only the multi-delete flow creates this. onItemsDeleted or onErrorOccurred dismisses it,
     * whichever comes first.
     */
    private AlertDialog progressDialog;

    EnhancedRecyclerViewAdapter.OnLoadMoreItemsListener mOnLoadMoreAttachmentsListener = page -> {

    };

    /**
     * A pull-to-refresh resets the filter offset to 0 so the reload starts from the first page.
     * When offline no load starts, so the spinner has to be stopped here or it would keep
     * spinning.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if(OfflineActionUtil.isDataNetworkAvailable()){
                mPresenter.getFilter().setOffset(0);
                mPresenter.loadItems(true, true);
            } else {
                Utilities.INSTANCE.toast(getString(R.string.common_no_network_connection));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * The clicked options button must carry its Attachment as the view tag, because the tag is
     * cast and kept for the menu that opens next.
     */
    View.OnClickListener attachmentsOptionMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedAttachmentForMenuAction = (Attachment) v.getTag();
            openAttachmentsOption();
        }
    };

    /**
     * Drives the contextual action bar while rows are multi-selected. Its only item is Delete, and
     * the actual deletion waits for the confirmation dialog.
     */
    ActionMode.Callback multiselectCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuItem item = menu.add(R.string.common_delete);
            item.setIcon(R.drawable.ic_attachment_delete);
            item.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            item.setOnMenuItemClickListener(item1 -> {
                // The count is stored in a field, not recomputed, because onItemsDeleted runs
                // after the asynchronous delete and needs it to choose the singular or plural
                // message.
                deletedAttachmentsCount = mAttachmentsAdapter.getSelectedAttachments().size();
                showAlertDialog(getResources().getQuantityString(R.plurals.common_delete_attachment_message, deletedAttachmentsCount, deletedAttachmentsCount), deleteMultipleAttachmentsDialogKey);
                return true;
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Pull-to-refresh is disabled while items are selected, so a pull cannot start a
            // reload during selection. onDestroyActionMode turns it back on.
            mSwipeRefreshLayout.setEnabled(false);
            mode.setTitle(getResources().getQuantityString(R.plurals.n_items_selected, mAttachmentsAdapter.getSelectedAttachments().size(), mAttachmentsAdapter.getSelectedAttachments().size()));
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        // Runs whenever the mode ends, whether from the back button, from deselecting the last
        // row, or from onItemsDeleted. It turns the presenter's flag off, hands any remaining
        // selection to the presenter, then clears the adapter's selection and redraws every row to
        // remove the selection marks.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mPresenter.setMultiSelectMode(false);
            mSwipeRefreshLayout.setEnabled(true);
            if(!mAttachmentsAdapter.getSelectedAttachments().isEmpty()) {
                mPresenter.setSelectedAttachments(mAttachmentsAdapter.getSelectedAttachments());
                mAttachmentsAdapter.getSelectedAttachments().clear();
                mAttachmentsAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Saved in onSaveInstanceState and restored in onViewCreated, so a delete that finishes after
     * the fragment is recreated still reports the right count.
     */
    int deletedAttachmentsCount = 0;

    /**
     * Handles the confirm button of every alert opened through showAlertDialog. The key decides
     * the action, and negative or neutral answers do nothing.
     */
    EvvevelAlertDialogBuilder.OnDialogOptionClickListener dialogOptionClickListener = new EvvevelAlertDialogBuilder.OnDialogOptionClickListener() {
        @Override
        public void onPositiveOptionSelected(int key) {
            switch (key) {
                case downloadAttachmentDialogKey:
                    // requestPermissions needs the fragment attached to its host, so a dialog
                    // answered while detached asks for nothing.
                    if (isAdded()) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, downloadToExtStoragePermission);
                    }
                    break;
                // Removes the row locally before the server delete finishes. With items [a, b, c],
                // deleting b removes index 1 and animates that row. Deleting the only item leaves
                // a count of 0, which triggers a full redraw. The presenter is asked to delete
                // even when the attachment is no longer in the list (index -1).
                case deleteAttachmentDialogKey:
                    int indexOfSelectedAttachment = mAttachmentsAdapter.getItems().indexOf(selectedAttachmentForMenuAction);
                    if(indexOfSelectedAttachment > -1) {
                        mAttachmentsAdapter.getItems().remove(indexOfSelectedAttachment);
                    }
                    if(mAttachmentsAdapter.getItemCount() == 0){
                        mAttachmentsAdapter.notifyDataSetChanged();
                    } else if(indexOfSelectedAttachment > -1){
                        mAttachmentsAdapter.notifyItemRemoved(indexOfSelectedAttachment);
                    }
                    mPresenter.deleteAttachment(selectedAttachmentForMenuAction, mPresenter.getFilter());
                    break;
                case deleteMultipleAttachmentsDialogKey:
                    // The progress dialog stays up until the presenter reports back through
                    // onItemsDeleted or onErrorOccurred.
                    showProgressDialog(getString(R.string.deleting_attachments));
                    mPresenter.setSelectedAttachments(mAttachmentsAdapter.getSelectedAttachments());
                    mPresenter.deleteAttachments(mPresenter.getFilter(), mAttachmentsAdapter.getSelectedAttachments());
                    break;
                case printAttachmentDialogKey:
                    // Reached when a print was requested but no matching local copy exists. The
                    // attachment is downloaded with the PRINT action.
                    Utilities.INSTANCE.downloadAttachment(selectedAttachmentForMenuAction, mPresenter.getFilter().getOrgId(),"PRINT");
                    break;
                case storagePermissionDialogKey:
                    if (isAdded()) {
                        // The grant is handled in onRequestPermissionsResult, which opens the file
                        // chooser.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, fileChooserExtStoragePermission);
                    }
                    break;
            }
        }

        @Override
        public void onNegativeOptionSelected(int key) {

        }

        @Override
        public void onNeutralOptionSelected(int key) {

        }
    };

    /**
     * Handles a choice in the bottom-sheet options menu. clickedObject is the Attachment set as
     * the adapter's tag in openAttachmentsOption. When the switch is done, the menu is dismissed
     * through its fragment tag.
     */
    BottomSheetMenuAdapter.onMenuItemClickListener fileChooserItemClickListener = new BottomSheetMenuAdapter.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int menuId, Object clickedObject) {
            Attachment selectedAttachment = (Attachment) clickedObject;
            selectedAttachmentForMenuAction = selectedAttachment;
            switch (menuId) {
                case R.id.open:
                    Utilities.INSTANCE.handleFileAction(selectedAttachment, mAttachmentsAdapter.getItems(), mPresenter.getFilter().getOrgId(), getChildFragmentManager(), "OPEN", true, 0, AttachmentsFragment.this);
                    break;
                case R.id.save:
                    // Without write permission, a storage explanation dialog appears first.
                    // Confirming it requests the permission, and a grant downloads the file in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Utilities.INSTANCE.downloadAttachment(selectedAttachment, mPresenter.getFilter().getOrgId(),"SAVE");
                    } else{
                        showAlertDialog(getString(R.string.external_storage_write_permission_explanation), downloadAttachmentDialogKey);
                    }
                    break;
                case R.id.print:
                    File file = new File(AppUtil.getAttachmentFileName(selectedAttachment.getName(), String.valueOf(selectedAttachment.getId())));
                    // A local file counts as already downloaded when its length is within 10 bytes
                    // of the reported size. For example, a reported 2048 and a local 2040 differ
                    // by 8, so it prints directly. Otherwise the download warning dialog appears,
                    // and confirming it downloads with the PRINT action.
                    if(file.exists() && Math.abs(file.length() - selectedAttachment.getSize()) < 10) {
                        Utilities.INSTANCE.startPrintIntent(getActivity(),selectedAttachment.getUri(), selectedAttachment.getName());
                    } else {
                        showAlertDialog(getString(R.string.download_warning), printAttachmentDialogKey);
                    }
                    break;
                case R.id.share:
                    Utilities.INSTANCE.handleFileAction(selectedAttachment, mAttachmentsAdapter.getItems(), mPresenter.getFilter().getOrgId(), getChildFragmentManager(), "SHARE", true, 0, AttachmentsFragment.this);
                    break;
                case R.id.delete:
                    if(OfflineActionUtil.isDataNetworkAvailable()){
                        // The confirmation uses the plural resource with quantity 1. The delete
                        // itself happens in the dialog handler under deleteAttachmentDialogKey.
                        showAlertDialog(getResources().getQuantityString(R.plurals.common_delete_attachment_message, 1), deleteAttachmentDialogKey);
                    } else {
                        Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                    }
                    break;
                case R.id.make_public:
                    if(OfflineActionUtil.isDataNetworkAvailable()){
                        // The flag is flipped on the listed item and its row is redrawn at once.
                        // The server update is then sent as a new Attachment that carries only the
                        // flag and the identifying fields: id, entity id, module and sub-entity
                        // id.
                        int position = mAttachmentsAdapter.getItems().indexOf(selectedAttachmentForMenuAction);
                        if(position> -1){
                            mAttachmentsAdapter.getItems().get(position).setPublic(true);
                            mAttachmentsAdapter.notifyItemChanged(position);
                            Attachment attachment = new Attachment();
                            attachment.setPublic(true);
                            attachment.setId(selectedAttachment.getId());
                            attachment.setEntityId(selectedAttachment.getEntityId());
                            attachment.setModule(selectedAttachment.getModule());
                            attachment.setSubEntityId(selectedAttachment.getSubEntityId());
                            mPresenter.updateAttachment(attachment, mPresenter.getFilter());
                        }
                    } else {
                        Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                    }
                    break;
                // The mirror of make_public. It clears the flag locally first, then sends the same
                // minimal update with public set to false.
                case R.id.make_private:
                    if(OfflineActionUtil.isDataNetworkAvailable()){
                        int position = mAttachmentsAdapter.getItems().indexOf(selectedAttachmentForMenuAction);
                        if(position> -1) {
                            mAttachmentsAdapter.getItems().get(position).setPublic(false);
                            mAttachmentsAdapter.notifyItemChanged(position);
                            Attachment attachment = new Attachment();
                            attachment.setPublic(false);
                            attachment.setId(selectedAttachment.getId());
                            attachment.setEntityId(selectedAttachment.getEntityId());
                            attachment.setModule(selectedAttachment.getModule());
                            attachment.setSubEntityId(selectedAttachment.getSubEntityId());
                            mPresenter.updateAttachment(attachment,mPresenter.getFilter());
                        }
                    } else {
                        Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                    }
                    break;
            }
            ((OptionsMenuFragment) getChildFragmentManager().findFragmentByTag("ATTACHMENTS_MENU")).dismiss();
        }
    };

    /**
     * Needs a data connection and write permission. Without the permission, the explanation dialog
     * appears, and the chooser opens only after a grant in onRequestPermissionsResult, which
     * passes the same arguments.
     */
    private void openFileChooser() {
        if(OfflineActionUtil.isDataNetworkAvailable()) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Utilities.INSTANCE.showFileChooserFragment(getChildFragmentManager(), 10, 10240000L, getActivity());
            } else {
                showAlertDialog(getString(R.string.external_storage_write_permission_explanation), storagePermissionDialogKey);
            }
        } else {
            Utilities.INSTANCE.toast(getString(R.string.common_no_network_connection));
        }
    }

    /**
     * Row clicks and long clicks, switching between opening a file and toggling selection
     * depending on the presenter's multi-select flag.
     */
    private AttachmentsAdapter.AttachmentItemClickListener onAttachmentItemClickListener = new AttachmentsAdapter.AttachmentItemClickListener() {
        @Override
        @TargetApi(23)
        public void onLongClick(View view, Attachment attachment) {
            // A long press only enters multi-select mode. During selection it does nothing, and
            // toggling is left to onClick.
            if(!mPresenter.isMultiSelectMode()) {
                mPresenter.setMultiSelectMode(true);
                mAttachmentsAdapter.selectAttachment(attachment);
                // List rows swap the thumbnail for the selection mark and take the theme selector
                // background. Every row passed here is cast to AttachmentItemView, so the
                // adapter's row views must be of that type.
                if(view instanceof AttachmentListItemView) {
                    view.setBackgroundResource(ThemeUtil.getDefaultSelector(getContext()));
                    ((AttachmentItemView) view).thumbnail.setVisibility(View.INVISIBLE);
                }
                ((AttachmentItemView) view).selection.setVisibility(View.VISIBLE);
                ((AttachmentItemView) view).options.setVisibility(View.INVISIBLE);
                view.setSelected(true);
                multiselectActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(multiselectCallback);
            }
        }

        @Override
        @TargetApi(23)
        public void onClick(View view, Attachment attachment, int position) {
            if(mPresenter.isMultiSelectMode()){
                if (view.isSelected()) {
                    view.setSelected(false);
                    if(view instanceof AttachmentListItemView) {
                        view.setBackground(new ColorDrawable(Color.WHITE));
                        ((AttachmentItemView) view).thumbnail.setVisibility(View.VISIBLE);
                    }
                    ((AttachmentItemView) view).selection.setVisibility(View.INVISIBLE);
                    ((AttachmentItemView) view).options.setVisibility(View.VISIBLE);
                    mAttachmentsAdapter.deselectAttachment(attachment);
                } else {
                    // Selection is capped at 20. With 19 selected a 20th is accepted, while with
                    // 20 selected the row stays unselected and a toast shows the limit.
                    if(mAttachmentsAdapter.getSelectedAttachments().size() < 20) {
                        view.setSelected(true);
                        if(view instanceof AttachmentListItemView) {
                            view.setBackgroundResource(ThemeUtil.getDefaultSelector(getContext()));
                            ((AttachmentItemView) view).thumbnail.setVisibility(View.INVISIBLE);
                        }
                        ((AttachmentItemView) view).selection.setVisibility(View.VISIBLE);
                        ((AttachmentItemView) view).options.setVisibility(View.INVISIBLE);
                        mAttachmentsAdapter.selectAttachment(attachment);
                    } else {
                        Utilities.INSTANCE.toast(getString(R.string.common_file_size_exceed_limit, 20));
                    }
                }
                // Deselecting the last row finishes the action mode, which runs
                // onDestroyActionMode. Any other change only updates the count in the title.
                if (mAttachmentsAdapter.getSelectedAttachments().isEmpty()) {
                    multiselectActionMode.finish();
                } else {
                    multiselectActionMode.setTitle(getResources().getQuantityString(R.plurals.n_items_selected, mAttachmentsAdapter.getSelectedAttachments().size(), mAttachmentsAdapter.getSelectedAttachments().size()));
                }
            } else {
                // Outside selection mode, a tap opens the file, passing the row position and false
                // where the options menu passes true and 0.
                Utilities.INSTANCE.handleFileAction(attachment, mAttachmentsAdapter.getItems(), mPresenter.getFilter().getOrgId(), getChildFragmentManager(), "OPEN", false, position, AttachmentsFragment.this);
            }
        }
    };

    private ActionMode multiselectActionMode;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AttachmentsFragment() {

    }

    /**
     * Returns null until setPresenter has been called.
     */
    public AttachmentsFilter getFilter(){
        return mPresenter != null?mPresenter.getFilter():null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 9088 redraws every row. Other codes are ignored.
        if(requestCode == 9088){
            mAttachmentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, is mapped to -1, which matches
        // no case. grantResults[0] is therefore never read from an empty array.
        switch(grantResults.length > 0 ? requestCode : -1) {
            case downloadToExtStoragePermission: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utilities.INSTANCE.downloadAttachment(selectedAttachmentForMenuAction, mPresenter.getFilter().getOrgId(),null);
                } else {
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // system will no longer show the prompt, so the app settings screen opens
                    // instead. Otherwise a denial toast is enough.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utilities.INSTANCE.startAppSettingsIntent();
                    } else {
                        Utilities.INSTANCE.toast(getString(R.string.attachment_permission_denied_for_storage));
                    }
                }
                break;
            }
            case fileChooserExtStoragePermission: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utilities.INSTANCE.showFileChooserFragment(getChildFragmentManager(), 10, 10240000L, getActivity());
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utilities.INSTANCE.startAppSettingsIntent();
                    } else {
                        Utilities.INSTANCE.toast(getString(R.string.attachment_permission_denied_for_storage));
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Child dialogs and the file chooser are recreated by the framework without their listeners,
     * so the listeners are attached again as each child attaches.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        if(childFragment instanceof EvvevelAlertDialogBuilder) {
            // A dialog with no arguments always gets dialogOptionClickListener. One with arguments
            // gets it only when its swapListenerOnAttach flag is true.
            boolean swapDialogListenerOnAttach = childFragment.getArguments() != null ? childFragment.getArguments().getBoolean("swapListenerOnAttach",false) : true;
            if(swapDialogListenerOnAttach) {
                ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(dialogOptionClickListener);
            }
        }
        if(childFragment instanceof FileChooserFragment) {
            ((FileChooserFragment) childFragment).setFileSelectorCallback(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attachments_fragment, container, false);
    }

    /**
     * Dereferences mPresenter right away, so setPresenter must run first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new LinearLayoutManager(getContext());
        // The grid uses 3 columns when getOrientation returns 0 and 2 otherwise. The span count is
        // fixed when the view is created.
        gridLayoutManager = new GridLayoutManager(getContext(), Utilities.INSTANCE.getOrientation() == 0 ? 3 : 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the loading row spans the whole grid
                return mAttachmentsAdapter.getItemViewType(position) == 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        toolbar = view.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        mAttachmentsRV = view.findViewById(R.id.attachments_list_view);
        mAttachmentsRV.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_attachments);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mSwipeRefreshLayout.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        mAttachFAB = view.findViewById(R.id.attach_fab);
        mAttachFAB.setOnClickListener(v -> {
            ZAnalyticsUtil.trackEvent("Ticket Attachment List - Add Ticket Attachment", "Ticket Attachment");
            openFileChooser();
        });
        // Refreshing starts as true before any load, and the presenter turns it off through
        // showProgress(false).
        mSwipeRefreshLayout.setRefreshing(true);
        // A fresh start always begins in list layout and lets the presenter start loading.
        // getArguments must be non-null on this path.
        if(savedInstanceState == null) {
            mAttachmentsAdapter = new AttachmentsAdapter(mAttachmentsRV, linearLayoutManager, mOnLoadMoreAttachmentsListener, attachmentsOptionMenu, onAttachmentItemClickListener, mPresenter.getFilter().getOrgId());
            mPresenter.start();
            if(getArguments().getBoolean("isAddItemIntent", false)) {
                // Posted so the chooser opens after view setup has finished rather than during
                // onViewCreated.
                mAttachFAB.post(AttachmentsFragment.this::openFileChooser);
            }
        } else {
            // After recreation, state comes back from the presenter and the bundle. The options
            // menu is reopened if it was showing, the adapter is rebuilt with the saved layout,
            // and the selection and action mode are restored.
            if(mPresenter.isOptionsMenuOpen()) {
                selectedAttachmentForMenuAction = mPresenter.getSelectedAttachmentForMenuAction();
                openAttachmentsOption();
            }
            searchQuery = savedInstanceState.getString("searchQuery");
            deletedAttachmentsCount = savedInstanceState.getInt("deletedAttachmentsCount");
            mAttachmentsAdapter = new AttachmentsAdapter(mAttachmentsRV, mPresenter.isGridLayout() ? gridLayoutManager : linearLayoutManager, mOnLoadMoreAttachmentsListener, attachmentsOptionMenu, onAttachmentItemClickListener, mPresenter.getFilter().getOrgId());
            if(mPresenter.isMultiSelectMode()) {
                mAttachmentsAdapter.setSelectedAttachments(mPresenter.getSelectedAttachments());
                multiselectActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(multiselectCallback);
            }
            // The second argument is true only when the presenter holds no attachments from before
            // recreation.
            mPresenter.loadItems(false, mPresenter.getAttachments() != null ? false:true);
        }
    }

    /**
     * Builds the header for the attachment held in selectedAttachmentForMenuAction and shows the
     * options menu for it. Callers must set that field first.
     */
    private void openAttachmentsOption() {
        final View selectedAttachmentContainer = getLayoutInflater().inflate(R.layout.selected_attachment_details_layout, null);
        final TextView attachName = selectedAttachmentContainer.findViewById(R.id.attach_name);
        final TextView attachmentVisibilityTextView = selectedAttachmentContainer.findViewById(R.id.attachment_visibility);
        attachName.setText(selectedAttachmentForMenuAction.getName());
        ((ImageView)selectedAttachmentContainer.findViewById(R.id.attachment_thumbnail)).setImageResource(AppUtil.getImageResource(selectedAttachmentForMenuAction.getName()));
        ((TextView)selectedAttachmentContainer.findViewById(R.id.attachment_size)).setText(selectedAttachmentForMenuAction.getFileSizeString());
        ((TextView)selectedAttachmentContainer.findViewById(R.id.attachment_owner)).setText(getString(R.string.created_by, selectedAttachmentForMenuAction.getCreatorName()));
        ((TextView)selectedAttachmentContainer.findViewById(R.id.attachment_created_time)).setText(selectedAttachmentForMenuAction.getCreatedTime());
        attachmentVisibilityTextView.setText(String.format(" - %s", getString(selectedAttachmentForMenuAction.isPublic() ? R.string.conversation_comment_public : R.string.conversation_comment_private)));
        // The header width is only known after measuring, so the name's maximum width is set just
        // before the first draw. For example, a 1080 px row, a 200 px visibility label and 72 dp
        // at 3x density (216 px) leave 664 px. The listener then removes itself so this runs once.
        attachName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int visibilityTextWidth = selectedAttachmentContainer.findViewById(R.id.attachment_visibility).getMeasuredWidth();
                int rowWidth = selectedAttachmentContainer.getMeasuredWidth();
                ((TextView)selectedAttachmentContainer.findViewById(R.id.attach_name)).setMaxWidth(rowWidth - visibilityTextWidth - AppUtil.convertDpToPixel(72));
                attachName.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // An open menu is dismissed before the new one is shown. Clearing its dismiss listener
        // first keeps this dismissal from running onDismiss, which would reset the presenter's
        // options-open flag.
        OptionsMenuFragment optionsMenuFragment = ((OptionsMenuFragment) getChildFragmentManager().findFragmentByTag("ATTACHMENTS_MENU"));
        if (optionsMenuFragment != null) {
            optionsMenuFragment.setDismissListener(null);
            optionsMenuFragment.dismiss();
        }
        OptionsMenuFragment fileChooserOptionsMenu = new OptionsMenuFragment();

        List<VMenuItem> fileChooserOptionsList = new ArrayList<>();
        fileChooserOptionsList.add(new VMenuItem(R.id.open,R.string.common_open_on_phone, R.drawable.ic_open_via_external_app));
        fileChooserOptionsList.add(new VMenuItem(R.id.save,R.string.common_save, R.drawable.ic_attachment_download));
        fileChooserOptionsList.add(new VMenuItem(R.id.share,R.string.common_share, R.drawable.ic_share));
        // Only the toggle that changes the current state is offered: Mark as private for a public
        // attachment, Mark as public for a private one.
        if (selectedAttachmentForMenuAction.isPublic()) {
            fileChooserOptionsList.add(new VMenuItem(R.id.make_private, R.string.mark_as_private, R.drawable.ic_mark_as_private));
        } else {
            fileChooserOptionsList.add(new VMenuItem(R.id.make_public, R.string.mark_as_public, R.drawable.ic_mark_as_public));
        }
        fileChooserOptionsList.add(new VMenuItem(R.id.delete,R.string.common_delete, R.drawable.ic_attachment_delete));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Print appears only on KitKat or later, for files whose type contains "image" or
            // whose lowercased name ends in "pdf". For example, "Report.PDF" qualifies.
            if (selectedAttachmentForMenuAction.getFileType().contains("image") || selectedAttachmentForMenuAction.getName().toLowerCase().endsWith("pdf")) {
                fileChooserOptionsList.add(new VMenuItem(R.id.print, R.string.conversation_option_print, R.drawable.ic_print));
            }
        }
        BottomSheetMenuAdapter fileOptionsAdapter = new BottomSheetMenuAdapter(fileChooserOptionsList, fileChooserItemClickListener);
        fileOptionsAdapter.setTag(selectedAttachmentForMenuAction);

        // Shown after a 200 ms delay on the main thread. The presenter's options-open flag is only
        // set once the menu is actually shown.
        DeskTaskExecutor.postDelayedToMainThread(() -> {
            fileChooserOptionsMenu.setDismissListener(AttachmentsFragment.this);
            fileChooserOptionsMenu.setBottomSheetMenuAdapter(fileOptionsAdapter);
            fileChooserOptionsMenu.setMenuHeaderView(selectedAttachmentContainer);
            fileChooserOptionsMenu.show(getChildFragmentManager(), "ATTACHMENTS_MENU");
            mPresenter.setOptionsMenuOpen(true);
        }, 200);
    }

    /**
     * Moves state into the presenter for onViewCreated to read back: the selection in multi-select
     * mode (otherwise the presenter's copy is cleared), the current items and the menu target. The
     * count and search text go into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mPresenter.isMultiSelectMode()) {
            mPresenter.setSelectedAttachments(mAttachmentsAdapter.getSelectedAttachments());
        } else {
            mPresenter.getSelectedAttachments().clear();
        }
        outState.putInt("deletedAttachmentsCount",deletedAttachmentsCount);
        mPresenter.setAttachments(mAttachmentsAdapter.getItems());
        mPresenter.setSelectedAttachmentForMenuAction(selectedAttachmentForMenuAction);
        if(searchView != null && searchView.getQuery() != null) {
            outState.putString("searchQuery", searchView.getQuery().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.attachments_browser_menu, menu);
    }

    /**
     * Each keystroke writes the text into the filter's file-name pattern and reloads. Returning
     * false on submit leaves the search view's default handling in place.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            mPresenter.getFilter().setFileNameLike(newText);
            mPresenter.loadItems(false,true);
            return true;
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Spinner positions map to the filter's public flag: 0 is All (null), 1 is Private (false)
        // and 2 is Public (true). The current flag picks the initial selection.
        Spinner filterSpinner = (Spinner) menu.findItem(R.id.filter).getActionView();
        String[] spinnerArray = new String[3];
        spinnerArray[0] = getString(R.string.common_all) + "   ";
        spinnerArray[1] = getString(R.string.conversation_comment_private) + "   ";
        spinnerArray[2] = getString(R.string.conversation_comment_public) + "   ";
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        int currentFilterStatus = 0;
        if(mPresenter.getFilter().getAttachment().isPublic() == null){
            currentFilterStatus = 0;
        } else if(mPresenter.getFilter().getAttachment().isPublic()) {
            currentFilterStatus = 2;
        } else {
            currentFilterStatus = 1;
        }
        filterSpinner.setSelection(currentFilterStatus);
        // Each case reloads only when the chosen value differs from the current filter. Selecting
        // a position that matches the flag, such as the one set above, therefore triggers no extra
        // load.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        if(mPresenter.getFilter().getAttachment().isPublic() != null) {
                            mPresenter.getFilter().getAttachment().setPublic(null);
                            mPresenter.loadItems(true, true);
                        }
                        break;
                    case 1:
                        if(mPresenter.getFilter().getAttachment().isPublic() == null || mPresenter.getFilter().getAttachment().isPublic()) {
                            mPresenter.getFilter().getAttachment().setPublic(false);
                            mPresenter.loadItems(true, true);
                        }
                        break;
                    case 2:
                        if(mPresenter.getFilter().getAttachment().isPublic() == null || !mPresenter.getFilter().getAttachment().isPublic()) {
                            mPresenter.getFilter().getAttachment().setPublic(true);
                            mPresenter.loadItems(true, true);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The icon shows the layout a tap switches to: list while in grid, grid while in list.
        final View viewTypeView = menu.findItem(R.id.view_type).getActionView();
        if (mPresenter.isGridLayout()) {
            ((ImageView) viewTypeView).setImageResource(R.drawable.ic_list);
        } else {
            ((ImageView) viewTypeView).setImageResource(R.drawable.ic_grid);
        }
        // Switching layouts tells the adapter the span (-1 for list), records the choice in the
        // presenter for recreation, and sets the adapter again so every row rebinds for the new
        // layout.
        viewTypeView.setOnClickListener(view -> {
            if (mAttachmentsRV.getLayoutManager() instanceof GridLayoutManager) {
                mAttachmentsAdapter.gridSpan = -1;
                mAttachmentsRV.setLayoutManager(linearLayoutManager);
                ((ImageView) view).setImageResource(R.drawable.ic_grid);
                mPresenter.setGridLayout(false);
            } else {
                mAttachmentsAdapter.gridSpan = gridLayoutManager.getSpanCount();
                mPresenter.setGridLayout(true);
                mAttachmentsRV.setLayoutManager(gridLayoutManager);
                ((ImageView) view).setImageResource(R.drawable.ic_list);
            }
            mAttachmentsRV.setAdapter(mAttachmentsAdapter);
        });

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(queryListener);
        // Expand and collapse are recorded in the presenter. After recreation the search is then
        // re-expanded below with the query restored from the bundle.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mPresenter.setSearchMenuOpen(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mPresenter.setSearchMenuOpen(false);
                return true;
            }
        });
        if (mPresenter.isSearchMenuOpen()) {
            searchItem.expandActionView();
            searchView.setQuery(searchQuery, false);
        }
    }

    /**
     * Marks a dialog as open in the presenter's state. The key is returned to
     * dialogOptionClickListener when the user confirms.
     */
    void showAlertDialog(String message, int key) {
        mPresenter.put("isDialogOpen", true);
        Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), message, dialogOptionClickListener, key);
    }

    /**
     * When a load ends with no items, the empty view replaces the list.
     */
    @Override
    public void showProgress(final boolean show, boolean fromCache) {
        mSwipeRefreshLayout.setRefreshing(show);
        if(!show && (mAttachmentsAdapter.getItems() == null || mAttachmentsAdapter.getItems().isEmpty())){
            showEmptyView();
        }
    }

    @Override
    public void onItemsLoaded(List<Attachment> items) {
        // Results that arrive before onViewCreated has created the adapter are dropped.
        if(mAttachmentsAdapter != null) {
            hideEmptyView();
            mAttachmentsRV.setVisibility(View.VISIBLE);
            mAttachmentsAdapter.updateItems(items);
        }
    }

    @Override
    public void onItemUpdated(List<Attachment> items, boolean silentCall) {
        // Ignored when the fragment is detached. A silent update changes the list without the
        // status toast.
        if(isAdded()) {
            if (items == null || items.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            mAttachmentsAdapter.updateItems(items);
            if (!silentCall) {
                Utilities.INSTANCE.toast(getString(R.string.common_ticket_attachments_status_updated));
            }
        }
    }

    @Override
    public void onMoreItemsLoaded(List<Attachment> items) {
        if(mAttachmentsAdapter != null) {
            mAttachmentsAdapter.addItemsToEnd(items);
        }
    }

    /**
     * Clears the adapter's items so no stale rows remain behind the empty view. The message
     * depends on whether a file-name search is active.
     */
    @Override
    public void showEmptyView() {
        if(mAttachmentsAdapter.getItems() != null){
            mAttachmentsAdapter.getItems().clear();
        }
        mAttachmentsAdapter.notifyDataSetChanged();
        View emptyView = mSwipeRefreshLayout.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(mPresenter.getFilter().getFileNameLike())){
            ((TextView)emptyView.findViewById(R.id.no_attachments_text)).setText(R.string.common_no_attachment);
        } else {
            ((TextView)emptyView.findViewById(R.id.no_attachments_text)).setText(R.string.common_no_attachments_found);
        }
    }

    @Override
    public void hideEmptyView() {
        mSwipeRefreshLayout.findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    /**
     * Shows the singular deleted message unless silent, then switches to the empty view if nothing
     * is left.
     */
    @Override
    public void onItemDeleted(List<Attachment> refreshedItems, boolean silentCall) {
        mAttachmentsAdapter.updateItems(refreshedItems);
        if (!silentCall) {
            Utilities.INSTANCE.toast(getResources().getQuantityString(R.plurals.common_ticket_attachment_deleted, 1));
        }
        if(refreshedItems.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Finishing the action mode first runs onDestroyActionMode, which leaves multi-select and
     * redraws the rows. Exactly one deleted item goes through the singular path in onItemDeleted.
     * Larger counts use the plural message with deletedAttachmentsCount.
     */
    @Override
    public void onItemsDeleted(List<Attachment> refreshedItems, boolean silentCall) {
        multiselectActionMode.finish();
        hideProgressDialog();
        if(deletedAttachmentsCount == 1) {
            onItemDeleted(refreshedItems, false);
        } else{
            mAttachmentsAdapter.updateItems(refreshedItems);
            if (!silentCall) {
                Utilities.INSTANCE.toast(getResources().getQuantityString(R.plurals.common_ticket_attachment_deleted, deletedAttachmentsCount, deletedAttachmentsCount));
            }
            if (refreshedItems.isEmpty()) {
                showEmptyView();
            }
        }
        mAttachmentsAdapter.getSelectedAttachments().clear();
    }

    void hideProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Also dismisses the multi-delete progress dialog, so a failed bulk delete does not leave it
     * showing.
     */
    @Override
    public void onErrorOccurred(ErrorResponse errorResponse) {
        hideProgressDialog();
        Utilities.INSTANCE.toast(errorResponse.message);
    }

    @Override
    public void setPresenter(ListViewContract.Presenter presenter) {
        mPresenter = (AttachmentsPresenter) presenter;
    }

    /**
     * Called by FileChooserFragment, wired in onAttachFragment, with the picked files. They go to
     * FileUploadService as a foreground service, along with the ticket's entity id, org id, the
     * Upload action and the tickets module.
     */
    @Override
    public void onCompletion(List<LocalFile> localFiles) {
        Intent intent = new Intent(getContext(), FileUploadService.class);
        // The extra is sent as an ArrayList, so any other List is copied into one first.
        intent.putExtra("files",(ArrayList<LocalFile>) (localFiles instanceof ArrayList?localFiles:new ArrayList(localFiles)));
        intent.putExtra("caseId",mPresenter.getFilter().getAttachment().getEntityId());
        intent.putExtra("orgId",mPresenter.getFilter().getOrgId());
        intent.putExtra("Action", "Upload");
        intent.putExtra("module", "tickets");
        ContextCompat.startForegroundService(getContext(), intent);
        Utilities.INSTANCE.toast(AppConstants.appContext.getString(R.string.file_downloading_info));
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void publishProgress(long done, long total) {
    }

    /**
     * A failed pick shows a generic error toast and writes the error response to the log file.
     */
    @Override
    public void onError(ErrorResponse errorResponse) {
        Utilities.INSTANCE.toast(getString(R.string.common_attach_file_error));
        AppUtil.logToFile(String.valueOf(errorResponse));
    }

    public interface AttachmentsListener {
        void onAttachmentEdited(AttachmentsFilter filter, long attachmentId);
        void onAttachmentAdded(Attachment attachment, long entityId);
        void onAttachmentDeleted(AttachmentsFilter filter, long attachmentId);
    }

    void showProgressDialog(String title) {
        progressDialog = ViewHelper.getProgressDialog(getContext(), title);
        progressDialog.show();
    }

    /**
     * Called when the options menu is dismissed normally, so a recreated fragment does not reopen
     * it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mPresenter.setOptionsMenuOpen(false);
    }
}
