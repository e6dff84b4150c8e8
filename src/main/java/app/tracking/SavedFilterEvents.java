/*
 * Holds the rename, delete and apply event names for saved filters as private static final
 * constants ending in -saved_filters, read through INSTANCE. Like FilterMenuEvents, it defines no
 * SCHEMA_VERSION.
 */
package app.tracking;

public final class SavedFilterEvents {

    private SavedFilterEvents() {

    }

    private static final String renameSavedFilter = "rename_saved_filter-saved_filters";

    public final String getRenameSavedFilter() {
        return renameSavedFilter;
    }

    private static final String deleteSavedFilter = "delete_saved_filter-saved_filters";

    public final String getDeleteSavedFilter() {
        return deleteSavedFilter;
    }

    private static final String applySavedFilter = "apply_saved_filter-saved_filters";

    public final String getApplySavedFilter() {
        return applySavedFilter;
    }

    public static final SavedFilterEvents INSTANCE = new SavedFilterEvents();
}
