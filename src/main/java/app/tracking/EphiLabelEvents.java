/*
 * Provides the single event name for viewing label info on ePHI fields,
 * "view_ePHI_label_info-ePHI_fields", through INSTANCE.
 */
package app.tracking;

public final class EphiLabelEvents {
    public static final EphiLabelEvents INSTANCE = new EphiLabelEvents();

    private static String viewEphiLabelInfo = "view_ePHI_label_info-ePHI_fields";

    private EphiLabelEvents() {
    }

    public final String getViewEphiLabelInfo() {
        return viewEphiLabelInfo;
    }
    public static final int SIZE = 8;
}
