package selection;

/**
 * Told which department a list row picked, with the portal it belongs to and the home-screen widget
 * that asked for the choice.
 */
public interface DepartmentSelectListener {

    void onDepartmentSelected(long portalId, long departmentId, String departmentName, String portalName, int widgetId);
}
