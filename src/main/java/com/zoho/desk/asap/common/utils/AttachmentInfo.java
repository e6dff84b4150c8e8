package com.zoho.desk.asap.common.utils;

import android.net.Uri;

/**
 * A file picked or captured for upload: where it is, its name, size in bytes and MIME type.
 */
public class AttachmentInfo {
    public Uri uri;
    public String name;
    public long size;
    public String mimeType;
}
