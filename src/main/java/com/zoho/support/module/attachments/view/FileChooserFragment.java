/*
 * Runs a bottom-sheet attachment picker that offers four sources: a horizontal strip of recent
 * photos, the camera, a voice recorder and the system document picker. Every source ends in
 * onCompletion(List<Uri>), which trims the list to maxNoOfFiles, resolves each URI to a LocalFile,
 * drops files over maxIndividualFileSize, hands the rest to fileSelectorCallback and always
 * dismisses the sheet. Photo thumbnails are paged in through FileChooserPresenter, which is also
 * saved and restored with PresenterManager across recreation. The limits and the callback must be
 * set before the sheet is shown, because the view setup reads the limits.
 */
package com.zoho.support.module.attachments.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.support.R;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.PresenterManager;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.module.attachments.presenters.FileChooserPresenter;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileChooserFragment extends BottomSheetDialogFragment implements BaseView<FileChooserPresenter>, ProgressListener<List<Uri>>, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {
    /**
     * Request codes shared by onActivityResult and onRequestPermissionsResult to tell the camera,
     * document picker and permission prompts apart.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 8000;
    public static final int TAKE_PICTURE_REQUEST_CODE = 8002;
    public static final int RECORD_AUDIO_PERM_REQUEST_CODE = 9000;
    public static final int EXT_STORAGE_PERM_REQUEST_CODE = 9001;
    /**
     * Id passed to the alert dialog shown by the voice button; onPositiveOptionSelected compares
     * against it before requesting the microphone permission.
     */
    private final int voiceRecorderPermissionDialog = 1;

    /**
     * Receives the accepted LocalFile list from onCompletion, or the error from onError.
     */
    ProgressListener<List<LocalFile>> fileSelectorCallback;

    RecyclerView mPhotosBrowserRV;
    PhotosBrowserAdapter mPhotosBrowserAdapter;
    View insertButton, camera, voiceMsg, files, filesChosenLayout;
    TextView noFilesChoosen;

    FileChooserPresenter mPresenter;
    /**
     * Called by the thumbnail adapter when it needs more items; the presenter is asked for the
     * page starting at index from, and results come back through loadPhotoThumbnails.
     */
    EnhancedRecyclerViewAdapter.OnLoadMoreItemsListener mOnLoadMorePhotosListener = new EnhancedRecyclerViewAdapter.OnLoadMoreItemsListener() {
        @Override
        public void onLoadMore(int from) {
            mPresenter.loadPhotoThumnails(from);
        }

    };
    /**
     * Output URI of the pending camera capture; it is saved in the instance state so the result
     * can still be read after recreation.
     */
    Uri cameraUri;

    /**
     * The MAX_VALUE defaults mean no count or size limit until the setters are called.
     */
    private int maxNoOfFiles = Integer.MAX_VALUE;
    private long maxIndividualFileSize = Long.MAX_VALUE;

    public void setFileSelectorCallback(ProgressListener<List<LocalFile>> callback) {
        this.fileSelectorCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without storage permission the sheet is closed at once. On recreation the presenter
        // comes back from PresenterManager and is rebound to this view; if it cannot be restored
        // the sheet closes. On first creation mPresenter must come from setPresenter.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dismiss();
        } else if (savedInstanceState != null) {
            mPresenter = (FileChooserPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            if (mPresenter == null) {
                dismiss();
            } else {
                mPresenter.updateView(this);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("selectedImages", mPhotosBrowserAdapter.getSelectedImages());
        // Saves the middle of the fully visible range, for example first 4 and last 8 give 6. When
        // no item is fully visible both calls return -1 and the result is -1, which onCreateView
        // skips.
        outState.putInt("scrollPosition", (((LinearLayoutManager) mPhotosBrowserRV.getLayoutManager()).findFirstCompletelyVisibleItemPosition() + ((LinearLayoutManager) mPhotosBrowserRV.getLayoutManager()).findLastCompletelyVisibleItemPosition()) / 2);
        // The loaded thumbnail list is kept in the presenter rather than the Bundle; onCreateView
        // reads it back from there.
        mPresenter.setThumbnailUris(mPhotosBrowserAdapter.getItems());
        outState.putParcelable("cameraUri", cameraUri);
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of
            // peeking.
            BottomSheetBehavior.from(bottomSheet).setState(3);
            Window window = bottomSheetDialog.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera returns here without touching cameraUri or calling super.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (data != null) {
                List<Uri> uris = new ArrayList<Uri>();
                final Uri uri = data.getData();
                // Multi-selection results arrive in ClipData; the single getData URI is used only
                // when ClipData yielded nothing, so one pick is never added twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    final ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        final int clipCount = clipData.getItemCount();
                        for (int index = 0; index < clipCount; index++) {
                            final Uri clipUri = clipData.getItemAt(index).getUri();
                            uris.add(clipUri);

                        }
                    }
                }
                if (uris.isEmpty() && uri != null)
                    uris.add(uri);
                onCompletion(uris);
            }
        } else if (requestCode == TAKE_PICTURE_REQUEST_CODE) {
            // cameraUri is kept in the saved state, so a fragment recreated while the camera was
            // open still receives the photo. Without a URI the error is shown.
            if (cameraUri != null) {
                onCompletion(Collections.singletonList(cameraUri));
            } else {
                Utilities.INSTANCE.toast(getString(R.string.common_attach_file_error));
            }
            // Cleared so a later result cannot reuse an old capture URI.
            cameraUri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same pattern for both permissions: if granted, the action proceeds; if denied with no
        // rationale to show (the user blocked further prompts), the app settings screen opens;
        // otherwise a toast explains and the sheet closes. An empty grantResults array, as for an
        // interrupted request, does nothing.
        if (requestCode == RECORD_AUDIO_PERM_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVoiceRecorderFragment();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                Utilities.INSTANCE.startAppSettingsIntent();
            } else {
                Utilities.INSTANCE.toast(getString(R.string.voice_recorder_permission_denied_for_storage));
                dismiss();
            }
        } else if (requestCode == EXT_STORAGE_PERM_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFileChoserIntent("*/*");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Utilities.INSTANCE.startAppSettingsIntent();
            } else {
                Utilities.INSTANCE.toast(getString(R.string.attachment_permission_denied_for_storage));
                dismiss();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Child dialogs get their callbacks here each time they attach, so the alert and the
        // recorder report back to this fragment even when the framework recreates them.
        if (childFragment instanceof EvvevelAlertDialogBuilder) {
            ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(this);
        } else if (childFragment instanceof VoiceRecorderDialogFragment) {
            ((VoiceRecorderDialogFragment) childFragment).setVoiceMsgLoaderCallback(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.file_chooser_dialog, null);

        filesChosenLayout = rootView.findViewById(R.id.files_chosen_layout);
        noFilesChoosen = (TextView) filesChosenLayout.findViewById(R.id.no_of_files_chosen);
        insertButton = filesChosenLayout.findViewById(R.id.insert_button);
        insertButton.setOnClickListener(v -> onCompletion(mPhotosBrowserAdapter.getSelectedImages()));

        mPhotosBrowserRV = (RecyclerView) rootView.findViewById(R.id.photos_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The adapter gets the current limits at construction, so setMaxNoOfFiles and
        // setMaxIndividualFileSize have no effect on it after this point. Its last argument opens
        // the picker limited to images.
        mPhotosBrowserAdapter = new PhotosBrowserAdapter(mPhotosBrowserRV, mLayoutManager,
                mOnLoadMorePhotosListener, this, maxNoOfFiles, maxIndividualFileSize,
                () -> startFileChoserIntent("image/*"));

        // Restores selection, thumbnails and scroll position, then refreshes the selected-count
        // bar from the restored selection size.
        if (savedInstanceState != null) {
            ArrayList<Uri> selectedImages = savedInstanceState.getParcelableArrayList("selectedImages");
            int scrollPosition = savedInstanceState.getInt("scrollPosition");
            mPhotosBrowserAdapter.setSelectedImages(selectedImages);
            if (mPresenter != null) {
                mPhotosBrowserAdapter.setItems(mPresenter.getThumbnailUris());
            }
            if (scrollPosition != -1 && scrollPosition < mPhotosBrowserAdapter.getItemCount()) {
                mPhotosBrowserRV.scrollToPosition(scrollPosition);
            }
            publishProgress(0, selectedImages.size());
        }
        mPhotosBrowserRV.setAdapter(mPhotosBrowserAdapter);

        camera = rootView.findViewById(R.id.camera);
        camera.setOnClickListener(v -> startCameraIntent());

        voiceMsg = rootView.findViewById(R.id.voice_msg);
        voiceMsg.setOnClickListener(v -> {
            // Without the microphone permission an explanation dialog is shown first; its positive
            // button leads to onPositiveOptionSelected, which makes the actual request.
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.voice_recorder_permission_explanation), this, voiceRecorderPermissionDialog);
            } else {
                showVoiceRecorderFragment();
            }
        });

        files = rootView.findViewById(R.id.files);
        files.setOnClickListener(v -> startFileChoserIntent("*/*"));

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        return rootView;
    }

    @Override
    public void publishProgress(long done, long total) {
        // Only total is used, as the number of selected photos; done is ignored. A count above
        // zero shows the bar with a plural label, and zero hides it.
        long noOfPhotos = total;
        if (noOfPhotos > 0) {
            if (filesChosenLayout.getVisibility() != View.VISIBLE) {
                filesChosenLayout.setVisibility(View.VISIBLE);
            }
            noFilesChoosen.setText(getResources().getQuantityString(R.plurals.n_items_selected, (int) noOfPhotos, noOfPhotos));
        } else {
            if (filesChosenLayout.getVisibility() == View.VISIBLE) {
                filesChosenLayout.setVisibility(View.GONE);
            }
        }
    }

    private void startCameraIntent() {
        // The file name comes from the current timestamp, and FileProvider turns it into a content
        // URI the camera app can write to.
        File image = new File(AppUtil.getAttachmentDirector(), DateTimeUtil.FILE_NAMING_DATE_TIME_PATTERN_SDF.format(new Date()) + ".jpg");
        cameraUri = FileProvider.getUriForFile(getContext(), "com.zoho.support.fileprovider", image);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Within this range of API levels the grant flags apply only to the intent's data or
        // ClipData, so the output URI is also placed in ClipData for the camera app to be allowed
        // to write it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ClipData clip = ClipData.newRawUri("", cameraUri);
            takePictureIntent.setClipData(clip);
        }
        startActivityForResult(takePictureIntent, TAKE_PICTURE_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        // The presenter is started only when it holds no thumbnails, so a restored list is not
        // loaded again on every resume.
        if (mPresenter != null && mPresenter.getThumbnailUris() == null) {
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showVoiceRecorderFragment() {
        VoiceRecorderDialogFragment voiceRecorderFragment = new VoiceRecorderDialogFragment();
        // The recorder gets the current size limit; its result comes back through onCompletion,
        // since onAttachFragment sets this fragment as its callback.
        voiceRecorderFragment.setMaxFileSize(maxIndividualFileSize);
        voiceRecorderFragment.show(getChildFragmentManager(), "VoiceRecorder");
    }

    private void startFileChoserIntent(String type) {
        Intent i;
        // ACTION_OPEN_DOCUMENT is used where available and ACTION_GET_CONTENT on older levels;
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, and multiple
        // selection is requested where supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
        }
        i.setType(type);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(i, FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onCompletion(List<Uri> uris) {
        try {
            // Example: with maxNoOfFiles 5 and 8 URIs, a toast names the limit and only the first
            // 5 are kept.
            if (uris.size() > maxNoOfFiles) {
                Utilities.INSTANCE.toastQ(getString(R.string.only_n_files_will_be_uploaded, maxNoOfFiles), Toast.LENGTH_LONG);
                uris = uris.subList(0, maxNoOfFiles);
            }
            List<LocalFile> files = new ArrayList<>();
            for (Uri uri : uris) {
                LocalFile localFile = Utilities.INSTANCE.getFileFromURI(getContext(), uri);
                // Files over the size limit are skipped. If some survive, a toast reports the
                // skipped ones and the callback gets the rest. If none survive, only the
                // size-exceeded toast appears. An empty list produces neither.
                if (localFile.getSize() > maxIndividualFileSize) {
                    continue;
                }
                localFile.setUri(uri);
                localFile.setFileType(AppUtil.getFileType(localFile.getName()));
                files.add(localFile);
            }
            if (uris.size() > 0) {
                if (files.size() > 0) {
                    if (uris.size() != files.size()) {
                        Utilities.INSTANCE.toast(getString(R.string.common_attach_compose_filesize_exceed, Utilities.INSTANCE.getFileSizeString(maxIndividualFileSize, 0)));
                    }
                    fileSelectorCallback.onCompletion(files);
                } else {
                    Utilities.INSTANCE.toast(getString(R.string.maximum_file_size_exceeded, Utilities.INSTANCE.getFileSizeString(maxIndividualFileSize, 0)));
                }
            }
        } catch (Exception e) {
            // Any failure while resolving or handing over files is logged and reported with a
            // generic toast; the sheet is then dismissed as on success.
            e.printStackTrace();
            AppUtil.logToFile(e);
            Utilities.INSTANCE.toast(getString(R.string.common_attach_file_error));
        }
        dismiss();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onError(ErrorResponse error) {
        fileSelectorCallback.onError(error);
        dismiss();
    }

    @Override
    public void setPresenter(FileChooserPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Appends a page of thumbnails to the end of the adapter's list, after what is already shown.
     */
    public void loadPhotoThumbnails(List<LocalFile> photosThumnail) {
        mPhotosBrowserAdapter.addItemsToEnd(photosThumnail);
    }

    public int getMaxNoOfFiles() {
        return maxNoOfFiles;
    }

    public void setMaxNoOfFiles(int maxNoOfFiles) {
        this.maxNoOfFiles = maxNoOfFiles;
    }

    public long getMaxIndividualFileSize() {
        return maxIndividualFileSize;
    }

    public void setMaxIndividualFileSize(long maxIndividualFileSize) {
        this.maxIndividualFileSize = maxIndividualFileSize;
    }

    @Override
    public void onPositiveOptionSelected(int whichDialog) {
        // isAdded guards against requesting permissions from a fragment that is no longer
        // attached.
        if (whichDialog == voiceRecorderPermissionDialog && isAdded()) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, FileChooserFragment.RECORD_AUDIO_PERM_REQUEST_CODE);
        }
    }

    @Override
    public void onNegativeOptionSelected(int whichDialog) {
    }

    @Override
    public void onNeutralOptionSelected(int whichDialog) {
    }

}
