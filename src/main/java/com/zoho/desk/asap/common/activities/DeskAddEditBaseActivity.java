/*
 * Abstract base for add and edit screens that carry file attachments. Files come from a document
 * picker launched in onStoragePermissionSuccess or from a camera photo written to a temp file in
 * onCameraPermissionSuccess. onActivityResult turns the result into AttachmentInfo objects,
 * through a background FileLoadTask for picked files, and checkAndAddAttachments posts each one to
 * the UI thread, where AttachmentUploadRunnable adds a row and calls the subclass's
 * uploadAttachments. Existing attachments are shown by loadAttachment and collected for sending by
 * getAttachmentsListFromMap. attachmentList, the camera URI and the camera path are saved in
 * onSaveInstanceState and read back by saveFromInstanceState.
 */
package com.zoho.desk.asap.common.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.AttachmentInfo;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ThemedIconBuilder;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.zoho.desk.asap.common.R;


public abstract class DeskAddEditBaseActivity extends DeskBaseActivity {
    /**
     * Attachments already on the item or already uploaded, keyed by row index; this map is saved
     * with the instance state and converted for sending.
     */
    protected HashMap<Integer, ASAPAttachmentUploadResponse> attachmentList = new HashMap<>();
    /**
     * Placeholder responses for files picked on this screen, keyed by tobeUploadAttachmentIndex at
     * the time of picking.
     */
    protected HashMap<Integer, ASAPAttachmentUploadResponse> attachmentListTobeUploaded = new HashMap<>();

    public LinearLayout attachmentsLinearLayout;
    /**
     * uploadAttachmentIndex and tobeUploadAttachmentIndex are the next free keys, which
     * loadAttachment moves past the loaded entries; attachmentCount gates the send action.
     */
    protected int uploadAttachmentIndex = 0, tobeUploadAttachmentIndex = 0, attachmentCount = 0;
    public boolean isdataloading;
    /**
     * Content URI handed to the camera app as its output target; it is saved with the instance
     * state so a camera result can still be matched after the activity is recreated.
     */
    protected Uri camUri;
    protected boolean skipMenu;
    protected static final int FILE_CHOOSE_REQUEST = 101, CAMERA_REQUEST = 102;
    protected String currentCameraPath;

    protected void attachmentListModified()
    {}

    /**
     * Reads back the keys written by onSaveInstanceState, so the two methods must use the same key
     * strings; the bundle must not be null.
     */
    protected void saveFromInstanceState(Bundle savedInstanceState)
    {
        attachmentList = (HashMap<Integer, ASAPAttachmentUploadResponse>) savedInstanceState.getSerializable("attachmentList");
        currentCameraPath = savedInstanceState.getString("currentCameraPath");
        // camUri is only saved when it is non-null, so a missing key leaves the current camUri as
        // it is.
        if(!TextUtils.isEmpty(savedInstanceState.getString("camUri"))){
            camUri = Uri.parse(savedInstanceState.getString("camUri"));
        }

    }

    /**
     * Without an attachment area the file is silently dropped. runOnUiThread runs the runnable at
     * once on the UI thread and posts it from any other thread.
     */
    protected void checkAndAddAttachments(AttachmentInfo attachmentInfo) {
        if (attachmentsLinearLayout == null) {
            return;
        }
        runOnUiThread(new AttachmentUploadRunnable(this, attachmentInfo));
    }

    /**
     * Copies id, name and size into ASAPAttachment objects in HashMap key order, then clears the
     * map, so a second call returns an empty list.
     */
    protected List<ASAPAttachment> getAttachmentsListFromMap(){
        List<ASAPAttachment> attachments = new ArrayList<>();
        Iterator i = attachmentList.keySet().iterator();
        while(i.hasNext()){
            Integer index = (Integer) i.next();
            ASAPAttachmentUploadResponse attachmentUploadResponse = attachmentList.get(index);
            ASAPAttachment attachment = new ASAPAttachment();
            attachment.setId(attachmentUploadResponse.getId());
            attachment.setName(attachmentUploadResponse.getName());
            attachment.setSize(attachmentUploadResponse.getSize());
            attachments.add(attachment);
        }
        attachmentList.clear();
        return attachments;
    }

