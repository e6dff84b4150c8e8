/*
 * Names department change events by where the change happened, the nav drawer, feeds or tickets,
 * all in group "department_change".
 */
package app.tracking;

public final class DepartmentChangeEvents {

    public static final DepartmentChangeEvents INSTANCE = new DepartmentChangeEvents();
    private static String navDrawerDepartmentChange = "nav_drawer_department_change-department_change";

    private static String feedsDepartmentChange = "feeds_department_change-department_change";

    private static String ticketsDepartmentChange = "tickets_department_change-department_change";


    private DepartmentChangeEvents() {
    }

    public static final int SIZE = 8;
    /**
     * Returns "nav_drawer_department_change-department_change", the nav drawer variant.
     */
    public final String getNavDrawerDepartmentChange() {
        return navDrawerDepartmentChange;
    }
}
