// Stand-in for the ML Kit document scanner's entry point (see GmsDocumentScanner): its client can't open the
// scanner screen, which lives in Google Play services on a device.
package com.google.mlkit.vision.documentscanner;

import com.google.android.gms.tasks.Tasks;

public final class GmsDocumentScanning {

    private GmsDocumentScanning() {
    }

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return activity -> Tasks.forException(new IllegalStateException("Document scanner unavailable: no Google Play services"));
    }
}
