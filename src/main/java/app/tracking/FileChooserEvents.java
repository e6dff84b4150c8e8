/*
 * Holds three fixed event-name strings for the file chooser, each shaped as an action name, a
 * hyphen, then file_chooser. Callers reach them through INSTANCE, because the getters are instance
 * methods over static fields.
 */
package app.tracking;

public final class FileChooserEvents {

    private FileChooserEvents() {

    }

    /**
     * This is a public compile-time constant, so javac copies the 8 into every class that reads
     * it, and changing it requires recompiling those classes.
     */
    public static final int SCHEMA_VERSION = 8;

    private static String imageAccessed = "file_chooser_image_accessed-file_chooser";

    public final String getImageAccessed() {
        return imageAccessed;
    }

    private static String galleryAccessed = "file_chooser_gallery_accessed-file_chooser";

    public final String getGalleryAccessed() {
        return galleryAccessed;
    }

    private static final String documentScannerClicked = "document_scanner_option_clicked-file_chooser";

    public final String getDocumentScannerClicked() {
        return documentScannerClicked;
    }

    public static final FileChooserEvents INSTANCE = new FileChooserEvents();
}
