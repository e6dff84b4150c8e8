/*
 * Shows attachments that are being added in a RecyclerView grid. Adapter position 0 is a header
 * row (the caller's optional view above a count label), so the attachment at position p is
 * items.get(p - 1). When a local file is not yet uploaded, binding registers a listener with
 * ProgressDispatcher under the attachment's progress listener id. That listener drives a progress
 * bar and a dark overlay. On error it adds the attachment to failedAttachments and shows a retry
 * control that resubmits the task through DeskTaskExecutor. Remote images and videos load a
 * preview through ImageUtility. Deleting cancels the task, refreshes the count label and calls
 * onCompletion(null) on the listener registered under uploadsListenerId.
 */
package com.zoho.support.module.attachments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.component.CustomProgressBar;
import com.zoho.support.component.attachments.AttachmentGridItemView;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.ArrayList;
import java.util.List;

public class AddedAttachmentsGridAdapter
		extends EnhancedRecyclerViewAdapter<Attachment> {

	/**
	 * The header row's view, shared by the single header holder; the constructor sets it to a
	 * vertical layout holding the caller's header and the count label.
	 */
	private View headerView;
	private TextView attachmentsCountHeader;
	public static final int ITEM_TYPE_ATTACHMENT_COUNT = 3;
	/**
	 * ProgressDispatcher id of the outer uploads listener; retries pass it to DeskTaskExecutor,
	 * and deletions call onCompletion on its listener.
	 */
	public String uploadsListenerId;
	/**
	 * Read at click time to choose menu or direct delete, and when a holder is created to pick the
	 * button icon; holders that already exist keep their icon after a change.
	 */
	private boolean showOptions = false;
	private long orgId;
	/**
	 * Attachments whose upload reported an error; binding checks it so a recycled row shows the
	 * retry state again. Entries are added without duplicates and removed on retry or delete.
	 */
	List<Attachment> failedAttachments;

	public AddedAttachmentsGridAdapter (RecyclerView recyclerView,
			RecyclerView.LayoutManager layoutManager, View header, String uploadsListenerId, long orgId) {

		super(recyclerView, layoutManager, null);
		this.uploadsListenerId = uploadsListenerId;
		this.orgId = orgId;
		failedAttachments = new ArrayList<>();
		if(header == null){
			headerView = new View(recyclerView.getContext());
		}

		// Stacks the caller's header, when given, above the count label, and this layout becomes
		// the header row.
		LinearLayout headerLayout = new LinearLayout(recyclerView.getContext());
		attachmentsCountHeader = (TextView) LayoutInflater.from(recyclerView.getContext()).
				inflate(R.layout.conversationview_comment_spinner_dropdown_item, headerLayout, false);
		// Grey label text with 4dp padding on every side.
		attachmentsCountHeader.setTextColor(Color.parseColor("#787878"));
		int dp4 = AppUtil.convertDpToPixel(4);
		attachmentsCountHeader.setPadding(dp4, dp4, dp4, dp4);

		headerLayout.setOrientation(LinearLayout.VERTICAL);
		if(header != null){
			headerLayout.addView(header);
		}
		headerLayout.addView(attachmentsCountHeader);
		headerView = headerLayout;

		// Set to 1 to match the single header row this class adds through getItemCount and
		// getItemViewType.
		headerCount = 1;
	}
	public void setUploadsListenerId(String newId){
		uploadsListenerId = newId;
	}
	public List<Attachment> getFailedAttachments(){
		return failedAttachments;
	}
	public void setFailedAttachments(List<Attachment> failedAttachments){
		this.failedAttachments = failedAttachments;
	}

	@Override
	public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
		// View type 0 is the header row, which reuses the one shared headerView.
		if(viewType == 0){
			return new RecyclerView.ViewHolder(headerView) {
			};
		} else {
			View primaryGridItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item_gridview, parent, false);
			return new GridViewHolder(primaryGridItem);
		}
	}

	@Override
	public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(position == 0){
			// it is a header do nothing here
		} else {
			GridViewHolder gridViewHolder = (GridViewHolder) holder;
			// Subtracts one for the header: adapter position 3 binds items.get(2).
			Attachment attachment = (Attachment) this.items.get(holder.getAdapterPosition() - 1);

			gridViewHolder.item.itemText.setText(attachment.getName());
			gridViewHolder.item.sizeText.setText(attachment.getFileSizeString());
			gridViewHolder.item.ownerText.setVisibility(View.GONE);
			gridViewHolder.item.retryView.setVisibility(View.GONE);
			// The type icon derived from the file name is set first; image and video rows may
			// replace it with a thumbnail below.
			gridViewHolder.item.setImageResource(AppUtil.getImageResource(attachment.getName()));

			// With showOptions on, the button opens the private/public and delete menu; otherwise
			// it deletes straight away.
			gridViewHolder.item.optionsButton.setOnClickListener(v -> {
				if (showOptions) {
					showMenu(gridViewHolder);
				} else {
					deleteAttachment(gridViewHolder);
				}
			});

			if (attachment.isLocalFile()) {
				if(!attachment.isUploaded()){
					gridViewHolder.item.progressBar.setVisibility(View.VISIBLE);
					gridViewHolder.item.progressBar.setProgress(0);
					// ARGB colour #B3000000 is black at alpha 0xB3 of 0xFF, dimming the thumbnail
					// while the upload runs or after it fails.
					gridViewHolder.item.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
					ProgressListener listener = new SimpleProgressListener<Long>() {
						@Override
						public void publishProgress (long maxProgress,
								long progresDone) {
							// Converts done/max into a percentage: 512 of 2048 gives round(0.25 ×
							// 100) = 25.
							progress = Math.round(progresDone / (float) maxProgress * 100);
							// Only updates while the holder is bound to an attachment row; the
							// header is position 0 and a detached holder reports -1.
							if (holder.getAdapterPosition() > 0) {
								gridViewHolder.item.progressBar.setProgress(progress);
							}
						}
						@Override
						public void onStarted () {
							gridViewHolder.item.progressBar.setVisibility(View.VISIBLE);
							gridViewHolder.item.progressBar.setProgress(0);
							gridViewHolder.item.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
							gridViewHolder.item.retryView.setVisibility(View.INVISIBLE);
						}
						@Override
						public void onCompletion (Long result) {
							if (holder.getAdapterPosition() > 0) {
								gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
								gridViewHolder.item.thumbnail.setForeground(null);
								gridViewHolder.item.retryView.setVisibility(View.INVISIBLE);
							}
						}
						@Override
						public void onError (ErrorResponse errorResponse) {
							if (errorResponse.errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
								Utilities.INSTANCE.toast(R.string.common_no_network_connection);
							}
							// The contains check keeps repeated errors from adding the attachment
							// twice.
							if (!failedAttachments.contains(attachment)) {
								failedAttachments.add(attachment);
							}
							gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
							gridViewHolder.item.retryView.setVisibility(View.VISIBLE);
							gridViewHolder.item.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
							// Retry needs a data network; after retryTask accepts the task the
							// attachment leaves the failed list, and if retryTask throws, onError
							// runs again to show the retry state.
							gridViewHolder.item.retryView.setOnClickListener(v -> {
								if(OfflineActionUtil.isDataNetworkAvailable()) {
									try {
										DeskTaskExecutor.retryTask(attachment.getProgressListenerId(), uploadsListenerId);
										failedAttachments.remove(attachment);
									} catch (Exception e) {
										onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
										e.printStackTrace();
									}
								}else{
									Utilities.INSTANCE.toast(R.string.common_no_network_connection);
								}
							});
						}
					};
					gridViewHolder.item.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));

					// The dispatcher returns the id it registered under; an attachment without one
					// stores it, so later binds and retries use the same id.
					String listenerId = ProgressDispatcher.addOrUpdateProgressListener(attachment.getProgressListenerId(), listener);
					if (attachment.getProgressListenerId() == null) {
						attachment.setProgressListenerId(listenerId);
					}

					// Passing 100 as the maximum treats the stored value as a percentage: a stored
					// 40 gives round(40 / 100 × 100) = 40, so a rebound row resumes at the current
					// progress.
					listener.publishProgress(100, ProgressDispatcher.getProgress(attachment.getProgressListenerId()));

					// If the running task already failed before this bind, its error is replayed
					// so the row shows retry instead of a stalled bar.
					UploadTask task = (UploadTask) DeskTaskExecutor.getOnGoingTask(attachment.getProgressListenerId());
					if (task != null) {
						if (task.isErrorOccurred()) {
							listener.onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
						}
					}
				}else{
					// Uploaded local files show no bar, overlay or retry control.
					gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
					gridViewHolder.item.thumbnail.setForeground(null);
					gridViewHolder.item.retryView.setVisibility(View.INVISIBLE);
				}
				// Thumbnails are loaded only for image types whose name does not end in "svg" and
				// for video types; other files keep the type icon.
				if ((attachment.getFileType().contains("image") && !attachment.getName().endsWith("svg")) || attachment.getFileType().contains("video")) {
					gridViewHolder.item.resourceImage = false;
					ImageUtility.INSTANCE.loadPhotoThumbnail(gridViewHolder.item.thumbnail, attachment.getUri(), false);
				}

				if(failedAttachments.contains(attachment)){
					gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
					gridViewHolder.item.retryView.setVisibility(View.VISIBLE);
					// View.setForeground exists only from API 23, so older versions put the
					// overlay in the background instead.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						gridViewHolder.item.thumbnail.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
					} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						gridViewHolder.item.thumbnail.setBackground(new ColorDrawable(Color.parseColor("#B3000000")));
					}
					// Unlike the retry in onError, a failure thrown here is only printed, and the
					// row keeps its retry state.
					gridViewHolder.item.retryView.setOnClickListener(v -> {
						if(OfflineActionUtil.isDataNetworkAvailable()) {
							try {
								DeskTaskExecutor.retryTask(attachment.getProgressListenerId(), uploadsListenerId);
								failedAttachments.remove(attachment);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							Utilities.INSTANCE.toast(R.string.common_no_network_connection);
						}
					});
				}
			} else {
				// Attachments that are not local files: only images (names not ending in "svg")
				// and videos get a preview, downloaded for orgId with its own progress callbacks.
				if ((attachment.getFileType().contains("image") && !attachment.getName().endsWith("svg")) || attachment.getFileType().contains("video")) {
					gridViewHolder.item.retryView.setVisibility(View.INVISIBLE);
					ImageUtility.INSTANCE.loadAttachmentPreview(gridViewHolder.item.thumbnail, attachment, new SimpleProgressListener<Bitmap>() {
						@Override
						public void publishProgress (long maxProgress,
								long progresDone) {
							// Each callback checks for a position above -1 so a holder that is no
							// longer attached is not updated.
							if (gridViewHolder.getAdapterPosition() > -1) {
								progress = Math.round(progresDone / (float) maxProgress * 100);
								gridViewHolder.item.progressBar.setProgress(progress);
							}
						}
						@Override
						public void onStarted () {
							if (gridViewHolder.getAdapterPosition() > -1) {
								gridViewHolder.item.thumbnail.setVisibility(View.INVISIBLE);
								gridViewHolder.item.thumbnail.setForeground(null);
								gridViewHolder.item.progressBar.setVisibility(View.VISIBLE);
								gridViewHolder.item.progressBar.setProgress(0);
							}
						}
						@Override
						public void onCompletion (Bitmap result) {
							if (gridViewHolder.getAdapterPosition() > -1) {
								gridViewHolder.item.thumbnail.setVisibility(View.VISIBLE);
								gridViewHolder.item.thumbnail.setForeground(null);
								gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
								gridViewHolder.item.setImageBitmap(result);
							}
						}
						@Override
						public void onError (ErrorResponse errorResponse) {
							if (gridViewHolder.getAdapterPosition() > -1) {
								gridViewHolder.item.thumbnail.setVisibility(View.VISIBLE);
								gridViewHolder.item.thumbnail.setForeground(null);
								// On a preview failure, falls back to the type icon of the
								// attachment now at this holder's position.
								gridViewHolder.item.setImageResource(
										AppUtil.getImageResource(
												items.get(gridViewHolder.getAdapterPosition() - 1).getName()
										)
								);
								gridViewHolder.item.progressBar.setVisibility(View.INVISIBLE);
							}
						}
					}, orgId, false, null);
				}
			}

		}
	}

	/**
	 * Holds the AttachmentGridItemView row; creation passes 0.85 to setH2wRatio, makes the
	 * progress bar white, and uses a cancel icon on the options button when showOptions is off.
	 */
	class GridViewHolder extends RecyclerView.ViewHolder {

		AttachmentGridItemView item;
		GridViewHolder (View itemView) {
			super(itemView);
			this.item = (AttachmentGridItemView) itemView;
			this.item.setH2wRatio(0.85f);
			((CustomProgressBar) this.item.progressBar).setColor(Color.WHITE);
			if(!showOptions){
				this.item.optionsButton.setImageResource(R.drawable.ic_cancel);
			}
		}
	}
	@Override
	public int getItemViewType(int position) {
		// Position 0 always gets view type 0, the header type that onCreateNormalViewHolder checks
		// for.
		if(position == 0){
			return 0;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// Adds the header row to the base count.
		return super.getItemCount() + 1;
	}

	@Override
	public void onListChanged () {
		super.onListChanged();
		setAttachmentsCount();
	}

	/**
	 * With 3 items the label reads the plural attachments string followed by " - 3"; one item uses
	 * the singular string; a null or empty list clears the label.
	 */
	private void setAttachmentsCount () {
		if (getItems() != null && !getItems().isEmpty()) {
			attachmentsCountHeader.setText(
					AppConstants.appContext.getString(getItems().size() > 1 ? R.string.common_attachments : R.string.action_feedback_attachment) +
									" - " + getItems().size()
			);
		} else {
			attachmentsCountHeader.setText("");
		}
	}

	/**
	 * Returns true for a null or empty list, and false as soon as any attachment is not uploaded.
	 */
	public boolean isUploadsComplete(){
		if(this.items != null){
			for(Attachment attachment : items){
				if(!attachment.isUploaded()){
					return false;
				}
			}
			return true;
		}
		return true;
	}

	private void deleteAttachment(RecyclerView.ViewHolder holder){
		// Ignores the header (position 0) and positions past the end, including -1 for a detached
		// holder.
		if (holder.getAdapterPosition() > 0 && getItemCount() > holder.getAdapterPosition()) {
			// Cancels the upload before removing the item, so no more progress arrives for a row
			// that is gone.
			DeskTaskExecutor.cancelTask(((Attachment) getItems().get(holder.getAdapterPosition() - 1)).getProgressListenerId());
			Attachment removed = getItems().remove(holder.getAdapterPosition() - 1);
			failedAttachments.remove(removed);
			// When only the header row remains, the whole list is refreshed; otherwise only the
			// removed row is animated out.
			if (getItemCount() == 1) {
				notifyDataSetChanged();
			} else {
				notifyItemRemoved(holder.getAdapterPosition());
			}

			setAttachmentsCount();

			// Calls onCompletion(null) on the uploads listener, if one is registered, so its owner
			// can react to the changed list.
			DataLoaderCallback uploadsListener = ProgressDispatcher.getListener(uploadsListenerId);
			if (uploadsListener != null) {
				uploadsListener.onCompletion(null);
			}
		}
	}

	/**
	 * The first menu entry shows the opposite of the current visibility; choosing it flips
	 * isPublic on the attachment only, without rebinding the row.
	 */
	private void showMenu(GridViewHolder holder){
		PopupMenu menu = new PopupMenu(holder.item.getContext(), holder.item.optionsButton);
		Attachment attachment = (Attachment) items.get(holder.getAdapterPosition() - 1);

		menu.setOnMenuItemClickListener(item -> {
			switch(item.getItemId()){
				case R.id.private_or_public:
					attachment.setPublic(!attachment.isPublic());
					return true;

				case R.id.delete:
					deleteAttachment(holder);
					return true;
			}
			return false;
		});
		menu.getMenu().add(Menu.FIRST, R.id.private_or_public, Menu.FIRST, attachment.isPublic() ? R.string.mark_as_private : R.string.mark_as_public);
		menu.getMenu().add(Menu.FIRST, R.id.delete, Menu.FIRST + 1, R.string.common_delete);
		menu.show();


	}

	public void setShowOptions(boolean showOptions){
		this.showOptions = showOptions;
	}
}
