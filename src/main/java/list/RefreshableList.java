package list;

/** A list fragment that the home screen's refresh menu item reloads. */
public interface RefreshableList {
    void refresh();
}
