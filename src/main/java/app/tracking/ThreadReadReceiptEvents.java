/*
 * Names thread read-receipt events: opening and closing the read info sheet, a read-receipt
 * search, and opening the sheet from a menu. Each ends in -thread_read_receipt and is returned by
 * a getter on INSTANCE.
 */
package app.tracking;

public final class ThreadReadReceiptEvents {

    private ThreadReadReceiptEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String openReadInfoSheet = "open_thread_read_info_sheet-thread_read_receipt";

    public final String getOpenReadInfoSheet() {
        return openReadInfoSheet;
    }

    private static String closeReadInfoSheet = "close_thread_read_info_sheet-thread_read_receipt";

    public final String getCloseReadInfoSheet() {
        return closeReadInfoSheet;
    }

    private static String search = "read_receipt_search-thread_read_receipt";

    public final String getSearch() {
        return search;
    }

    /**
     * This value differs from the open name above only by the _from_menu segment, which keeps the
     * two entry points distinct.
     */
    private static final String openReadInfoSheetFromMenu = "open_thread_read_info_sheet_from_menu-thread_read_receipt";

    public final String getOpenReadInfoSheetFromMenu() {
        return openReadInfoSheetFromMenu;
    }

    public static final ThreadReadReceiptEvents INSTANCE = new ThreadReadReceiptEvents();
}
