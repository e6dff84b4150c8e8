/*
 * Binds attachment records to recycled item views, as grid cells when the layout manager is a
 * GridLayoutManager and as list rows otherwise. onBindViewHolder fills in the name, size, owner
 * and visibility text. It gives records held in selectedItems the selected look. In grid mode it
 * also starts an asynchronous thumbnail load whose callbacks touch the view only while it still
 * matches the requested record. Taps, long presses and the options button go to listeners passed
 * to the constructor. Callers change selection through select, deselect and setSelectedItems, and
 * the next bind reads it.
 */
package app.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ErrorResult;

import app.callbacks2.AbstractProgressCallback;

import app.feed.ApiResponseParser;

import app.locale2.ThemeHelper;

import app.model5.RecordModel;

import loadmore.LoadMoreAdapter;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.attachments.AttachmentBaseView;
import com.zoho.support.component.attachments.AttachmentGridItemView;
import com.zoho.support.component.attachments.AttachmentListItemView;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends LoadMoreAdapter {

    private boolean hideMoreOptions = false;
    private long sizeLimit;
    private List selectedItems;
    private ItemClickListener itemListener;
    private View.OnClickListener moreClickListener;
    private Module module = Module.TICKETS;
    /**
     * Grid column count, or -1 when the layout manager is not a grid; -1 picks list rows and skips
     * all thumbnail loading in onBindViewHolder.
     */
    int spanCount;


    AttachmentAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadMoreItemsListener loadMoreHandler, View.OnClickListener listener, ItemClickListener itemListener, long sizeLimit, boolean hideMoreOptions, Module module) {
        super(recyclerView, layoutManager, loadMoreHandler);
        // Example: a GridLayoutManager with 3 spans gives 3 and grid cells; a LinearLayoutManager
        // gives -1 and list rows.
        spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : -1;
        moreClickListener = listener;
        this.itemListener = itemListener;
        this.sizeLimit = sizeLimit;
        this.hideMoreOptions = hideMoreOptions;
        this.module = module;
        selectedItems = new ArrayList();
    }

    /**
     * viewType is ignored; the layout depends only on spanCount, and the grid layout's root must
     * be an AttachmentGridItemView for the cast below.
     */
    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AttachmentViewHolder holder;
        View picView;
        if (spanCount != -1) {
            picView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item_gridview, parent, false);
            ((AttachmentGridItemView) picView).setH2wRatio(0.85f);
        } else {
            picView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item_listview, parent, false);

        }
        holder = new AttachmentViewHolder(picView);
        return holder;
    }

    /**
     * The record is looked up by the holder's position at click time, not bind time, so items
     * inserted or removed after binding still resolve to the right record.
     */
    private void onItemClick(AttachmentViewHolder holder, View v) {
        itemListener.onItemClick(v, (RecordModel) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
    }

    /**
     * Returning true marks the long press as consumed.
     */
    private boolean onItemLongClick(AttachmentViewHolder holder, View v) {
        itemListener.onItemLongClick(v, (RecordModel) items.get(holder.getAdapterPosition()));
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
        AttachmentBaseView item = (AttachmentBaseView) viewHolder.itemView;
        Context context = item.getContext();

        // Recycled views keep whatever the previous record left on them, so each visual state
        // below is set explicitly for the current record.
        item.itemText.setText(((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsName());
        item.itemText.setContentDescription(context.getString(R.string.talkback_attachment_name, item.itemText.getText()));
        item.sizeText.setText(((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsSizeText());
        item.sizeText.setContentDescription(context.getString(R.string.talkback_attachment_file_size, item.sizeText.getText()));
        // A null or blank summary falls back to the generic user label.
        String createrName = ((RecordModel) items.get(viewHolder.getAdapterPosition())).getSummary();
        if (createrName == null || createrName.trim().isEmpty()) {
            createrName = AppConstants.instance.getString(R.string.feeds_user);
        }
        item.ownerText.setText(createrName);
        item.ownerText.setContentDescription(context.getString(R.string.talkback_attachment_owner_name, item.ownerText.getText()));

        // Drops the key of any earlier load on this recycled holder; non-grid and non-image rows
        // keep it null.
        viewHolder.requestKey = null;
        if (item.progressBar.getVisibility() == View.VISIBLE) {
            item.progressBar.setVisibility(View.INVISIBLE);
        }

        // module is assigned only in the constructor, so one adapter always takes the same branch
        // and the hidden divider needs no reset.
        if (isFromContactsOrAccounts()) {
                if (item.divider2 != null)
                {
                    item.divider2.setVisibility(View.GONE);
               }

        } else {
            if (item.visibilityText != null) {
                item.visibilityText.setText(((RecordModel) items.get(viewHolder.getAdapterPosition())).getStarred() ? R.string.conversation_comment_public : R.string.conversation_comment_private);
                item.visibilityText.setContentDescription(context.getString(R.string.talkback_attachment_visibility, item.visibilityText.getText()));
            }
        }
        // Membership uses List.contains and so the records' equals; the list may have been
        // replaced through setSelectedItems.
        if (selectedItems.contains(items.get(viewHolder.getAdapterPosition()))) {
            item.setSelected(true);
            // Only list rows swap background and hide the thumbnail; grid cells show selection
            // through the options and selection icons alone.
            if (item instanceof AttachmentListItemView) {
                item.setBackgroundResource(ThemeHelper.getNavigationListBackground(item.getContext()));
                ViewCompat.setBackground(item, AppCompatDrawableManager.get().getDrawable(item.getContext(), ThemeHelper.getNavigationListBackground(item.getContext())));
                item.thumbnail.setVisibility(View.INVISIBLE);
            }
            item.optionsButton.setVisibility(View.INVISIBLE);
            item.selectionIcon.setVisibility(View.VISIBLE);
        } else {
            item.setSelected(false);
            if (item instanceof AttachmentListItemView) {
                item.setBackgroundColor(ContextCompat.getColor(item.getContext(), R.color.attachment_item_background));
                item.thumbnail.setVisibility(View.VISIBLE);
            }
            item.optionsButton.setVisibility(View.VISIBLE);
            item.selectionIcon.setVisibility(View.INVISIBLE);
        }
        item.setImageResource(AppUtils.getAttachmentThumb(((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsName()));
        if (spanCount != -1) {
            // Loads thumbnails for image records whose name doesn't end in svg and for every video
            // record: photo.png as image loads, logo.svg as image keeps the static icon, clip.mp4
            // as video loads.
            if ((((((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsDescription().equals("image")) && !(((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsName()).endsWith("svg")) || ((RecordModel) items.get(viewHolder.getAdapterPosition())).getDetailsDescription().equals("video"))) {
                // When isSyncAllowed is true the icon gives way to a progress bar at 0; otherwise
                // the icon stays until the bitmap arrives.
                if (ApiResponseParser.isSyncAllowed()) {
                    item.thumbnail.setVisibility(View.INVISIBLE);
                    item.progressBar.setVisibility(View.VISIBLE);
                    item.progressBar.setProgress(0);
                }
                // The record id marks which load this holder awaits; each callback below compares
                // it with the id of the record now at the holder's position before touching the
                // view.
                viewHolder.requestKey = ((RecordModel) items.get(viewHolder.getAdapterPosition())).getId();
                ImageUtility.INSTANCE.loadImage(item.thumbnail, (RecordModel) items.get(viewHolder.getAdapterPosition()), new AbstractProgressCallback() {
                    @Override
                    public void onResult(Object result) {
                        Bitmap attachment = (Bitmap) result;
                        showBitmap(attachment);
                    }

                    @Override
                    public void onCancel() {
                        if (viewHolder.getAdapterPosition() != -1 && AttachmentUtils.instance.areNullSafeEqual(viewHolder.requestKey, ((RecordModel) AttachmentAdapter.this.items.get(viewHolder.getAdapterPosition())).getId())) {
                            item.progressBar.setVisibility(View.VISIBLE);
                            item.progressBar.setProgress(0);
                        }
                    }

                    // Called from onResult; the bitmap is shown and the bar hidden only while the
                    // position is not -1 and the key still matches.
                    public void showBitmap(Bitmap bitmap) {
                        item.resourceImage = false;
                        if (viewHolder.getAdapterPosition() != -1 && AttachmentUtils.instance.areNullSafeEqual(viewHolder.requestKey, ((RecordModel) AttachmentAdapter.this.items.get(viewHolder.getAdapterPosition())).getId())) {
                            item.thumbnail.setVisibility(View.VISIBLE);
                            AttachmentUtils.instance.loadThumbnail(item.thumbnail, bitmap);
                            item.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        // On failure the static icon for the file name replaces the progress bar.
                        if (viewHolder.getAdapterPosition() != -1 && AttachmentUtils.instance.areNullSafeEqual(viewHolder.requestKey, ((RecordModel) AttachmentAdapter.this.items.get(viewHolder.getAdapterPosition())).getId())) {
                            item.thumbnail.setVisibility(View.VISIBLE);
                            item.progressBar.setVisibility(View.INVISIBLE);
                            item.thumbnail.setImageResource(AppUtils.getAttachmentThumb(((RecordModel) AttachmentAdapter.this.items.get(viewHolder.getAdapterPosition())).getDetailsName()));
                        }

                    }

                    @Override
                    public void onProgress(long total, long processed) {
                        if (viewHolder.getAdapterPosition() != -1 && AttachmentUtils.instance.areNullSafeEqual(viewHolder.requestKey, ((RecordModel) AttachmentAdapter.this.items.get(viewHolder.getAdapterPosition())).getId())) {
                            // Example: 512 of 2048 bytes processed gives 25.0, rounded to 25.
                            float percent = (float) processed / total * 100;
                            progress = Math.round(percent);
                            item.progressBar.setProgress(Math.round(percent));
                        }
                    }
                }, sizeLimit, false, null);
            } else {
                // Other grid rows undo visibility changes a previous image load may have made.
                item.thumbnail.setVisibility(View.VISIBLE);
                item.progressBar.setVisibility(View.INVISIBLE);
            }
        }
        item.optionsButton.setOnClickListener(moreClickListener);
        // All rows share one options listener, so the record goes in the button's tag for that
        // listener to tell which row was tapped.
        item.optionsButton.setTag(items.get(viewHolder.getAdapterPosition()));
        item.optionsButton.setContentDescription(context.getString(R.string.talkback_attachment_more_options));

        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
        viewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(viewHolder, v));

        // Applied last so it overrides the visibility the selection branch gave the options
        // button.
        if (hideMoreOptions)
            item.optionsButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Neither select nor deselect notifies the adapter; the row shows the change only when
     * rebound.
     */
    public void deselect(RecordModel data) {
        selectedItems.remove(data);
    }

    /**
     * Returns the field itself, not a copy, so caller changes show at the next bind.
     */
    public List getSelectedItems() {
        return selectedItems;
    }

    public Boolean isFromContactsOrAccounts(){
        return (module == Module.CONTACTS || module == Module.ACCOUNTS) ;
    }

    /**
     * Adds without a duplicate check, so a record added twice needs two deselect calls to leave
     * the list.
     */
    public void select(RecordModel data) {
        selectedItems.add(data);
    }

    /**
     * Stores the given reference, so adapter and caller then share one list.
     */
    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    public interface ItemClickListener {
        void onItemClick(View view, RecordModel recordModel, int position);
        void onItemLongClick(View view, RecordModel recordModel);
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Id of the thumbnail load this holder awaits, or null when none was started on its
         * current bind.
         */
        Object requestKey;

        AttachmentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
