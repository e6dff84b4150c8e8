/*
 * Shows a bottom sheet of attachment sources: gallery, files, camera, voice recorder, scribble
 * screen and, where available, the ML Kit document scanner. Whatever a source returns becomes a
 * list of Uris for attachFiles. attachFiles caps the count, drops files over the size limit, and
 * builds RecordDetails for the rest. It then hands them to the ProgressCallback set with
 * setCallback and dismisses the sheet, so setCallback must run before any source can finish.
 * Results come back through onActivityResult request codes, the scanner's result launcher, or
 * onResult from a VoiceRecorderDialog that this sheet registers itself on. The
 * ChatFragmentPresenter used for paging and the pending camera Uri are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package app.attachment;

import com.google.mlkit.vision.documentscanner.GmsDocumentScanner;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.provider.Presenter;
import app.provider.PresenterCache;
import app.provider.PresenterHost;

import app.base.ErrorResult;

import app.callbacks2.ProgressCallback;

import app.chat.presenter.ChatFragmentPresenter;

import app.model5.RecordDetails;

import loadmore.LoadMoreAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.support.R;
import com.zoho.support.scribble.ScribbleActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;

import ui.bottomsheet.EdgeToEdgeBottomSheetFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import analytics.Analytics;

/**
 * Implements ProgressCallback so child dialogs can report back here, PresenterHost to receive its
 * presenter, and DialogActionListener for the microphone permission prompt.
 */
