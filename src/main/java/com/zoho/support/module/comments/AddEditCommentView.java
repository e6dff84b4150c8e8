/*
 * Fragment where the user writes a case comment, either new, as an edit of an existing one, or as
 * a blueprint comment, and attaches files to it. onCreateView reads the mode and ids from the
 * arguments, fills the text box and attachment grid, and restores the state that
 * onSaveInstanceState put into the presenter and the bundle. Chosen files go through
 * mFileSelectorCallback into upload tasks that run serially, and uploadsCallback keeps the send
 * item disabled until the grid reports all uploads complete. The send item builds a Comment and
 * hands it to the presenter, whose callbacks close the activity. Leaving with changes, detected by
 * comparing hashes, first asks for confirmation.
 */
package com.zoho.support.module.comments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zoho.support.R;
import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.OnBackPressListener;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.module.attachments.AddedAttachmentsGridAdapter;
import com.zoho.support.module.attachments.UploadTask;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.module.attachments.view.FileChooserFragment;
import com.zoho.support.module.comments.domain.models.Comment;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText;
import app.review.ui.BaseActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddEditCommentView extends Fragment implements BaseView, OnBackPressListener, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

    /**
     * Values for the "mode" argument. onCreateView and the send action treat any value other than
     * EDIT or BLUEPRINT_COMMENT like ADD.
     */
    public static final int ADD = 0;
    public static final int EDIT = 1;

    public static final int BLUEPRINT_COMMENT = 2;
    ConversationCommentSendEditText mCommentBox;
    CheckBox isPrivate;
    Comment mComment;
    int mode;
    /**
     * Id under which uploadsCallback is registered with ProgressDispatcher. It is saved across
     * recreation so the new fragment re-registers under the same id and keeps getting progress for
     * uploads already started.
     */
    String uploadsListenerId;
    AddedAttachmentsGridAdapter mAttachmentsGridAdapter;
    AddEditCommentPresenter mPresenter;
    RecyclerView mGridView;
    AlertDialog progressDialog;
    MenuItem sendComment;
    private final String commentCurPos = "commentCurPos";
    /**
     * Dialog keys let onPositiveOptionSelected tell the discard-confirmation dialog apart from the
     * storage-permission explanation dialog.
     */
    private final int discardCommentDialogkey = 1;
    private final int storagePermissionDialogKey = 2;
    /**
     * Hash of the starting text and attachments; onNavigationUp compares the current hash with it
     * to detect unsaved changes.
     */
    private int initialHash;
    /**
     * Must be set through setOnBackPressListener before the user navigates up or confirms a
     * discard, since both paths call it.
     */
    OnBackPressListener onBackPressListener;

    /**
     * The cast requires the host activity to be a BaseActivity; the activity finishes with
     * RESULT_OK after the success toast.
     */
    public void onCommentAdded() {
        hideProgress();
        Utilities.INSTANCE.toast(getString(R.string.comment_added_successfully));
        // The cast requires the host to be a BaseActivity. The result carries
        // the user's active time.
        getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).createActiveTimeIntent());

        getActivity().finish();
    }


    /**
     * Returns the comment to the caller under the "comment" extra, together with the active time.
     * It does nothing once the fragment is detached and getActivity() is null.
     */
    public void onCommentAddedForBlueprint(Comment objComment) {
        Intent intent = new Intent();
        intent.putExtra("comment", objComment);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).putActiveTime(intent));
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Only an AddEditCommentPresenter is accepted; the presenter's constructor and updateView
        // call this.
        this.mPresenter = (AddEditCommentPresenter) presenter;
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void onCommentUpdated() {
        hideProgress();
        Utilities.INSTANCE.toast(getString(R.string.comment_updated_successfully));
        getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).createActiveTimeIntent());
        getActivity().finish();
    }

    /**
     * A PERMISSION_DENIED code gets its own unauthorized message, and every other error code shows
     * the generic posting error.
     */
    public void onErrorOccurred(ErrorResponse errorResponse) {
        hideProgress();
        if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
            Utilities.INSTANCE.toast(getString(R.string.unauthorized_response));
        } else {
            Utilities.INSTANCE.toast(getString(R.string.error_while_posting_comment));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // 9001 is the request code passed to requestPermissions when the user accepts the
            // storage explanation dialog.
            case 9001:
                // An interrupted permission request delivers no results
                if (grantResults.length == 0)
                    break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The chooser may pick only the slots left under the limit of 10; with 3
                    // attachments already in the grid it allows 7. 10240000L is passed as the size
                    // limit.
                    Utilities.INSTANCE.showFileChooserFragment(getChildFragmentManager(), 10 - (mAttachmentsGridAdapter.getItems() != null ? mAttachmentsGridAdapter.getItems().size() : 0), 10240000L, getActivity());
                } else {
                    // A denial for which Android says no rationale should be shown is sent to the
                    // app settings screen, because asking again would not show a prompt; otherwise
                    // only a toast explains the denial.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utilities.INSTANCE.startAppSettingsIntent();
                    } else {
                        Utilities.INSTANCE.toast(getString(R.string.attachment_permission_denied_for_storage));
                    }
                }
                break;
        }
    }

    ProgressListener<List<LocalFile>> mFileSelectorCallback = new ProgressListener<List<LocalFile>>() {
        @Override
        public void onCompletion(List<LocalFile> files) {
            // The check subtracts 2 from the grid's item count before comparing. With 6 selected
            // files and an item count of 7, 6 + 7 − 2 = 11 is more than 10, so nothing is added
            // and a toast is shown.
            if ((files.size() + mAttachmentsGridAdapter.getItemCount()) - 2 > 10) {
                Utilities.INSTANCE.toast(getString(R.string.common_file_size_exceed_limit, 10));
            } else {
                List<UploadTask> list = new ArrayList<>();
                List<Attachment> attachments = new ArrayList<>();
                // Disables send before any upload is queued, so a comment can't be posted while
                // its files are still uploading.
                uploadsCallback.onStarted();
                for (LocalFile file : files) {
                    // Each file gets a fresh random id that is stored on the file and also given
                    // to its UploadTask, so the task and the grid entry share it.
                    file.setProgressListenerId(UUID.randomUUID().toString());
                    list.add(new UploadTask(file, file.getProgressListenerId(), true, true, String.valueOf(mPresenter.getOrgId())));
                    file.setLocalFile(true);
                    Attachment attachment = new Attachment(file);
                    // The creator name comes from the "fullname" shared preference, falling back
                    // to a generic user label.
                    attachment.setCreatorName(AppUtil.getSharedPreferences("fullname", getString(R.string.feeds_user)));
                    attachment.setPublic(true);
                    attachments.add(attachment);
                }
                // Registers uploadsCallback under a new id and gives that id to the adapter. The
                // new attachments are placed at the start of the grid before the uploads begin.
                uploadsListenerId = ProgressDispatcher.addOrUpdateProgressListener(uploadsCallback);
                mAttachmentsGridAdapter.setUploadsListenerId(uploadsListenerId);
                mAttachmentsGridAdapter.addItemsToStart(attachments);
                // The uploads start on the main thread 100 ms later, after the grid already holds
                // the items, and get a copy of the task list. Any exception while starting them is
                // shown as a generic error toast.
                DeskTaskExecutor.postDelayedToMainThread(() -> {
                    try {
                        DeskTaskExecutor.executeSerialTasks(new ArrayList<>(list), uploadsListenerId);
                    } catch (Exception e) {
                        Utilities.INSTANCE.toast(getString(R.string.common_error_occurred));
                        e.printStackTrace();
                    }
                }, 100);
            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void publishProgress(long completed, long max) {

        }

        @Override
        public void onError(ErrorResponse error) {

        }
    };
    /**
     * onStarted disables send. onCompletion enables it again only if the adapter reports that
     * every upload has finished.
     */
    DataLoaderCallback uploadsCallback = new DataLoaderCallback() {
        @Override
        public void onStarted() {
            Utilities.INSTANCE.toggleMenuItem(sendComment, false);
        }

        @Override
        public void onCompletion(Object object) {
            Utilities.INSTANCE.toggleMenuItem(sendComment, mAttachmentsGridAdapter.isUploadsComplete());
        }

        @Override
        public void onError(ErrorResponse error) {

        }
    };

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Child dialogs and the file chooser may be recreated by the FragmentManager. Setting the
        // listeners on every attach lets restored children report back to this fragment too.
        if (childFragment instanceof EvvevelAlertDialogBuilder) {
            ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(this);
        }
        if (childFragment instanceof FileChooserFragment) {
            ((FileChooserFragment) childFragment).setFileSelectorCallback(mFileSelectorCallback);
        }
        super.onAttachFragment(childFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_add_comment, null);
        Bundle bundle = getArguments();
        // getArguments() must be non-null. A missing "mode" defaults to ADD.
        mode = bundle.getInt("mode", ADD);
        mGridView = (RecyclerView) contentView.findViewById(R.id.attach_grid);
        isPrivate = (CheckBox) contentView.findViewById(R.id.private_or_public);
        mCommentBox = (ConversationCommentSendEditText) inflater.inflate(R.layout.comment_box, (ViewGroup) contentView, false);
        // The "portalid" and "departmentid" arguments are passed to the comment box as strings.
        mCommentBox.setDepartmentId(String.valueOf(bundle.getLong("portalid")), String.valueOf(bundle.getLong("departmentid")));
        // The grid has 3 columns when getOrientation() returns 0, and 2 columns otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), Utilities.INSTANCE.getOrientation() == 0 ? 3 : 2);

        // Re-registers under the saved id before the adapter is built, because the adapter is
        // constructed with uploadsListenerId.
        if (savedInstanceState != null) {
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId");
            ProgressDispatcher.addOrUpdateProgressListener(uploadsListenerId, uploadsCallback);
        }

        // mPresenter must already be set, which the presenter's constructor does, because the
        // adapter needs the organization id.
        mAttachmentsGridAdapter = new AddedAttachmentsGridAdapter(mGridView, gridLayoutManager, mCommentBox, uploadsListenerId, mPresenter.getOrgId());
        mGridView.setHasFixedSize(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 or 3 take the full row, and every other type takes one
                // cell; in a 3-column grid, a type-0 item spans all 3 columns.
                int type = mAttachmentsGridAdapter.getItemViewType(position);
                return (type != 0 && type != 3) ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        // Each cell gets a 5 dp gap on its left and top.
        final int space = AppUtil.convertDpToPixel(5.0F);
        mGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.top = space;
            }
        });
        Toolbar toolbar = contentView.findViewById(R.id.app_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeUtil.toolbarColor);
        if (mode == BLUEPRINT_COMMENT)
            toolbar.setNavigationIcon(R.drawable.ic_close_white);
        else
            toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow);

        toolbar.setNavigationOnClickListener(v -> {
            onNavigationUp();
        });
        if (mode == EDIT)
            getActivity().setTitle(R.string.common_edit_comment);
        else if (mode == BLUEPRINT_COMMENT)
            getActivity().setTitle(R.string.common_blueprint_list_comment);
        else
            getActivity().setTitle(R.string.common_add_comment);

        setHasOptionsMenu(true);
        // For a new comment the baseline is the hash of empty text and an empty list, so any typed
        // text or attachment counts as a change.
        if (mode != EDIT && mode != BLUEPRINT_COMMENT) {
            initialHash = Utilities.INSTANCE.hash("", new ArrayList<>());

        } else {
            // Edit and blueprint modes need a "comment" argument. Its mentions become spans, the
            // cursor moves to the end, and the private box shows the opposite of isPublic. The box
            // can be changed only in blueprint mode, so an edit keeps the comment's visibility.
            mComment = bundle.getParcelable("comment");
            initialHash = Utilities.INSTANCE.hash(mComment.getContent(), mComment.getAttachments());
            SpannableString stringwithSpans = FeedUtility.replaceMentionWithSpan(mComment.getContent().toString(), String.valueOf(bundle.getLong("portalid")), String.valueOf(bundle.getLong("departmentid")));
            mCommentBox.setText(stringwithSpans);
            mCommentBox.getEditText().setSelection(stringwithSpans.length());
            isPrivate.setChecked(!mComment.isPublic());
            isPrivate.setEnabled(mode == BLUEPRINT_COMMENT);
            mAttachmentsGridAdapter.setItems(mComment.getAttachments());
        }
        // After recreation the presenter's draft and attachments replace the values taken from the
        // arguments. The saved initialHash is also restored, so the baseline stays the one from
        // when the screen first opened.
        if (savedInstanceState != null) {
            mAttachmentsGridAdapter.setItems(mPresenter.getAddedAttachments());
            ArrayList failedAttachments = savedInstanceState.getParcelableArrayList("failedAttachments");
            if (failedAttachments != null)
                mAttachmentsGridAdapter.setFailedAttachments(failedAttachments);
            Comment temp = mPresenter.getComment();
            if (temp != null) {
                mCommentBox.setText(temp.getContent());
                mCommentBox.getEditText().setSelection(savedInstanceState.getInt(commentCurPos, 0));
            }
            initialHash = savedInstanceState.getInt("initialHash");
        }

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The draft stores the raw editor text with comment id 0. Failed attachments, cursor
        // position, the listener id and the baseline hash go into the bundle, which onCreateView
        // reads back.
        Comment comment = new Comment(0, mPresenter.getCaseId(), mCommentBox.getEditText().getText(), mCommentBox.getTaggedUserNames(), !isPrivate.isChecked(), mAttachmentsGridAdapter.getItems());
        mPresenter.setComment(comment);
        mPresenter.setAddedAttachments(mAttachmentsGridAdapter.getItems());
        outState.putParcelableArrayList("failedAttachments", (ArrayList) mAttachmentsGridAdapter.getFailedAttachments());
        outState.putInt(commentCurPos, mCommentBox.getEditText().getSelectionEnd());
        outState.putString("uploadsListenerId", uploadsListenerId);
        outState.putInt("initialHash", initialHash);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem attachFile = menu.add(R.string.feedback_attach_file);
        attachFile.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        attachFile.setIcon(R.drawable.ic_ticket_attachment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            attachFile.setContentDescription(getString(R.string.feedback_attach_file));
        }
        attachFile.setOnMenuItemClickListener(menuItem -> {
            // With no network the click is consumed with a toast and the chooser is not opened.
            if (!OfflineActionUtil.isDataNetworkAvailable()) {
                Utilities.INSTANCE.toast(getString(R.string.common_no_network_connection));
                return true;
            }
            // A grid holding 10 or more items blocks further attachments.
            if (mAttachmentsGridAdapter.getItems() != null && mAttachmentsGridAdapter.getItems().size() >= 10) {
                Utilities.INSTANCE.toast(AppConstants.appContext.getString(R.string.common_file_size_exceed_limit, 10));
            } else {
                {
                    // Without storage permission an explanation dialog appears first; its positive
                    // option starts the 9001 permission request handled in
                    // onRequestPermissionsResult.
                    if (getContext() != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.external_storage_write_permission_explanation), AddEditCommentView.this, storagePermissionDialogKey);
                    } else {
                        Utilities.INSTANCE.showFileChooserFragment(getChildFragmentManager(), 10 - (mAttachmentsGridAdapter.getItems() == null ? 0 : mAttachmentsGridAdapter.getItems().size()), 10240000L, getActivity());
                    }
                }
            }
            return false;
        });
        sendComment = menu.add(R.string.common_add_comment);
        sendComment.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (mode == BLUEPRINT_COMMENT) {
            sendComment.setIcon(R.drawable.ic_done);
        } else {
            sendComment.setIcon(R.drawable.send_icon);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendComment.setContentDescription(getString(R.string.common_add_comment));
        }
        sendComment.setOnMenuItemClickListener(menuItem -> {

            // Blueprint mode needs text that is not blank after trimming, so attachments alone are
            // not enough. It sends through updateComment without a network check or progress
            // dialog.
            if (mode == BLUEPRINT_COMMENT) {
                if (mCommentBox.getEditText().getText().toString().trim().length() != 0) {
                    Comment comment = new Comment(0, mPresenter.getCaseId(), mCommentBox.getProcessedContent(), mCommentBox.getTaggedUserNames(), !isPrivate.isChecked(), mAttachmentsGridAdapter.getItems());
                    mPresenter.updateComment(comment, mPresenter.getOrgId());
                } else {
                    Utilities.INSTANCE.toast(getString(R.string.comment_cannot_be_empty));
                }
            } else {
                // Other modes reject only empty text combined with no attachments. Whitespace-only
                // text such as "  " has length 2, so it passes the check.
                if (mCommentBox.getEditText().getText().length() == 0 && (mAttachmentsGridAdapter.getItems() == null || mAttachmentsGridAdapter.getItems().isEmpty()))
                    Utilities.INSTANCE.toast(getString(R.string.comment_cannot_be_empty));
                else if (!OfflineActionUtil.isDataNetworkAvailable()) {
                    Utilities.INSTANCE.toast(getString(R.string.common_no_network_connection));
                } else {
                    showProgress();
                    Comment comment = new Comment(0, mPresenter.getCaseId(), mCommentBox.getProcessedContent(), mCommentBox.getTaggedUserNames(), !isPrivate.isChecked(), mAttachmentsGridAdapter.getItems());

                    // An edit carries over the original comment's id so the update targets it,
                    // while a new comment keeps id 0.
                    if (mode == EDIT) {
                        comment.setCommentId(mComment.getCommentId());
                        mPresenter.updateComment(comment, mPresenter.getOrgId());
                    } else {
                        mPresenter.addComment(comment, mPresenter.getOrgId());
                    }
                }
            }

            return false;
        });
        // Sets the starting state of the send item from the upload status; it is disabled while
        // uploads from before recreation are still running.
        Utilities.INSTANCE.toggleMenuItem(sendComment, mAttachmentsGridAdapter.isUploadsComplete());
    }

    public void showProgress() {
        // The dialog is created once and reused on later sends; hideProgress dismisses it on every
        // presenter callback.
        if (progressDialog == null) {
            progressDialog = ViewHelper.getProgressDialog(getContext(), getString(R.string.posting_comment));
        }
        progressDialog.show();
    }


    @Override
    public void onNavigationUp() {
        // Builds the current state the same way the baseline was built: the processed text is run
        // through processStringForUsers with the tagged names, and a null attachment list counts
        // as empty. Only a hash that matches initialHash leaves without asking.
        String text = mCommentBox.getProcessedContent();
        List<Attachment> attachments = mAttachmentsGridAdapter.getItems();
        if (Utilities.INSTANCE.hash(AppUtil.processStringForUsers(text, mCommentBox.getTaggedUserNames()), attachments == null ? new ArrayList<>() : attachments) == initialHash) {
            onBackPressListener.onNavigationUp();
        } else {
            Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.alert_discard_comment_info), getString(R.string.common_discard), getString(R.string.common_cancel), this, discardCommentDialogkey);
        }
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    @Override
    public void onPositiveOptionSelected(int dialogKey) {
        // Confirming the discard leaves through the back-press listener. Accepting the storage
        // explanation requests the permission with code 9001.
        switch (dialogKey) {
            case discardCommentDialogkey:
                onBackPressListener.onNavigationUp();
                break;
            case storagePermissionDialogKey:
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9001);
                break;
        }
    }

    /**
     * Cancelling either dialog takes no action here, so the user stays on the screen.
     */
    @Override
    public void onNegativeOptionSelected(int dialogKey) {

    }

    @Override
    public void onNeutralOptionSelected(int dialogKey) {

    }
}
