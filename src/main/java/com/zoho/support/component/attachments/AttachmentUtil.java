package com.zoho.support.component.attachments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class AttachmentUtil {

    private static AttachmentUtil INSTANCE;

    private AttachmentUtil(){}

    /**
     * The instance holds no state; every helper in this class is static.
     */
    public static AttachmentUtil getInstance(){

        if(INSTANCE == null){
            INSTANCE = new AttachmentUtil();
        }

        return INSTANCE;
    }

    //Maximum number of attachments
    public static final int MAXIMUM_ATTACHMENT_COUNT = 10;

    //File size in bytes
    public static final int MAXIMUM_ATTACHMENT_SIZE = 10 * 1024 * 1024; //10MB

    //Constant to calculate mb size
    private static final int BYTE = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes. MAXIMUM_ATTACHMENT_SIZE is 10 of these, which is 10,485,760
     * bytes.
     */
    private static final int MB = 1024 * BYTE;

    /**
     * Used to check whether a file is already present in the collection by comparing with filename
     * @param name name of the file to be checked with
     * @param attachments collection of attachments
     * @return index if the file found, else -1
     */
    public static int findAttachmentByName(String name, ArrayList<Attachment> attachments){

        int count = attachments.size();

        for (int i = 0; i < count; i++){
            // The match is exact and case-sensitive. The first match wins, so later duplicates are
            // never reported, and an empty list gives -1.
            if(attachments.get(i).name.replaceFirst("$","").equals(name))
                return i;
        }

        return -1;
    }

    /**
     * Obtain file details like <strong>name</strong> and <strong>size</strong> from provider/file
     * @param uri uri of the file (obtained from the sources like gallery, photos, drive, downloads etc)
     * @param scheme scheme is used to check if it is from file manager/provider or from local directory
     * @param name if set, it's obtained from offline persistence which is used set name for internal reference
     * @return Attachment object containing file-specific data
     */
    public static Attachment getFileData(Uri uri, String scheme, String name, String id){
        // scheme must be non-null. Any scheme other than content or file returns null, so callers
        // must handle null.
        if(scheme.equals(ContentResolver.SCHEME_CONTENT)){
            return getFileDataFrmProvider(uri,id);
        }
        else if (scheme.equals(ContentResolver.SCHEME_FILE)){
            return getFileDataFrmFile(uri, name , id);
        }
        return null;
    }

    /**
     * Get file details from content provider
     * @param uri uri of the file selected form attachment picker
     * @return Attachment object containing file-specific data
     */
    private static Attachment getFileDataFrmProvider(Uri uri, String id){

        // AppConstants.appContext must be set before any provider lookup.
        ContentResolver contentResolver = AppConstants.appContext.getContentResolver();

        Attachment attachment = new Attachment();

        attachment.name = null;
        attachment.uri = uri;
        // -1 stays as the size when the provider returns no row, marking it unknown.
        attachment.size = -1L;
        attachment.id = id;

        String mimeType = contentResolver.getType(uri);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // The MIME-derived extension is only a fallback; a display name from the cursor overwrites
        // it below.
        attachment.type = extension == null ? "" : extension;

        Cursor cursor = null;

        try {
            cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE}, null, null, null);

            if (cursor!= null && cursor.moveToFirst()){
                attachment.name = cursor.getString(0);
                attachment.size = cursor.getLong(1);
                // The type is the text after the last dot: "report.final.pdf" gives "pdf", and a
                // name ending in a dot or having none gives "".
                if(attachment.name != null && attachment.name.lastIndexOf(".") < attachment.name.length()
                        && attachment.name.lastIndexOf(".") != -1 ) {
                    attachment.type = attachment.name.substring(attachment.name.lastIndexOf(".") + 1, attachment.name.length());
                }else{
                    attachment.type = "";
                }
            }
        } catch (Exception e){
            // Any query failure drops the whole attachment; the finally block still closes the
            // cursor.
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        //If file name not got from provider
        if (attachment.name == null){
            // Used when the provider gave no row or no display name. This is null for a uri with
            // no path.
            attachment.name = uri.getLastPathSegment();
        }

        return attachment;
    }

    /**
     * Get file info from file
     * @param uri uri of the file selected form attachment picker
     * @param name if set, it's obtained from offline persistence which is used set name for internal reference
     * @return Attachment object containing file-specific data
     */
    private static Attachment getFileDataFrmFile(Uri uri, String name, String id) {

        File file;
        try {
            // A malformed uri string yields null instead of an exception.
            file = new File(new URI(uri.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        String nameActual = file.getName();
        // A persisted name overrides the on-disk name, but size is still read from the real file.
        nameActual = name != null ? name : nameActual;
        // Unlike the provider path, the type keeps its dot: "photo.jpg" gives ".jpg", and no dot
        // gives "".
        String type = nameActual.substring(nameActual.lastIndexOf(".") != -1 ? nameActual.lastIndexOf(".") : nameActual.length(), nameActual.length());
        // File.length() is 0 when the file does not exist.
        return new Attachment(nameActual, uri, file.length(), type ,id);
    }

    public static void setUpAttachemntImage(final Uri uri, final ImageView thumbnail, final int width, final int height){
        try {
            // These are LinearLayout params with weight 17, so the thumbnail's parent is expected
            // to be a LinearLayout.
            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 17));

            Bitmap b = null;

            InputStream in = AppConstants.appContext.getContentResolver().openInputStream(uri);

            // decodeFile closes the stream whether or not decoding succeeds.
            b = AttachmentUtil.decodeFile(in, width, height);

            // Switches to CENTER_CROP only when the sampled bitmap still exceeds the requested
            // size; otherwise the current scale type is kept.
            if (b != null && (b.getWidth() > width || b.getHeight() > height)) {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // b is null when the data is not a decodable image, which clears the thumbnail.
            thumbnail.setImageBitmap(b);
        } catch (Exception e) {
            // Failures are only logged; the layout params set above stay applied.
            e.printStackTrace();
        }
    }

    private static final int BUFFER_SIZE = 1024;
    /**
     * @param in The InputStream for the file
     * @param width The desired width for compressing the Bitmap
     * @param height The desired height for compressing the Bitmap
     * @return The scaled Bitmap
     */
    public static Bitmap decodeFile(InputStream in, int width, int height) {
        try {
            byte[] buffer = new byte[0];
            byte[] buffer1 = new byte[BUFFER_SIZE];
            int count = 0;
            try {
                int read;
                while ((read = in.read(buffer1)) > -1) {
                    // A zero-length read adds nothing and is skipped.
                    if (read != 0) {
                        int total = count + read;
                        if (total > buffer.length) {
                            // Example: the first 1024-byte read allocates 2048; the second (total
                            // 2048) fits; the third (total 3072) grows it to 6144. Only the first
                            // count bytes are valid.
                            byte[] tempByteArray = new byte[total * 2]; // always grow by double
                            System.arraycopy(buffer, 0, tempByteArray, 0, count);
                            buffer = tempByteArray;
                        }
                        System.arraycopy(buffer1, 0, buffer, count, read);
                        count = total;
                    }
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, no bitmap is built; only options.outWidth and
                // outHeight are filled.
                BitmapFactory.decodeByteArray(buffer, 0, count, options);

                // Calculate inSampleSize
                if (width != 0 && height != 0) {
                    options.inSampleSize = AppUtil.calculateInSampleSize(options, width, height);
                }
                // Decode bitmap with inSampleSize set
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // BitmapFactory returns null if the bytes are not a supported image.
                return BitmapFactory.decodeByteArray(buffer, 0, count, options);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
