/*
 * Shows a single attachment image with a percentage progress bar while it loads, an error icon if
 * loading fails, and a Share action in the options menu. The Attachment and orgId are read from
 * the fragment arguments, which the caller must set in addition to using getInstance. When
 * ImageUtility reports completion, the bitmap is displayed and the attachment is marked as
 * downloaded.
 */
package com.zoho.support.module.attachments.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;

public class ImagePreviewFragment extends Fragment implements BaseView {
    ImageView mImageView, error;
    TextView progressText;
    ProgressBar progressBar;
    Attachment attachment;
    long orgId;
    /**
     * Click handler for the image, passed in through getInstance.
     */
    private View.OnClickListener onImageClickListener;

    /**
     * Only the click listener is set here; the "attachment" parcelable and "orgId" long arguments
     * must be supplied separately before the view is created.
     */
    public static ImagePreviewFragment getInstance(View.OnClickListener onImageClickListener) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.onImageClickListener = onImageClickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attachement_preview_single_item, null);

        mImageView = (ImageView) v.findViewById(R.id.attachment);
        mImageView.setOnClickListener(onImageClickListener);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        error = (ImageView) v.findViewById(R.id.attachment_error);

        // Turns on the options menu so onCreateOptionsMenu adds the Share item. The progress UI
        // starts visible at 0% before loading begins.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        attachment = (Attachment) args.getParcelable("attachment");
        orgId = args.getLong("orgId");
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText("0%");
        loadImage();
        return v;
    }

    public void loadImage() {
        // The listener updates the bar and label from the progress field it inherits from
        // SimpleProgressListener. A value of 0 shows the bar as indeterminate. On success the
        // bitmap is shown, the progress views are hidden and the attachment is marked as
        // downloaded; on error the progress views are hidden and the error icon is shown.
        ImageUtility.INSTANCE.loadAttachmentPreview(mImageView, attachment, new SimpleProgressListener<Bitmap>() {
            @Override
            public void publishProgress(long done, long total) {
                progress = Math.round((float) total / done * 100);
                progressBar.setIndeterminate(progress == 0);
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }

            @Override
            public void onStarted() {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(progress == 0);
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }

            @Override
            public void onCompletion(Bitmap data) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                mImageView.setImageBitmap(data);
                attachment.setDownloaded(true);
            }

            @Override
            public void onError(ErrorResponse error) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                ImagePreviewFragment.this.error.setVisibility(View.VISIBLE);
            }
        }, orgId, true, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The Share item passes the attachment's URI and name to the system share intent. Its icon
        // is tinted white and the item always shows in the action bar.
        MenuItem shareItem = menu.add(R.string.attachment_share);
        shareItem.setOnMenuItemClickListener(menuItem -> {
            Utilities.INSTANCE.startFileShareIntent(attachment.getUri(), attachment.getName(), getContext());
            return true;
        });
        Drawable icon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_share));
        DrawableCompat.setTint(icon, Color.WHITE);
        shareItem.setIcon(icon);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Empty because this view has no presenter.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