    /**
     * Rebuilds every row from the given list. Each remove icon is tagged with its list position,
     * and each attachment is round-tripped through gson into an ASAPAttachmentUploadResponse
     * stored under that position.
     */
    protected void loadAttachment(List<ASAPAttachment> attachments) {
        if (attachmentsLinearLayout == null) {
            return;
        }
        attachmentsLinearLayout.removeAllViews();
        if (attachments.size() > 0) {
            LayoutInflater li = LayoutInflater.from(this);
            for (int i = 0; i < attachments.size(); i++) {
                final ASAPAttachment attachment = attachments.get(i);
                View rowView = li.inflate(R.layout.layout_upload_attachment_holder, attachmentsLinearLayout, false);
                attachmentsLinearLayout.addView(rowView);
                TextView attachmentName = rowView.findViewById(R.id.desk_Sdk_attachment_name);
                ImageView fileIcon = rowView.findViewById(R.id.desk_sdk_file_icon);
                TextView fileSize = rowView.findViewById(R.id.desk_sdk_file_size);
                ImageView removeFile = rowView.findViewById(R.id.desk_sdk_remove_file);
                removeFile.setTag(i);
                attachmentName.setText(attachment.getName());
                fileIcon.setImageResource(DeskCommonUtil.getAttachmentResource(attachment.getName()));
                fileSize.setText(DeskCommonUtil.readableFileSize(Long.valueOf(attachment.getSize())));
                String att = gson.toJson(attachment);
                attachmentList.put(i, gson.fromJson(att,ASAPAttachmentUploadResponse.class));
                removeFile.setOnClickListener(new AttachmentDeleteListener(this, rowView));
            }
            attachmentListModified();
        }
        // New uploads get keys after the stored entries: with three loaded attachments the next
        // picked file uses index 3.
        uploadAttachmentIndex = attachmentList.size();
        tobeUploadAttachmentIndex = attachmentList.size();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void sendAction();

    public abstract void uploadAttachments(final String mimeType, final String fileName, final Uri fileUri, final View rowView, final int index, final View progressbar);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With skipMenu set, the reply menu is never inflated and only the superclass menu is
        // shown.
        if (skipMenu) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.activity_desk_base_reply, menu);
        MenuItem sendItem = menu.findItem(R.id.desk_send_newticket);
        MenuItem attachmentItem = menu.findItem(R.id.attach);
        if (isdataloading) {
            sendItem.setVisible(false);
            attachmentItem.setVisible(false);
        }
        // Before Lollipop the attach and send icons are tinted with the theme's inverse primary
        // text color; the typed array is recycled only after both icons are built.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            final TypedValue typedValue = new TypedValue();
            final TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimaryInverse});
            ThemedIconBuilder b = ThemedIconBuilder.with(this);
            b.color = a.getColor(0, 0);
            b.icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_attach);
            attachmentItem.setIcon(b.build().getDrawable());

            b = ThemedIconBuilder.with(this);
            b.color = a.getColor(0, 0);
            b.icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_send);
            sendItem.setIcon(b.build().getDrawable());

            a.recycle();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.desk_ticket_attach_newfiles) {
            openFileChooser(item);
        } else if (item.getItemId() == R.id.desk_send_newticket) {
            // Sending is allowed only when no upload counted by attachmentCount is pending.
            if (attachmentCount == 0) {
                sendAction();
            } else {
                Toast.makeText(this, R.string.DeskPortal_Toastmsg_yet_to_upload_attachments, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.open_camera) {
            openCamera(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // JELLY_BEAN_MR2 is API 18, so the camera item is shown only from API 19 on and only when
        // the device has a camera.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //Disable to capture image from camera
            menu.findItem(R.id.open_camera).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // These keys must match the ones saveFromInstanceState reads.
        out.putSerializable("attachmentList",attachmentList);
        if(camUri != null)
        out.putString("camUri",camUri.toString());
        out.putString("currentCameraPath",currentCameraPath);
        super.onSaveInstanceState(out);
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        Intent chooseFile;
        // Any openable content of any type can be picked; from API 18 the picker may return
        // several items through ClipData, which FileLoadTask handles.
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        startActivityForResult(chooseFile, FILE_CHOOSE_REQUEST);
    }

    @Override
    protected void onCameraPermissionSuccess() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile adds its own unique digits between prefix and suffix; the file is
            // placed in the app-specific pictures folder, and its path is kept so onActivityResult
            // can read it.
            photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            currentCameraPath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority is the package name plus ".provider", so a FileProvider with that
            // authority has to be declared for this call to succeed.
            camUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, camUri);
            try {
                startActivityForResult(intent, CAMERA_REQUEST);
                return;
            } catch (ActivityNotFoundException anfe) {
                // No camera app: fall through to the error message below
            } catch (SecurityException e) {
                // A SecurityException on launch leads to a new camera permission request instead
                // of the error toast.
                requestForCamera();
                return;
            }
        }
        // Reached when the temp file could not be created or no app handles the capture intent.
        Toast.makeText(this, R.string.DeskPortal_Errormsg_no_apps_found,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picker results are processed whenever data is returned, whatever the result code; a
        // camera result needs RESULT_OK and a camera URI.
        if (requestCode == FILE_CHOOSE_REQUEST && intent != null) {
            FileLoadTask fileLoadTask = new FileLoadTask(this, intent);
            fileLoadTask.execute();
        }else if (requestCode == CAMERA_REQUEST && camUri != null && resultCode == RESULT_OK) {
            AttachmentInfo attachmentInfo = null;
            // The saved path gives name and size; the MIME type comes from the extension, so a
            // .jpg file maps to image/jpeg.
            File file = new File(currentCameraPath);
            if (file.exists()) {
                attachmentInfo = new AttachmentInfo();
                attachmentInfo.uri = camUri;
                attachmentInfo.name = file.getName();
                attachmentInfo.size = file.length();
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                if (extension != null) {
                    attachmentInfo.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
            // An error toast replaces the upload when the camera left no file at the saved path.
            if(attachmentInfo != null) {
                checkAndAddAttachments(attachmentInfo);
            }else{
                Toast.makeText(this,getLocalisedString(R.string.DeskPortal_Errormsg_upload_attachment_general), Toast.LENGTH_LONG).show();
            }
        }

    }

    protected void onWebPageFinished() {
    }

    /**
     * Reads file metadata off the UI thread behind a non-cancelable progress dialog, then hands
     * each file to checkAndAddAttachments on the UI thread.
     */
    protected final class FileLoadTask extends AsyncTask {
        AlertDialog progressDialog;
        Intent intent;
        Context context;
        Uri uri;

        public FileLoadTask(Context context, Intent intent) {
            this.intent = intent;
            this.context = context;
            this.uri = null;
        }

        private AttachmentInfo createAttachmentFromUri(Uri uri)
        {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.uri = uri;

            // File URIs are read straight from the file system; any other scheme goes through the
            // content resolver for its type, display name and size.
            if ("file".equals(uri.getScheme()))
            {
                File file = new File(uri.getPath());
                attachmentInfo.name = file.getName();
                attachmentInfo.size = file.length();

                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file)
                        .toString());

                if (extension != null)
                    attachmentInfo.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            extension);
            }
            else
            {
                attachmentInfo.mimeType = getContentResolver().getType(uri);
                // The DATA column is requested, but only the name and size columns are read from
                // the first row.
                String[] projection = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA };

                Cursor returnCursor = getContentResolver().query(uri, projection, null, null, null);
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                returnCursor.moveToFirst();
                attachmentInfo.name = returnCursor.getString(nameIndex);
                attachmentInfo.size = returnCursor.getLong(sizeIndex);
                returnCursor.close();
            }
            return attachmentInfo;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            ArrayList<AttachmentInfo> files = new ArrayList<>();

            // The constructor sets uri to null, so results normally come from the intent: each
            // ClipData item for a multiple pick, else the single data URI, else an empty list.
            if (uri != null)
            {
                files.add(createAttachmentFromUri(uri));
                return files;
            }

            ClipData clipData = intent.getClipData();

            if (clipData != null)
            {
                for (int index = 0; index < clipData.getItemCount(); index++)
                {
                    files.add(createAttachmentFromUri(clipData.getItemAt(index).getUri()));
                }
            }
            else if (intent.getData() != null)
            {
                files.add(createAttachmentFromUri(intent.getData()));
            }

            return files;
        }

        @Override
        protected final void onPostExecute(Object files) {
            // Files are added in the order the picker returned them.
            for (AttachmentInfo attachmentInfo : (List<AttachmentInfo>) files) {
                checkAndAddAttachments(attachmentInfo);
            }
            try {
                // Dismissing can throw IllegalArgumentException when the dialog's window is no
                // longer attached; it is ignored, and the field is cleared in every case.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
            } finally {
                progressDialog = null;
            }
        }

        @Override
        protected final void onPreExecute() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_progress_dialog, null);
            builder.setCancelable(false);
            builder.setView(dialogView);
            progressDialog = builder.create();
            progressDialog.show();
        }
    }
}
