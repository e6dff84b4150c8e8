// Stand-in for the ML Kit document scanner (play-services-mlkit-document-scanner, not served here): the scanner is a
// Google Play services screen on the device, which this host doesn't have, so starting a scan fails.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface GmsDocumentScanner {

    /** The intent that opens the scanner screen. */
    Task<IntentSender> getStartScanIntent(Activity activity);
}
