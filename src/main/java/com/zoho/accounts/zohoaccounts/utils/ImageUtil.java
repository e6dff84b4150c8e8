package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** The users' photos, one file per zuid in the app's files folder. */
public class ImageUtil {

    static File photoFile(Context context, String zuid) {
        return new File(context.getFilesDir(), "iam_photo_" + zuid);
    }

    /** The stored photo of zuid; null when none is stored. */
    public static Bitmap getImageBitmap(Context context, String zuid) {
        File file = photoFile(context, zuid);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
