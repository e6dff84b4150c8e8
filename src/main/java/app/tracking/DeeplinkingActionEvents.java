/*
 * Gives event names for deep link handling: how a link was opened (URL link, external app, mobile
 * browser), the general deep linking action, and whether a department switch was needed. Every
 * value ends in "-deeplinking_action", and getters on INSTANCE return them.
 */
package app.tracking;

public final class DeeplinkingActionEvents {
    public static final DeeplinkingActionEvents INSTANCE = new DeeplinkingActionEvents();

    private static String urlLink = "url_link-deeplinking_action";


    private static String  externalApp= "external_app-deeplinking_action";

    /**
     * Needed true and needed false are kept as two strings rather than one event with a flag.
     */
    private static String deeplinkDepartmentSwitchNeededTrue = "deeplink_department_switch_needed_true-deeplinking_action";


    private static String mobileBrowser = "mobile_browser-deeplinking_action";


    private static String deeplinkingAction = "deeplinking_action-deeplinking_action";


    private static String deeplinkDepartmentSwitchNeededFalse = "deeplink_department_switch_needed_false-deeplinking_action";


    private DeeplinkingActionEvents() {
    }

    public final String getDeeplinkingAction() {
        return deeplinkingAction;
    }

    public final String getExternalApp() {
        return externalApp;
    }

    public final String getMobileBrowser() {
        return mobileBrowser;
    }

    public static final int SIZE = 8;
}
