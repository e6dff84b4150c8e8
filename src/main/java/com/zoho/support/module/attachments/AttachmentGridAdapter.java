/*
 * Shows attachment records in a RecyclerView grid behind one header row at adapter position 0, so
 * every item row maps to items at position minus one. A record that is hidden and not read-only is
 * shown as an in-flight task: a progress callback is registered in CallbackRegistry under the
 * record's caption, and the row follows that task's progress, completion or error. A failed record
 * is kept in pendingAttachments so the retry overlay comes back when the row is rebound. Other
 * image or video records load thumbnails through ImageUtility. The options button removes the
 * record, opens a privacy menu or opens an options menu, depending on two flags. The header text
 * shows the item count and is refreshed on data changes and removals.
 */
package com.zoho.support.module.attachments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import loadmore.LoadMoreAdapter;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.component.CustomProgressBar;
import com.zoho.support.component.attachments.AttachmentGridItemView;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.StoragePermissionChecker;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ResultCallback;
import app.model5.RecordModel;
import app.provider.TaskExecutor;
import app.review.ui.BaseActivity;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import network.NetworkUtils;

import analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentGridAdapter extends LoadMoreAdapter {

    /**
     * The row shown at position 0. The constructor replaces it with a vertical layout that holds
     * the caller's header view, if one was given, and the count text.
     */
    private View headerView;
    private TextView headerText;
    /**
     * Together with optionsMenuEnabled, this flag picks what the options button does in
     * onMoreClicked and which icon it shows.
     */
    private boolean privacyMenuEnabled = false;
    private boolean optionsMenuEnabled = false;
    /**
     * Records whose task reported an error. Each bind checks this list with contains, so the retry
     * state survives when a view holder is recycled.
     */
    private List pendingAttachments;
    /**
     * Key used to look up the general ResultCallback in CallbackRegistry, and passed to
     * TaskExecutor.executeById when a task is retried.
     */
    private String tag;
    private long orgId;
    private int mode;

    public AttachmentGridAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, View headerView, String tag, long orgId) {
        super(recyclerView, layoutManager, null);
        this.tag = tag;
        this.orgId = orgId;
        pendingAttachments = new ArrayList();
        if (headerView == null) {
            this.headerView = new View(recyclerView.getContext());
        }
        LinearLayout linearLayout = new LinearLayout(recyclerView.getContext());
        headerText = (TextView) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.conversationview_comment_spinner_dropdown_item, linearLayout, false);
        headerText.setTextColor(ContextCompat.getColor(recyclerView.getContext(), R.color.attachment_count_header));
        // Converts 4 dp to pixels for equal padding on all four sides of the header text.
        int p = AppUtils.dpToPx(4.0f);
        headerText.setPadding(p, p, p, p);

        headerText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The caller's header view is added only when non-null, and the field is replaced by the
        // wrapping layout just below in either case.
        if (headerView != null) {
            linearLayout.addView(headerView);
        }
        linearLayout.addView(headerText);
        this.headerView = linearLayout;
        // header row only
        mode = 1;
    }

    /**
     * Static accessor through which AttachmentPrintListener reads the org id for a PRINT download.
     */
    static long orgIdOf(AttachmentGridAdapter adapter) {
        return adapter.orgId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for position 0, and that row wraps the single shared header
        // view in an anonymous holder.
        if (viewType == 0)
            return new RecyclerView.ViewHolder(headerView) { };
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.attachment_item_gridview, parent, false);
        return new AttachemntViewHolder(view);
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        super.notifyAdapterDataSetChanged();
        // Keeps the count in the header in step with the new data.
        updateHeader();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Position 0 is the header row and has nothing to bind.
        if(i==0) {
            //doing nothing
        } else {
            AttachemntViewHolder viewHolder = (AttachemntViewHolder) holder;
            // Subtracts one for the header. For example, adapter position 3 reads items index 2.
            final RecordModel attachment = (RecordModel) items.get(holder.getAdapterPosition() - 1);
            viewHolder.gridItem.itemText.setText(attachment.getDetailsName());

            viewHolder.gridItem.itemText.setContentDescription(holder.itemView.getContext().getString(R.string.talkback_attachment_name, attachment.getDetailsName()));

            viewHolder.gridItem.sizeText.setText(attachment.getDetailsSizeText());

            viewHolder.gridItem.sizeText.setContentDescription(holder.itemView.getContext().getString(R.string.talkback_attachment_file_size, attachment.getDetailsSizeText()));

            viewHolder.gridItem.ownerText.setVisibility(View.GONE);
            viewHolder.gridItem.retryView.setVisibility(View.GONE);
            viewHolder.gridItem.setImageResource(AppUtils.getAttachmentThumb(attachment.getDetailsName()));
            // Shows the overflow icon when either menu flag is on, and otherwise the cancel icon,
            // which removes the record directly.
            viewHolder.gridItem.optionsButton.setImageResource((privacyMenuEnabled                || optionsMenuEnabled) ? R.drawable.ic_more_vert_black_24dp : R.drawable.ic_cancel);
            viewHolder.gridItem.setOnClickListener(v -> openAttachment(attachment, viewHolder, holder, v));
            viewHolder.gridItem.optionsButton.setOnClickListener(v -> onMoreClicked(viewHolder, v));
            // Hidden and not read-only means the task is still running. Hidden and read-only means
            // it has finished, so the overlay is cleared in the else branch.
            if (attachment.isDetailsHidden()) {
                if (!attachment.isDetailsReadOnly()) {
                    viewHolder.gridItem.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.gridItem.progressBar.setProgress(0);
                    // A semi-transparent black overlay that dims the thumbnail while the task
                    // runs.
                    viewHolder.gridItem.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
                    AbstractProgressCallback progressCallback = new AbstractProgressCallback() {
                        @Override
                        public void onResult(Object result) {
                            complete((Long)result);
                        }

                        @Override
                        public void onProgress(long total, long value) {
                            // Converts to a percentage. For example, value 30 of total 120 gives
                            // 25.
                            progress = Math.round((float) value / total * 100f);
                            // Position 0 is the header and -1 means the holder is unbound, so only
                            // rows still showing an item are updated.
                            if(holder.getAdapterPosition()>0) {
                                viewHolder.gridItem.progressBar.setProgress(progress);
                            }
                        }

                        @Override
                        public void onCancel() {
                            viewHolder.gridItem.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.gridItem.progressBar.setProgress(0);
                            viewHolder.gridItem.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
                            viewHolder.gridItem.retryView.setVisibility(View.INVISIBLE);
                        }

                        // Stores the returned id on the record, so later binds take the id-based
                        // thumbnail path, and removes the progress and retry overlay.
                        public void complete(Long result) {
                            if(holder.getAdapterPosition()>0) {
                                attachment.setId(result);
                                viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                                viewHolder.gridItem.thumbnail.setForeground(null);
                                viewHolder.gridItem.retryView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(ErrorResult errorResult) {
                            if (errorResult.errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
                                AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
                            }
                            // The contains check keeps each record in the list only once, however
                            // many errors are reported.
                            if (!pendingAttachments.contains(attachment)) {
                                pendingAttachments.add(attachment);
                            }
                            viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                            viewHolder.gridItem.retryView.setVisibility(View.VISIBLE);
                            viewHolder.gridItem.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
                            // A retry re-executes the task found by the record's caption under the
                            // tag. The record leaves the pending list only if executeById does not
                            // throw; if it throws, onError runs again and restores the retry
                            // state.
                            viewHolder.gridItem.retryView.setOnClickListener(v -> {
                                if (NetworkUtils.isNetworkAvailable()) {
                                    try {
                                        TaskExecutor.executeById(attachment.getDetailsCaption(), tag);
                                        pendingAttachments.remove(attachment);
                                    } catch (Exception e) {
                                        onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
                                        e.printStackTrace();
                                    }
                                } else {
                                    AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
                                }
                            });

                            // Every error also reaches the general callback registered under the
                            // tag, as a PERMISSION_DENIED result.
                            ResultCallback generalCallback = CallbackRegistry.find(tag);

                            if(generalCallback != null) {
                                generalCallback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
                            }
                        }
                    };
                    viewHolder.gridItem.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
                    // Registers the callback under the caption. When the caption is null, the id
                    // that the registry returns becomes the caption, so later binds and retries
                    // find the same task.
                    String taskId = CallbackRegistry.registerWithId(attachment.getDetailsCaption(), progressCallback);
                    if (attachment.getDetailsCaption() == null) {
                        attachment.setDetailsCaption(taskId);
                    }
                    // Replays the stored progress with total 100, so a rebound row shows the
                    // current percentage at once. For example, a stored value of 40 shows 40.
                    progressCallback.onProgress(100, CallbackRegistry.getProgress(attachment.getDetailsCaption()));
                    AttachmentDownloadTask2 task = (AttachmentDownloadTask2) TaskExecutor.getTask(attachment.getDetailsCaption());
                    // A task that has already failed triggers the error path during binding, which
                    // brings back the retry overlay.
                    if (task != null && task.isFailed()) {
                        progressCallback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
                    }
                } else {
                    viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.gridItem.thumbnail.setForeground(null);
                    viewHolder.gridItem.retryView.setVisibility(View.INVISIBLE);
                }
                // Because && binds tighter than ||, this reads as an image that is not svg, or any
                // video. The same test is written with explicit brackets further down.
                if (attachment.getDetailsDescription().contains("image") && !attachment.getDetailsName().endsWith("svg") || attachment.getDetailsDescription().contains("video")) {
                    viewHolder.gridItem.resourceImage = false;
                    // A record with id 0 loads its thumbnail from its own details URI. Otherwise
                    // the URI is built through the content provider from the record id and name.
                    if(attachment.getId() ==0) {
                        ImageUtility.INSTANCE.loadImageFromUri(viewHolder.gridItem.thumbnail, attachment.getDetailsUri(), false,false);
                    } else {
                        ImageUtility.INSTANCE.loadImageFromUri(viewHolder.gridItem.thumbnail, ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", attachment.getId(), attachment.getDetailsName()), false,true);
                    }
                }
                // Restores the retry state on every bind for records that failed earlier, since
                // the holder may have been recycled since the error.
                if (pendingAttachments.contains(attachment)) {
                    ResultCallback generalCallback = CallbackRegistry.find(tag);

                    if(generalCallback != null) {
                        generalCallback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
                    }

                    viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.gridItem.retryView.setVisibility(View.VISIBLE);
                    viewHolder.gridItem.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
                    // This retry goes through removeFromServer, which re-executes the task under
                    // the tag.
                    viewHolder.gridItem.retryView.setOnClickListener(v -> removeFromServer(attachment, v));
                }
            } else {
                // Records that are not hidden load their thumbnail through ImageUtility, with this
                // callback driving the progress bar and the result.
                if ((attachment.getDetailsDescription().contains("image") && !attachment.getDetailsName().endsWith("svg")) || attachment.getDetailsDescription().contains("video")) {
                    viewHolder.gridItem.retryView.setVisibility(View.INVISIBLE);
                    ImageUtility.INSTANCE.loadImage(viewHolder.gridItem.thumbnail, attachment
                        , new AbstractProgressCallback() {
                            @Override
                            public void onResult(Object result) {
                                showBitmap((Bitmap) result);
                            }

                            @Override
                            public void onProgress(long total, long value) {
                                // Only NO_POSITION is filtered in this loader's callbacks.
                                if(holder.getAdapterPosition()>RecyclerView.NO_POSITION) {
                                    progress = Math.round((float) value / total * 100f);
                                    viewHolder.gridItem.progressBar.setProgress(progress);
                                }
                            }

                            @Override
                            public void onCancel() {
                                    if(holder.getAdapterPosition()>-1) {
                                        viewHolder.gridItem.thumbnail.setVisibility(View.INVISIBLE);
                                        viewHolder.gridItem.thumbnail.setForeground(null);
                                        viewHolder.gridItem.progressBar.setVisibility(View.VISIBLE);
                                        viewHolder.gridItem.progressBar.setProgress(0);
                                    }
                            }

                            @Override
                            public void onError(ErrorResult errorResult) {
                                if(holder.getAdapterPosition()>-1) {
                                    viewHolder.gridItem.thumbnail.setVisibility(View.VISIBLE);
                                    viewHolder.gridItem.thumbnail.setForeground(null);
                                    // Reads the record again from items at the holder's current
                                    // position, not the captured one, to pick the fallback icon.
                                    viewHolder.gridItem.setImageResource(AppUtils.getAttachmentThumb(((RecordModel) items.get(holder.getAdapterPosition() - 1)).getDetailsName()));
                                    viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                                }
                            }

                            public void showBitmap(Bitmap bitmap) {
                                if(holder.getAdapterPosition()>-1) {
                                    viewHolder.gridItem.thumbnail.setVisibility(View.VISIBLE);
                                    viewHolder.gridItem.thumbnail.setForeground(null);
                                    viewHolder.gridItem.progressBar.setVisibility(View.INVISIBLE);
                                    viewHolder.gridItem.setImageBitmap(bitmap);
                                }
                            }
                        },
                        orgId
                        ,false, null);
                }
            }
        }
    }

    /**
     * Re-executes the task found by the record's caption under the tag, and removes the record
     * from the pending list only if that succeeds. Without a network it only shows a toast.
     */
    private void removeFromServer(RecordModel attachment, View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                TaskExecutor.executeById(attachment.getDetailsCaption(), tag);
                pendingAttachments.remove(attachment);
            } catch (Exception e) {
                // On an exception the record stays pending, so the retry overlay returns on the
                // next bind.
                e.printStackTrace();
            }
        } else {
            AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
        }
    }

    /**
     * Tapping a tile does anything only when the options menu is enabled. It opens the record with
     * its index in items, which is the adapter position minus one.
     */
    private void openAttachment(RecordModel att, AttachemntViewHolder viewHolder, RecyclerView.ViewHolder holder, View view) {
        if(optionsMenuEnabled) {
            AttachmentUtils.instance.downloadAttachment(
                att,
                (List) getItems(),
                orgId,
                ((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(),
                "OPEN",
                false,
                holder.getAbsoluteAdapterPosition()-1,
                viewHolder.gridItem.getContext());
        }
    }

    private void onMoreClicked(AttachemntViewHolder viewHolder, View view) {
        // With both flags off the button removes the record at once. With only the privacy flag on
        // it shows the privacy menu.
        if(!optionsMenuEnabled) {
            if(privacyMenuEnabled) {
                showPrivacyMenu(viewHolder);
            } else {
                removeAttachment(viewHolder);
            }
        } else {
            showOptionsMenu(viewHolder);
        }
    }

    private void showPrivacyMenu(AttachemntViewHolder viewHolder) {
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(viewHolder.gridItem.getContext(), viewHolder.gridItem.optionsButton);
        // Reads the record at the holder position minus one, to account for the header row.
        RecordModel attachment = (RecordModel) items.get(viewHolder.getAdapterPosition()-1);
        popup.setOnMenuItemClickListener(item -> onPrivacyMenuItem(attachment, viewHolder, item));
        popup.getMenu().add(1, R.id.private_or_public, 1,
            attachment.getStarred() ? R.string.mark_as_private : R.string.mark_as_public);
        popup.getMenu().add(1, R.id.delete, 2,
            R.string.common_delete);
        popup.show();
    }

    private boolean onPrivacyMenuItem(RecordModel attachment, AttachemntViewHolder viewHolder, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.private_or_public:
                // Only the starred flag on the record is flipped. Nothing is rebound or notified
                // here, so the change shows on the next bind.
                attachment.setStarred(!attachment.getStarred());
                return true;
            case R.id.delete:
                removeAttachment(viewHolder);
                return true;
            default:
                return false;
        }
    }

    private void removeAttachment(AttachemntViewHolder viewHolder) {
        if(getItemCount()>viewHolder.getAdapterPosition()) {
            // The record's task is cancelled by caption before the record is removed from the
            // list.
            TaskExecutor.cancel(((RecordModel) getItems().get(viewHolder.getAdapterPosition() - 1)).getDetailsCaption());
            RecordModel att = (RecordModel) getItems().remove(viewHolder.getAdapterPosition() - 1);
            pendingAttachments.remove(att);
            // A count of 1 means only the header is left, so the whole list is refreshed.
            // Otherwise only the removed row is notified.
            if (getItemCount() == 1) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(viewHolder.getAdapterPosition());
            }
            updateHeader();
            ResultCallback callback = CallbackRegistry.find(tag);
            if (callback != null) {
                // Tells the general callback registered under the tag that the set of attachments
                // changed, passing null.
                callback.onResult(null);
            }
        }
    }

    private void updateHeader() {
        if (getItems() == null || getItems().isEmpty()) {
            headerText.setText("");
        } else {
            // For example, three items show the plural label followed by " - 3", and a single item
            // shows the singular label followed by " - 1".
            headerText.setText(AppConstants.instance.getString(getItems().size() > 1 ? R.string.common_attachments : R.string.common_attachment) + " - " + getItems().size());
        }
    }

    //PopupMenu

    private void showOptionsMenu(final AttachemntViewHolder viewHolder) {
        List list = getItems();
        RecordModel attachment = (RecordModel) list.get(viewHolder.getAbsoluteAdapterPosition()-1);
        String attachmentName = attachment.getDetailsName();
        // The item index used for the menu actions is captured once, when the menu is built.
        int p = viewHolder.getAbsoluteAdapterPosition()-1;
        PopupMenu menu = new PopupMenu(viewHolder.gridItem.getContext(), viewHolder.gridItem.optionsButton);
        Menu m = menu.getMenu();
        // The open entry is offered only for records whose description contains "image".
        if(attachment.getDetailsDescription().contains("image")) {
            m.add(viewHolder.gridItem.getContext().getString(R.string.tickets_options_open)).setOnMenuItemClickListener(item -> openImage(attachment, list, viewHolder, p, item));
        }
        m.add(viewHolder.gridItem.getContext().getString(R.string.common_open_on_phone)).setOnMenuItemClickListener(item -> openOnPhone(attachment, list, viewHolder, p, item));
        m.add(viewHolder.gridItem.getContext().getString(R.string.common_save)).setOnMenuItemClickListener(item -> saveAttachment(viewHolder, attachment, item));
        m.add(viewHolder.gridItem.getContext().getString(R.string.common_share)).setOnMenuItemClickListener(item -> shareAttachment(attachment, list, viewHolder, p, item));
        // Print is offered for images that are not svg, and for any file with a pdf extension.
        if((attachment.getDetailsDescription().contains("image") && !attachment.getExtension().equals("svg")) || attachment.getExtension().equals("pdf"))
            m.add(viewHolder.gridItem.getContext().getString(R.string.conversation_option_print)).setOnMenuItemClickListener(item -> printAttachment(attachment, viewHolder, attachmentName, item));
        menu.show();
    }

    private boolean openImage(RecordModel attachment, List list, AttachemntViewHolder viewHolder, int p, MenuItem item) {
        AttachmentUtils.instance.downloadAttachment(
            attachment,
            list,
            orgId,
            ((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(),
            "OPEN", false, p, viewHolder.gridItem.getContext());
        // Returning false leaves the click unconsumed, so the menu continues its default handling
        // after the download starts.
        return false;
    }

    private boolean openOnPhone(RecordModel attachment, List list, AttachemntViewHolder viewHolder, int p, MenuItem item) {
        // Same as openImage except for the true flag passed to downloadAttachment.
        AttachmentUtils.instance.downloadAttachment(
            attachment,
            list,
            orgId,
            ((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(),
            "OPEN", true, p, viewHolder.gridItem.getContext());
        return false;
    }

    private boolean saveAttachment(AttachemntViewHolder viewHolder, RecordModel attachment, MenuItem item) {
        Analytics.logEvent(614);
        // Without storage permission, the record and org id are stored as pending arguments on the
        // activity and the rationale dialog is shown, with the activity as its listener. With
        // permission, a SAVE download starts straight away.
        if (!StoragePermissionChecker.instance.isStoragePermissionGranted(viewHolder.gridItem.getContext())) {
            Bundle args = new Bundle();
            args.putParcelable("downloadAttachment", attachment);
            args.putLong("orgId", orgId);
            ((BaseActivity) viewHolder.gridItem.getContext()).setPendingArgs(args);
            AttachmentUtils.instance.showConfirmDialog(((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(),
                viewHolder.gridItem.getContext().getString(R.string.storage_permission_rationale),
                (ActionDialogFragment.DialogActionListener) viewHolder.gridItem.getContext(), 1);
        } else {
            AttachmentUtils.instance.startDownload(attachment, orgId, "SAVE");
        }
        return false;
    }

    private boolean shareAttachment(RecordModel attachment, List list, AttachemntViewHolder viewHolder, int p, MenuItem item) {
        AttachmentUtils.instance.downloadAttachment(
            attachment,
            list,
            orgId,
            ((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(),
            "SHARE", false, p, viewHolder.gridItem.getContext());
        return false;
    }

    private boolean printAttachment(RecordModel attachment, AttachemntViewHolder viewHolder, String attachmentName, MenuItem item) {
        File localFile = new File(AppUtils.getFilePath(attachment.getDetailsName(), String.valueOf(attachment.getId())));
        // Printing needs a local copy of valid size. Without one, a confirmation dialog is shown,
        // and its AttachmentPrintListener starts a PRINT download when the positive button is
        // clicked.
        if (!localFile.exists() || !AttachmentUtils.instance.isFileSizeValid(localFile.length(), attachment.getDetailsSize(), localFile.getName())) {
            Bundle builderArgs = new Bundle();
            builderArgs.putString("dialog_builder_title", viewHolder.gridItem.getContext().getString(R.string.common_open_on_phone));
            builderArgs.putString("dialog_content", viewHolder.gridItem.getContext().getString(R.string.download_warning));
            builderArgs.putString("positive_content", viewHolder.gridItem.getContext().getString(R.string.common_yes));
            builderArgs.putString("negative_content", viewHolder.gridItem.getContext().getString(R.string.common_cancel));
            builderArgs.putInt("dialog_button_count", 2);
            builderArgs.putInt("dialog_from", 5);
            ActionDialogFragment fragment = ActionDialogFragment.newInstance(builderArgs);
            fragment.setCancelable(true);
            fragment.setListener(new AttachmentPrintListener(AttachmentGridAdapter.this, attachment, fragment));
            fragment.show(((AppCompatActivity) viewHolder.gridItem.getContext()).getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        } else {
            // The file is already present and of valid size, so it is printed directly from the
            // record's details URI.
            AttachmentUtils.instance.printFile((Activity) viewHolder.gridItem.getContext(), attachment.getDetailsUri(), attachmentName);
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            // Every position after the header takes its view type from the base adapter.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row, so an empty item list still yields a count of 1.
        return super.getItemCount() + 1;
    }

    public boolean allItemsDone() {
        // A null item list counts as done, and so does an empty one, because allMatch returns true
        // on an empty stream. Otherwise every record must be read-only.
        return items!=null ? items.stream().allMatch(record -> ((RecordModel) record).isDetailsReadOnly()) : true;
    }

    public void setPrivacyMenuEnabled(boolean privacyMenuEnabled) {
        this.privacyMenuEnabled = privacyMenuEnabled;
    }

    public List getPendingAttachments() {
        return pendingAttachments;
    }

    /**
     * Collects every record's id in list order, including records whose id is still 0.
     */
    public List getAttachmentIds() {
        List ids = new ArrayList();
        for (Object record : getItems()) {
            ids.add(((RecordModel) record).getId());
        }
        return ids;
    }

    /**
     * Keeps the caller's list itself, so later changes made by the adapter show up in that list.
     */
    public void setPendingAttachments(List pendingAttachments) {
        this.pendingAttachments = pendingAttachments;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Rebinds all rows so the options icon and click handling follow the new flag.
     */
    public void setOptionsMenuEnabled(boolean optionsMenuEnabled) {
        this.optionsMenuEnabled = optionsMenuEnabled;
        notifyDataSetChanged();
    }

    /**
     * Removes the first count items and clears the pending list. Rows are notified from position
     * 1, so the header stays. A count of 0 removes nothing, but the pending list is still reset.
     */
    public void removeLeadingItems(int count) {
        if (count > 0) {
            getItems().subList(0, count).clear();
        }
        pendingAttachments = new ArrayList();
        notifyItemRangeRemoved(1, count);
        updateHeader();
    }

    class AttachemntViewHolder extends RecyclerView.ViewHolder {

        AttachmentGridItemView gridItem;

        AttachemntViewHolder(View itemView) {
            super(itemView);
            gridItem = (AttachmentGridItemView) itemView;
            gridItem.setH2wRatio(0.85f);
            ((CustomProgressBar) gridItem.progressBar).setColor(Color.WHITE);
            // The flags are read when the holder is created. Rows created while both flags are off
            // get the cancel icon and the delete accessibility label; binding later updates the
            // icon but not the label.
            if(!privacyMenuEnabled
                && !optionsMenuEnabled) {
                gridItem.optionsButton.setImageResource(R.drawable.ic_cancel);
                gridItem.optionsButton.setContentDescription(gridItem.optionsButton.getContext().getString(R.string.talkback_common_delete));
                ViewCompat.replaceAccessibilityAction(gridItem.optionsButton,
                    AccessibilityActionCompat.ACTION_CLICK,
                    gridItem.optionsButton.getContext().getString(R.string.talkback_delete_attachment),
                    null);
            }
        }
    }

}
