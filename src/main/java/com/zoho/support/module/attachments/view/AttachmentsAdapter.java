/*
 * Binds a list of attachments into RecyclerView rows, using a grid or a list row layout depending
 * on whether gridSpan is set, and fills in name, size, creator, visibility and selection state. In
 * grid mode, image (non-SVG) and video attachments get a preview loaded asynchronously through
 * ImageUtility. Each progress callback updates the row only while the holder's tag still equals
 * the id of the attachment at its current position. Selection lives in a list that
 * selectAttachment and deselectAttachment change and that binding reads, so a change shows only
 * when a row is next bound. Clicks and long clicks go to the listener with the attachment at the
 * holder's current position.
 */
package com.zoho.support.module.attachments.view;

import android.graphics.Bitmap;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.component.attachments.AttachmentGridItemView;
import com.zoho.support.component.attachments.AttachmentBaseView;
import com.zoho.support.component.attachments.AttachmentListItemView;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsAdapter extends EnhancedRecyclerViewAdapter<Attachment> {
  /**
   * Shared by every row's options button; each button's tag carries its attachment so this single
   * listener can tell rows apart.
   */
  private View.OnClickListener attachmentsOptionMenu;
  private AttachmentItemClickListener onAttachmentItemClickListener;
  /**
   * Membership is tested with contains and remove, so it follows Attachment's equals.
   */
  private List<Attachment> selectedAttachments;
  /**
   * Passed to every preview load started in onBindNormalViewHolder.
   */
  private long orgId;

  AttachmentsAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager linearLayoutManager, OnLoadMoreItemsListener onloadMoreItemsListener, View.OnClickListener attachmentsOptionMenu, final AttachmentItemClickListener onAttachmentItemClickListener, long orgId) {
    super(recyclerView, linearLayoutManager, onloadMoreItemsListener);
    this.attachmentsOptionMenu = attachmentsOptionMenu;
    this.onAttachmentItemClickListener = onAttachmentItemClickListener;
    this.orgId = orgId;
    selectedAttachments = new ArrayList<>();
  }

  public List<Attachment> getSelectedAttachments() {
    return selectedAttachments;
  }

  /**
   * Keeps the given list by reference, so later selectAttachment and deselectAttachment calls
   * change the caller's list.
   */
  public void setSelectedAttachments(List<Attachment> selectedAttachments) {
    this.selectedAttachments = selectedAttachments;
  }

  @Override
  public AttachmentsViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
    View attachmentsList;
    // A gridSpan of -1 means list mode; any other value inflates a grid row and calls
    // setH2wRatio(0.85f) on it.
    if (gridSpan != -1) {
      attachmentsList = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.attachment_item_gridview, parent, false);
      ((AttachmentGridItemView) attachmentsList).setH2wRatio(0.85f);
    } else {
      attachmentsList = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.attachment_item_listview, parent, false);
    }
    return new AttachmentsViewHolder(attachmentsList);
  }

  @Override
  public void onBindNormalViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    ((AttachmentsViewHolder) viewHolder).tag = null;
    // The tag was cleared just above, so a preview callback still pending from this holder's
    // previous binding fails the id check until a new load sets the tag.
    final AttachmentBaseView itemView = (AttachmentBaseView) viewHolder.itemView;
    itemView.itemText.setText(items.get(viewHolder.getAdapterPosition())
        .getName());
    itemView.sizeText.setText(items.get(viewHolder.getAdapterPosition())
        .getFileSizeString());

    String creator = items.get(viewHolder.getAdapterPosition())
        .getCreatorName();
    // A null, empty or whitespace-only creator name falls back to a generic user string.
    if (creator == null || creator.trim()
        .isEmpty()) {
      creator = AppConstants.appContext.getString(R.string.feeds_user);
    }
    itemView.ownerText.setText(creator);

    // Hides a progress bar left visible by a previous binding; the grid preview logic below may
    // show it again.
    if (itemView.progressBar.getVisibility() == View.VISIBLE) {
      itemView.progressBar.setVisibility(View.INVISIBLE);
    }

    // Guarded because this view can be null.
    if (itemView.visibilityText != null) {
      itemView.visibilityText.setText(items.get(viewHolder.getAdapterPosition())
          .isPublic() ? R.string.conversation_comment_public : R.string.conversation_comment_private);
    }

    // Every selected-state change has an opposite in the unselected branch, because recycled views
    // keep whatever state the previous binding set.
    if (selectedAttachments.contains(items.get(viewHolder.getAdapterPosition()))) {
      itemView.setSelected(true);
      if (itemView instanceof AttachmentListItemView) {
        // setBackground exists only from JELLY_BEAN onward, so both background changes are skipped
        // on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          itemView.setBackgroundResource(ThemeUtil.getDefaultSelector(AppConstants.appContext));
        }
        itemView.thumbnail.setVisibility(View.INVISIBLE);
      }
      itemView.optionsButton.setVisibility(View.INVISIBLE);
      itemView.selectionIcon.setVisibility(View.VISIBLE);
    } else {
      itemView.setSelected(false);
      if (itemView instanceof AttachmentListItemView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          itemView.setBackground(null);
        }
        itemView.thumbnail.setVisibility(View.VISIBLE);
      }
      itemView.optionsButton.setVisibility(View.VISIBLE);
      itemView.selectionIcon.setVisibility(View.INVISIBLE);
    }

    final AttachmentsViewHolder attachmentsViewHolder = (AttachmentsViewHolder) viewHolder;
    // Sets an icon chosen from the file name first, so the row shows something before a preview
    // arrives or when no preview is loaded.
    itemView.setImageResource(AppUtil.getImageResource(items.get(attachmentsViewHolder.getAdapterPosition())
        .getName()));

    if (gridSpan != -1) {
      // Images qualify unless the name ends with "svg", and videos always qualify. For example,
      // "logo.svg" of type image takes the else branch and keeps only the icon.
      if ((items.get(attachmentsViewHolder.getAdapterPosition())
          .getFileType()
          .equals("image") && !items.get(attachmentsViewHolder.getAdapterPosition())
          .getName()
          .endsWith("svg")) || items.get(attachmentsViewHolder.getAdapterPosition())
          .getFileType()
          .equals("video")) {
        // With auto-download on, the thumbnail stays hidden behind a zeroed progress bar until
        // onCompletion or onError shows it again.
        if (NetworkUtil.autoDownload()) {
          itemView.thumbnail.setVisibility(View.INVISIBLE);
          itemView.progressBar.setVisibility(View.VISIBLE);
          itemView.progressBar.setProgress(0);
        }

        // The tag ties the pending preview load to this attachment, so a recycled holder ignores stale callbacks
        attachmentsViewHolder.tag = items.get(attachmentsViewHolder.getAdapterPosition())
            .getId();
        ImageUtility.INSTANCE.loadAttachmentPreview(itemView.thumbnail, items.get(attachmentsViewHolder.getAdapterPosition()), new
            SimpleProgressListener<Bitmap>() {
              @Override
              public void publishProgress(long total, long done) {
                // Each callback first checks that the holder still has a position and that its tag
                // matches the attachment now there, so a holder rebound to another attachment
                // ignores the old load.
                if (attachmentsViewHolder.getAdapterPosition() != -1) {
                  if (Utilities.INSTANCE.equals(attachmentsViewHolder.tag, items.get(attachmentsViewHolder.getAdapterPosition())
                      .getId())) {
                    // For example, done 512 of total 2048 gives 25.0, stored and shown as 25.
                    float percentage = ((float) done / (float) total) * 100;
                    this.progress = Math.round(percentage);
                    itemView.progressBar.setProgress(Math.round(percentage));
                  }
                }
              }

              @Override
              public void onStarted() {
                if (attachmentsViewHolder.getAdapterPosition() != -1) {
                  if (Utilities.INSTANCE.equals(attachmentsViewHolder.tag, items.get(attachmentsViewHolder.getAdapterPosition())
                      .getId())) {
                    itemView.progressBar.setVisibility(View.VISIBLE);
                    itemView.progressBar.setProgress(0);
                  }
                }
              }

              @Override
              public void onCompletion(Bitmap value) {
                // Cleared before the position and tag checks, so it happens even when the bitmap
                // itself is discarded.
                itemView.resourceImage = false;
                if (attachmentsViewHolder.getAdapterPosition() != -1) {
                  if (Utilities.INSTANCE.equals(attachmentsViewHolder.tag, items.get(attachmentsViewHolder.getAdapterPosition())
                      .getId())) {
                    itemView.thumbnail.setVisibility(View.VISIBLE);
                    itemView.thumbnail.setImageBitmap(value);
                    itemView.progressBar.setVisibility(View.INVISIBLE);
                  }
                }
              }

              @Override
              public void onError(ErrorResponse errorResponse) {
                // On failure the extension-based icon is restored and the thumbnail shown again.
                if (attachmentsViewHolder.getAdapterPosition() != -1) {
                  if (Utilities.INSTANCE.equals(attachmentsViewHolder.tag, items.get(attachmentsViewHolder.getAdapterPosition())
                      .getId())) {
                    itemView.thumbnail.setVisibility(View.VISIBLE);
                    itemView.progressBar.setVisibility(View.INVISIBLE);
                    itemView.thumbnail.setImageResource(AppUtil.getImageResource(items.get(attachmentsViewHolder
                        .getAdapterPosition())
                        .getName()));
                  }
                }
              }
            }, orgId, false, null);

      } else {
        // Grid rows that get no preview still need the thumbnail shown and the progress bar
        // hidden, undoing state from a recycled binding.
        itemView.progressBar.setVisibility(View.INVISIBLE);
        itemView.thumbnail.setVisibility(View.VISIBLE);
      }
    }

    itemView.optionsButton.setOnClickListener(attachmentsOptionMenu);
    // The tag is what the shared options listener reads to know which attachment was tapped.
    itemView.optionsButton.setTag(items.get(attachmentsViewHolder.getAdapterPosition()));

    // The position is read at click time rather than bind time, so a row that has moved reports
    // its current attachment; clicks on a holder without a position are ignored.
    attachmentsViewHolder.itemView.setOnClickListener(v -> {
      if (attachmentsViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
        onAttachmentItemClickListener.onClick(v, items.get(attachmentsViewHolder
            .getAdapterPosition()), attachmentsViewHolder.getAdapterPosition());
      }
    });
    attachmentsViewHolder.itemView.setOnLongClickListener(v -> {
      if (attachmentsViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
        onAttachmentItemClickListener.onLongClick(v, items.get(attachmentsViewHolder
            .getAdapterPosition()));
      }
      // Always reports the long press as handled, even when it was ignored for lacking a position.
      return true;
    });
  }

  /**
   * No duplicate check: adding the same attachment twice means one deselectAttachment removes only
   * the first copy and the row still shows as selected.
   */
  public void selectAttachment(Attachment attachment) {
    selectedAttachments.add(attachment);
  }

  public void deselectAttachment(Attachment attachment) {
    selectedAttachments.remove(attachment);
  }

  class AttachmentsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Id of the attachment whose preview this holder is waiting for, or null when no preview load
     * belongs to it.
     */
    Object tag;

    AttachmentsViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Receives taps and long presses on whole rows; the options button uses a separate listener.
   */
  public interface AttachmentItemClickListener {
    void onClick(View view, Attachment attachment, int position);
    void onLongClick(View view, Attachment attachment);
  }
}
