package navigation;

/**
 * An activity that hosts the navigation drawer (com.zoho.support.view.NavigationListFragment):
 * the drawer asks it which module is showing and closes itself through it.
 */
public interface NavigationHost {

    /** The module now shown ("Cases", "Contacts", ...), as stored in the current module details. */
    String getCurrentModule();

    /** Closes the drawer when it is open. */
    void closeNavigationDrawer();
}