public class AttachmentSheet extends EdgeToEdgeBottomSheetFragment implements ProgressCallback, PresenterHost, ActionDialogFragment.DialogActionListener {
    private final int pickerMode = 1;
    View galleryButton;
    View cameraButton;
    View filesButton;
    View voiceButton;
    View scribbleButton;
    View scanDocButton;
    Uri cameraUri;
    ChatFragmentPresenter attachmentSource;
    ProgressCallback callback;
    /**
     * Registered in a field initializer because the AndroidX result API requires registration
     * before the fragment is started; it launches the scanner's IntentSender and routes the result
     * to handlePickResult.
     */
    ActivityResultLauncher<IntentSenderRequest> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), r -> handlePickResult(r));

    private void handlePickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Only the first page's image is attached, matching the page limit of 1 set on the
            // scanner in onResume; any result other than RESULT_OK attaches nothing.
            attachFiles(Collections.singletonList(GmsDocumentScanningResult.fromActivityResultIntent(result.getData()).getPages().get(0).getImageUri()));
        }
    }

    private void pickImage(View v) {
        pickFromGallery("image/*");
    }

    private void launchCamera(View v) {
        captureImage();
    }

    private void startVoiceRecording(View v) {

        // Without microphone permission a confirm dialog with action 1 comes first; its positive
        // button reaches onPositiveClick, which requests the permission under code 9000, and
        // onRequestPermissionsResult then opens the recorder.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AttachmentUtils.instance.showConfirmDialog(getChildFragmentManager(), getString(R.string.voice_recorder_permission_explanation), this, 1);
        } else {
            showVoiceRecorder();
        }
    }

    private void pickFiles(View v) {
        pickFromGallery("*/*");
    }

    private void openScribble(View view) {
        // Request code 8003 shares the gallery handling in onActivityResult, so the scribble
        // screen's result is read for data or clip data Uris.
        startActivityForResult(new Intent(getActivity(), ScribbleActivity.class), 8003);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    private void launchIntentSender(IntentSender sender) {
        activityLauncher.launch(new IntentSenderRequest.Builder(sender).build());
    }

    private void scanDocument(GmsDocumentScanner scanner, View v) {
        Analytics.trackEvent(1585);
        // Getting the start intent is asynchronous; on success the IntentSender goes to
        // activityLauncher, whose result reaches handlePickResult.
        scanner.getStartScanIntent(requireActivity())
                .addOnSuccessListener(sender -> {
                    launchIntentSender(sender);
                })
                .addOnFailureListener(e -> {
                    // Scan failures are logged and reported to the user.
                    AppUtils.logError(e);
                    AttachmentUtils.instance.showToast(getString(R.string.common_attach_file_error));
                });
    }


    private void showVoiceRecorder() {
        // The recorder gets the same maxFileSize that attachFiles applies, and its output returns
        // through onResult because onAttachFragment makes this sheet its listener.
        VoiceRecorderDialog recorderDialog = new VoiceRecorderDialog();
        recorderDialog.setMaxFileSize(maxFileSize);
        recorderDialog.show(getChildFragmentManager(), "VoiceRecorder");
    }

    private void captureImage() {
        try {
            // The target file is named by the current time in fileStampFormat plus .jpg, inside
            // the app directory.
            File appDirectory = new File(AppUtils.getAppDirectory(), DateTimeUtil.fileStampFormat.format(new Date()) + ".jpg");

            // The FileProvider Uri is kept in cameraUri, and in saved state across recreation,
            // because a camera app writing to EXTRA_OUTPUT returns no Uri in its result; request
            // code 8002 reads it back.
            cameraUri = FileProvider.getUriForFile(getContext(), "com.zoho.support.fileprovider", appDirectory);

            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app needs read and write grants on the Uri to store the photo there.
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(imageIntent, 8002);


        } catch (ActivityNotFoundException e) {
            AttachmentUtils.instance.showToast(AppConstants.instance.getString(R.string.no_supported_applications_found));
        }
    }

    private void pickFromGallery(String mimeType) {
        try {
            Intent pickMediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickMediaIntent.setType(mimeType);
            pickMediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Lets the picker return several files through ClipData, which onActivityResult reads
            // before the single data Uri.
            pickMediaIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pickMediaIntent, 8000);
        } catch (ActivityNotFoundException e) {
            AttachmentUtils.instance.showToast(AppConstants.instance.getString(R.string.no_supported_applications_found));
        }
    }

    @Override
    public void onNeutralClick(int i) {

    }

    @Override
    public void attachPresenter(Presenter presenter) {
        setAttachmentSource((ChatFragmentPresenter) presenter);
    }

    @Override
    public void onResult(Object result) {
        // Receives results from the VoiceRecorderDialog registered in onAttachFragment and expects
        // a List of Uri.
        List<Uri> imagePaths = (List<Uri>) result;
        attachFiles(imagePaths);

    }

    @Override
    public void onCancel() {

    }


    LoadMoreAdapter.LoadMoreItemsListener selectionListener = new LoadMoreAdapter.LoadMoreItemsListener() {

        @Override
        public void onLoadMore(int pageNext) {
            // Forwards each load-more page to the presenter, so attachmentSource must already be
            // set through attachPresenter, setAttachmentSource or the restore in onCreate.
            attachmentSource.loadDetail(pageNext);

        }
    };
    private long maxFileSize;
    private int maxFileCount = Integer.MAX_VALUE;

    /**
     * Both limits start at their type's maximum, so until setMaxFileSize or setMaxFileCount is
     * called no file is dropped for count or size.
     */
    public AttachmentSheet() {
        maxFileSize = Long.MAX_VALUE;
    }


    public void attachFiles(List<Uri> imagePaths) {
        try {
            List<RecordDetails> imageDetails = new ArrayList<>();
            RecordDetails detail;
            // Example: with a limit of 5 and 7 Uris, a long toast names the limit and only the
            // first 5 are kept; later checks see 5, not 7.
            if (imagePaths.size() > maxFileCount) {
                AttachmentUtils.instance.showToastWithDuration(getString(R.string.only_n_files_will_be_uploaded, maxFileCount), Toast.LENGTH_LONG);
                imagePaths = imagePaths.subList(0, maxFileCount);
            }
            for (Uri image : imagePaths) {
                detail = AttachmentUtils.instance.resolveFileInfo(getContext(), image);
                // Oversized files are skipped silently here; the size check below reports them in
                // one toast.
                if (detail.getSize() > maxFileSize) {
                    continue;
                }
                detail.setUri(image);
                detail.setDescription(AppUtils.getFileCategory(detail.getName()));
                imageDetails.add(detail);
            }
            // An empty input list skips every toast and the callback, yet the sheet is still
            // dismissed.
            if (imagePaths.size() > 0) {
                if (imageDetails.size() > 0) {
                    // Example: 5 Uris under a 10 MB limit with one file of 12 MB leave 4 details,
                    // so the size toast shows and the callback gets 4; if all 5 were too big, only
                    // the maximum-size toast shows and the callback is not called.
                    if (imagePaths.size() != imageDetails.size()) {
                        AttachmentUtils.instance.showToast(getString(R.string.common_attach_compose_filesize_exceed, AttachmentUtils.instance.formatFileSize(maxFileSize, 0)));
                    }
                    callback.onResult(imageDetails);
                } else {
                    AttachmentUtils.instance.showToast(getString(R.string.maximum_file_size_exceeded, AttachmentUtils.instance.formatFileSize(maxFileSize, 0)));
                }
            }

        } catch (Exception e) {
            // A failure in resolving files or in the callback is logged and shown as a generic
            // attach error instead of propagating to the caller.
            AppUtils.logError(e);
            AttachmentUtils.instance.showToast(getString(R.string.common_attach_file_error));
        }
        // Runs after success, size rejection or a caught exception alike, closing the sheet.
        dismiss();

    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setAttachmentSource(ChatFragmentPresenter attachmentSource) {
        this.attachmentSource = attachmentSource;
    }

    @Override
    public void onProgress(long total, long processed) {

    }


    @Override
    public void onPositiveClick(int action) {


        switch (action) {
            case 1:

                // requestPermissions needs the fragment attached to its host, hence the isAdded
                // check.
                if (!isAdded()) return;
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 9000);


                break;

        }
    }

    @Override
    public void onOptionNegative(int action) {

    }

    @Override
    public void onError(ErrorResult errorResult) {
        // Errors from a child source go to the caller's callback and close the sheet.
        callback.onError(errorResult);
        dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A cancelled result returns before super.onActivityResult is reached.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 8000:
            case 8003: {
                if (data != null) {
                    List<Uri> uris = new ArrayList<>();
                    Uri singleImage = data.getData();
                    ClipData multipleImages = data.getClipData();
                    // ClipData takes precedence: getData is used only when no clip items were
                    // collected, so one pick is not added twice.
                    if (multipleImages != null) {
                        int multipleImagesLen = multipleImages.getItemCount();
                        for (int i = 0; i < multipleImagesLen; i++) {
                            uris.add(multipleImages.getItemAt(i).getUri());
                        }
                    }
                    if (uris.isEmpty() && singleImage != null) {
                        uris.add(singleImage);
                    }
                    attachFiles(uris);
                }
                break;
            }
            case 8002:
                // Without a stored cameraUri no target file is known, so an error toast replaces
                // the attach.
                if (cameraUri != null) {
                    attachFiles(Collections.singletonList(cameraUri));
                } else {
                    AttachmentUtils.instance.showToast(getString(R.string.common_attach_file_error));
                }
                // Cleared after use so a later result cannot attach the same photo again and it is
                // no longer saved in state.
                cameraUri = null;

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        // Child dialogs get this sheet as listener as the fragment manager attaches them, which
        // also covers dialogs re-created after recreation.
        if (childFragment instanceof ActionDialogFragment)
            ((ActionDialogFragment) childFragment).setListener(this);
        else if (childFragment instanceof VoiceRecorderDialog)
            ((VoiceRecorderDialog) childFragment).setListener(this);

        super.onAttachFragment(childFragment);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is restored before super.onCreate and re-attached to this view; if the
        // cache no longer holds it, the sheet dismisses itself.
        if (savedInstanceState != null) {
            attachmentSource = (ChatFragmentPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (attachmentSource != null) {
                attachmentSource.attachView(this);
            } else {
                dismiss();
            }
            // Reads back the Uri saved in onSaveInstanceState so a camera result arriving after
            // recreation can still be attached.
            cameraUri = (savedInstanceState.getString("cameraUri") != null) ? Uri.parse(savedInstanceState.getString("cameraUri")) : null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        view = View.inflate(getContext(), R.layout.file_chooser_sheet, null);
        // Touches are discarded while another visible window covers this view.
        view.setFilterTouchesWhenObscured(true);

        galleryButton = view.findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this::pickImage);
        cameraButton = view.findViewById(R.id.camera);
        cameraButton.setOnClickListener(this::launchCamera);
        voiceButton = view.findViewById(R.id.voice_msg);
        voiceButton.setOnClickListener(this::startVoiceRecording);

        filesButton = view.findViewById(R.id.files);
        filesButton.setOnClickListener(this::pickFiles);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Keeps the sheet from resizing or moving when the keyboard opens.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        scribbleButton = view.findViewById(R.id.scribble);
        scribbleButton.setOnClickListener(this::openScribble);
        // The scan button's visibility and click listener are set in onResume.
        scanDocButton = view.findViewById(R.id.scan_doc);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // For code 9000, a denial where no rationale should be shown opens app settings, as the
        // system typically won't prompt again; a denial with rationale shows a toast and
        // dismisses.
        if (requestCode == 9000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVoiceRecorder();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                AttachmentUtils.instance.openAppSettings();
            } else {
                AttachmentUtils.instance.showToast(getString(R.string.voice_recorder_permission_denied_for_storage));
                dismiss();
            }

        } else if (requestCode == 9001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery("*/*");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), AppConstants.storagePermission)) {
                AttachmentUtils.instance.openAppSettings();
            } else {
                AttachmentUtils.instance.showToast(getString(R.string.attachment_permission_denied_for_storage));
                dismiss();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scanner button shows only when getPlayServicesStatus returns neither 1 nor 3.
        if (AppUtils.getPlayServicesStatus() != 1 && AppUtils.getPlayServicesStatus() != 3) {
            scanDocButton.setVisibility(View.VISIBLE);
            // A new scanner client is built on each resume, allowing gallery import and a single
            // page, which handlePickResult relies on.
            final GmsDocumentScanner scanner = GmsDocumentScanning.getClient(new GmsDocumentScannerOptions.Builder()
                    .setGalleryImportAllowed(true)
                    .setPageLimit(1)
                    .setResultFormats(101)
                    .setScannerMode(1)
                    .build());
            scanDocButton.setOnClickListener(v -> scanDocument(scanner, v));
        } else {
            scanDocButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with onCreate: presenter and pending camera Uri survive recreation while an
        // external app is in front.
        PresenterCache.getInstance().savePresenter(attachmentSource, outState);
        if (cameraUri != null) {
            outState.putString("cameraUri", cameraUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog1, int style) {

        // Sizing is applied when the dialog shows, once its design_bottom_sheet container can be
        // found.
        dialog1.setOnShowListener(dialog -> {

            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // A peek height equal to the full display height opens the sheet with all its content
            // visible rather than partly peeking.
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

            if (AppConstants.instance.getResources().getBoolean(R.bool.isTablet)) {
                // On tablets, the max width is the dp640 dimension converted to pixels.
                behavior.setMaxWidth(AppConstants.instance.getResources().getDimensionPixelSize(R.dimen.dp640));
            }
        });

    }
}
