/*
 * Holds the single custom button tap event name, written in camelCase around the hyphen, unlike
 * the snake_case names in the other classes.
 */
package app.tracking;

public final class CustomButtonEvents {
    public static final CustomButtonEvents INSTANCE = new CustomButtonEvents();
    /**
     * A final field with a constant value, so it is set before INSTANCE is built.
     */
    private static final String customButtonTappedEvent = "customButtonTapped-customButton";

    private CustomButtonEvents() {}

    public final String getCustomButtonTappedEvent() {
        return customButtonTappedEvent;
    }

}
