/*
 * Shows a grid of local photos for picking attachments, with an extra leading tile that asks the
 * host to open an external file chooser. Adapter position 0 is that tile, so a photo at adapter
 * position p is read from items at index p - 1. Tapping a photo adds or removes its Uri in
 * selectedImages, subject to a count limit, a file-existence check and a per-file size limit, and
 * each tap reports the new selection count through fileChooserListener. Binding shows a tile's
 * checkbox and activated state from selectedImages, so recycled views show the right selection
 * again.
 */
package com.zoho.support.module.attachments.view;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zoho.support.R;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PhotosBrowserAdapter extends EnhancedRecyclerViewAdapter<LocalFile> {

    private int maxNoOfFiles =  Integer.MAX_VALUE;
    private long maxIndividualFileSize = Long.MAX_VALUE;
    private ProgressListener<List<Uri>> fileChooserListener;
    /**
     * Holds the Uris the user has picked; membership in this list drives both the checkbox shown
     * on bind and whether a tap selects or deselects.
     */
    private ArrayList<Uri> selectedImages;
    private FileChooserIntentCallback fileChooserIntentCallback;


    PhotosBrowserAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, OnLoadMoreItemsListener onLoadMoreItemsListener, ProgressListener<List<Uri>> fileChooserListener
        , int maxNoOfFiles, long maxIndividualFileSize, FileChooserIntentCallback fileChooserIntentCallback) {
        super(recyclerView, layoutManager, onLoadMoreItemsListener);
        hideFooter = true;
        this.fileChooserListener = fileChooserListener;
        this.maxNoOfFiles = maxNoOfFiles;
        this.maxIndividualFileSize = maxIndividualFileSize;
        selectedImages = new ArrayList<>();
        this.fileChooserIntentCallback = fileChooserIntentCallback;
        loadMoreEnabled = true;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter what the
     * adapter treats as selected.
     */
    public ArrayList<Uri> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Only swaps the reference; tiles already on screen reflect the new list only once they are
     * bound again.
     */
    public void setSelectedImages(ArrayList<Uri> selectedImages) {
        this.selectedImages = selectedImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is what getItemViewType returns for position 0, so this builds the chooser
        // tile; any other type gets a photo holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_tile, parent, false);
            return new GalleryTileViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_holder, parent, false);
        return new PhotosBrowserViewHolder(view);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the chooser tile, which has nothing to bind; photos use
        // getAdapterPosition() - 1, e.g. adapter position 3 shows items index 2.
        if(position > 0) {
            PhotosBrowserViewHolder viewHolder = (PhotosBrowserViewHolder) holder;

            //Setting the image to null initially
            viewHolder.photoThumbnailContainer.setImageDrawable(null);
            //Tagging the thumbnail view with the id of its file
            viewHolder.photoThumbnailContainer.setTag(items.get(holder.getAdapterPosition() - 1).getId());
            ImageUtility.INSTANCE.loadPhotoThumbnail(viewHolder.photoThumbnailContainer, items.get(holder.getAdapterPosition() - 1).getUri(), true);

            // Rebinding sets both the checkbox and the activated flag, because onClick later reads
            // the activated flag to decide whether to deselect.
            if (selectedImages.contains(items.get(holder.getAdapterPosition() - 1).getUri())) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                holder.itemView.setActivated(true);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                holder.itemView.setActivated(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the leading chooser tile on top of the base count, which keeps the
        // minus-one offsets in range.
        return super.getItemCount() + 1;
    }

    /**
     * Holds the leading tile; a tap only hands control to the host through
     * fileChooserIntentCallback.
     */
    class GalleryTileViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {

        GalleryTileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fileChooserIntentCallback.startFileChooserIntent();
        }
    }

    class PhotosBrowserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoThumbnailContainer;
        ImageView checkBox;


        PhotosBrowserViewHolder(View itemView) {
            super(itemView);
            photoThumbnailContainer = itemView.findViewById(R.id.photo_holder);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item view's activated flag mirrors selection, so an activated tile is deselected
            // and its Uri removed.
            if (v.isActivated()) {
                selectedImages.remove(items.get(getAdapterPosition() - 1).getUri());
                checkBox.setVisibility(View.GONE);
                v.setActivated(false);
            } else {
                // Strict check: with maxNoOfFiles 5 and 5 already picked, 5 is not below 5, so the
                // limit toast shows instead of selecting.
                if (selectedImages.size() < maxNoOfFiles) {
                    LocalFile localFile = items.get(getAdapterPosition() - 1);
                    try {
                        // A photo is added only if its file still exists on disk and its size is
                        // strictly below maxIndividualFileSize; otherwise a toast says which rule
                        // failed.
                        if(new File(localFile.getPath()).exists()) {
                            if (localFile.getSize() < maxIndividualFileSize) {
                                selectedImages.add(items.get(getAdapterPosition() - 1).getUri());
                                checkBox.setVisibility(View.VISIBLE);
                                v.setActivated(true);
                            } else {
                                Utilities.INSTANCE.toast(AppConstants.appContext.getString(R.string.maximum_file_size_exceeded, Utilities.INSTANCE.getFileSizeString(maxIndividualFileSize, 0)));
                            }
                        } else {
                            Utilities.INSTANCE.toast(R.string.common_attach_file_error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utilities.INSTANCE.toast(AppConstants.appContext.getString(R.string.common_file_size_exceed_limit, maxNoOfFiles));
                }
            }
            // Runs after every tap, including rejected ones, so the listener always gets the
            // current selection count.
            fileChooserListener.publishProgress(0L, selectedImages.size());
        }
    }

    /**
     * Implemented by the host to open the external chooser when the leading tile is tapped.
     */
    public interface FileChooserIntentCallback {
        void startFileChooserIntent();
    }

}
