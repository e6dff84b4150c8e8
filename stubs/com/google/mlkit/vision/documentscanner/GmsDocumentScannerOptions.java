// Stand-in for the ML Kit document scanner's options (see GmsDocumentScanner): the settings a scan is started with.
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScannerOptions {

    final boolean galleryImportAllowed;
    final int pageLimit;
    final int[] resultFormats;
    final int scannerMode;

    GmsDocumentScannerOptions(Builder builder) {
        galleryImportAllowed = builder.galleryImportAllowed;
        pageLimit = builder.pageLimit;
        resultFormats = builder.resultFormats;
        scannerMode = builder.scannerMode;
    }

    public static class Builder {
        private boolean galleryImportAllowed;
        private int pageLimit;
        private int[] resultFormats = new int[0];
        private int scannerMode;

        public Builder setGalleryImportAllowed(boolean allowed) {
            galleryImportAllowed = allowed;
            return this;
        }

        public Builder setPageLimit(int limit) {
            pageLimit = limit;
            return this;
        }

        public Builder setResultFormats(int format, int... more) {
            resultFormats = new int[more.length + 1];
            resultFormats[0] = format;
            System.arraycopy(more, 0, resultFormats, 1, more.length);
            return this;
        }

        public Builder setScannerMode(int mode) {
            scannerMode = mode;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(this);
        }
    }
}
