/*
 * Shows one attachment described by a DeskAttachmentResponse passed in the fragment arguments.
 * onCreate reads the ids, type and response; onCreateView inflates the views and works out
 * mimeType and isImage from the file name's extension; onActivityCreated then sets up the view
 * model and calls loadAttachment. Non-GIF images are fetched at once and decoded into the
 * ImageView. Other files show a download container that fetches on tap and opens the result in an
 * external app through FileProvider. Once a fetched file exists on disk, fileExistsFlag shows the
 * share menu item, which sends the file with its MIME type.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskAttachmentsViewModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DeskAttachmentFragment extends DeskBaseFragment {

    /**
     * Local path of the most recently fetched file; null until showDownloadedFile runs.
     */
    private String filePath;

    /**
     * Ids read from the "attachmentId1" and "attachmentId2" arguments, -1 when absent, passed
     * unchanged to loadAttachments.
     */
    private long firstAttachmentId = -1L, secondAttachmentId = -1L;

    private int attachmentType = 1;

    private ImageView attachImage, attachTypeImage;
    private ProgressBar progressBar;

    private View attachContainer;
    private DeskAttachmentResponse attachmentResponse;
    private DeskAttachmentsViewModel viewModel;
    private DeskFileHandler fileHandler;
    private String mimeType;
    private boolean isImage;
    /**
     * Drives the share item's visibility in onPrepareOptionsMenu.
     */
    private boolean fileExistsFlag = false;

    private View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An image that is already on disk opens directly. Every other case, including any
            // non-image, shows progress and fetches again.
            attachContainer.setVisibility(View.GONE);
            if (isImage && filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    openFile(file);
                } else {
                    setProgressVisibility(null, View.VISIBLE);
                    fetchAttachment();
                }
            } else {
                setProgressVisibility(null, View.VISIBLE);
                fetchAttachment();
            }
        }
    };

    private void showViewButton() {
        attachContainer.setVisibility(View.VISIBLE);
        ((TextView) attachContainer.findViewById(R.id.desk_forum_attach_download)).setText(getString(R.string.desk_library_community_topic_attachment_view));
    }

    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        BitmapFactory.Options optBitmapOptions = new BitmapFactory.Options();
        optBitmapOptions.inJustDecodeBounds = true;

        // On out-of-memory the sample size grows by 3 and decoding is retried
        for (optBitmapOptions.inSampleSize = 1; optBitmapOptions.inSampleSize <= 15; ) {
            try {
                // Bounds-only pass: no pixels are allocated, only the options are filled.
                BitmapFactory.decodeFile(path, optBitmapOptions);
                bitmapOptions.inSampleSize = optBitmapOptions.inSampleSize;
                return BitmapFactory.decodeFile(path, bitmapOptions);
            } catch (OutOfMemoryError error) {
                optBitmapOptions.inSampleSize += 3;
            }
        }
        return null;
    }

    private void notifyHost (){
        // invalidateOptionsMenu makes onPrepareOptionsMenu read fileExistsFlag again; skipped
        // while the fragment is detached.
        if(getActivity() != null){
            getActivity().invalidateOptionsMenu();
        }
    }

    private void showDownloadState() {
        setProgressVisibility(null, View.GONE);
        attachContainer.setVisibility(View.VISIBLE);
        // Needs attachmentResponse from the arguments; the icon is picked from the file name.
        attachTypeImage.setImageResource(DeskUtil.getFileTypeIcon(attachmentResponse.getName()));
        attachContainer.findViewById(R.id.desk_forum_attach_download).setVisibility(View.VISIBLE);

        String namedAttachmentPath = fileHandler.getNamedAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(namedAttachmentPath);

        // A copy already saved under the id and name switches the label to "view".
        if (attachmentFile.exists()) {
            showViewButton();
        }
    }

    private void loadAttachment() {
        // Images load immediately; other types wait for the user to tap the container.
        if (isImage) {
            fetchAttachment();
        } else {
            showDownloadState();
        }
    }

    private void openFile(File attachmentFile) {
        // Shows "view" first so that the container offers reopening after the external app
        // returns.
        showViewButton();

        // The FileProvider authority is the package name plus ".provider", and the intent grants
        // read access to the URI.
        Uri attachmentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", attachmentFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(attachmentUri, DeskUtil.getMimeType(attachmentFile.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app handles the MIME type, nothing is started and nothing is shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void fetchAttachment() {
        // Each call adds a new observer, bound to this fragment's lifecycle, to the LiveData from
        // loadAttachments. The error and the value are checked separately, so one emission can
        // trigger both branches.
        viewModel.loadAttachments(firstAttachmentId, secondAttachmentId, this.attachmentResponse).observe(this, new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap> modelWrapper) {
                if (modelWrapper.getError() != null) {
                    showError(modelWrapper.getError(), true);
                    showDownloadState();
                }
                if (modelWrapper.getValue() != null) {
                    // Only the map's first key is used as the file path; the value stored under
                    // that key is passed as the second argument.
                    String path = String.valueOf(modelWrapper.getValue().keySet().iterator().next());
                    String downKey = String.valueOf(modelWrapper.getValue().get(path));

                    showDownloadedFile(path, downKey);

                }
            }
        });
    }

    @Override
    protected void retryLoad() {
        // Reached from the base class retry button; it reruns the same path used on first load.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadAttachment();
    }

    public void showDownloadedFile(String value, String key) {
        this.filePath = value;

        // Progress is hidden even when the file turns out to be missing; in that case filePath is
        // still recorded, but the share item stays hidden.
        setProgressVisibility(key, View.GONE);

        File attachmentFile = new File(value);

        if (attachmentFile.exists()) {
            // This enables the share item in onPrepareOptionsMenu. filePath is always set by the time this becomes
            // true.
            fileExistsFlag = true;
            notifyHost();
            if (isImage) {
                Bitmap bitmap = decodeSampledBitmap(value);
                if (bitmap != null) {
                    attachImage.setImageBitmap(bitmap);
                    attachContainer.setVisibility(View.GONE);
                    attachImage.setVisibility(View.VISIBLE);
                } else {
                    // A null bitmap, after every sample size was tried, falls back to the download
                    // container.
                    showDownloadState();
                }

            } else {
                openFile(attachmentFile);
            }
        }
    }

    public void setProgressVisibility(String status, int visibility) {
        // progressBar can be null before onCreateView, so the call is ignored then.
        if (progressBar != null)
            progressBar.setVisibility(visibility);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository repository = DeskBaseRepository.getInstance(this.getContext().getApplicationContext());
        // ViewModelProvider(this) scopes the view model to this fragment. This runs after
        // onCreateView, so isImage, fileHandler and the views are ready for loadAttachment.
        viewModel = new ViewModelProvider(this).get(DeskAttachmentsViewModel.class);
        // attachmentType comes from the arguments read in onCreate, with a default of 1.
        viewModel.setup(attachmentType, repository);
        loadAttachment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            firstAttachmentId = bundle.getLong("attachmentId1", -1L);//no I18N
            secondAttachmentId = bundle.getLong("attachmentId2", -1L);
            attachmentType = bundle.getInt("attachmentType", 1);//no I18N
            // The response is stored under a key whose text comes from a string resource.
            attachmentResponse = bundle.getParcelable(this.getString(R.string.desk_library_community_topic_attachment_data));
        }
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_desk_attach, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is only visible once fileExistsFlag is true, so filePath is set when this
        // runs.
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            File attachedFile = new File(filePath);

            // Get URI of the file and share it with its MIME type
            Uri uri = FileProvider.getUriForFile(
                    getActivity(),
                    getActivity().getPackageName() + ".provider", attachedFile);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            this.getActivity().startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);

        // Mirrors fileExistsFlag; notifyHost triggers a refresh when the flag changes.
        if (fileExistsFlag) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_attachment, container, false);

        attachContainer = view.findViewById(R.id.desk_forum_attach_container);
        attachImage = (ImageView) view.findViewById(R.id.desk_forum_attach_image);
        attachTypeImage = view.findViewById(R.id.desk_forum_attch_type_image);
        progressBar = view.findViewById(R.id.desk_forum_attach_progress_bar);
        attachContainer.setOnClickListener(containerClickListener);

        String encodedFileName = "";
        try {
            // Encoding makes the name URL-safe for getFileExtensionFromUrl, with spaces as %20.
            // For example, "photo 1.JPG" becomes "photo%201.JPG", the extension "JPG" becomes
            // "jpg", and the MIME type is "image/jpeg".
            encodedFileName = URLEncoder.encode(this.attachmentResponse.getName(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encodedFileName = this.attachmentResponse.getName();
        }
        MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(encodedFileName);
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
        }
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(mimeType)) {
            mimeType = mimeType.toLowerCase();
        }

        // "image/gif" ends with "gif", so GIFs take the non-image path and open in an external
        // app.
        isImage = !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/") && !mimeType.endsWith("gif");//no I18N
        fileHandler = DeskFileHandler.getInstance(this.getContext().getApplicationContext());
        return view;
    }
}
