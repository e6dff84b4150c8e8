package timeentry.domain;

/**
 * The logged-time summary of a record (ticket, task, agent...): total seconds, minutes, hours and
 * cost, the MODULE and DEPARTMENTID that it is stored under, and the billing filter that it was
 * fetched for.
 */
public class TimeEntryTotal {

    private final long id;
    private int totalSecs;
    private int totalMins;
    private int totalHrs;
    private double totalCost;
    private String module;
    private String departmentId;
    private int billingFilter;

    public TimeEntryTotal(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getTotalSecs() {
        return totalSecs;
    }

    public void setTotalSecs(int totalSecs) {
        this.totalSecs = totalSecs;
    }

    public int getTotalMins() {
        return totalMins;
    }

    public void setTotalMins(int totalMins) {
        this.totalMins = totalMins;
    }

    public int getTotalHrs() {
        return totalHrs;
    }

    public void setTotalHrs(int totalHrs) {
        this.totalHrs = totalHrs;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    // The same totals under the names that the time-entry screens read
    public int getHours() {
        return totalHrs;
    }

    public int getMinutes() {
        return totalMins;
    }

    public int getSeconds() {
        return totalSecs;
    }

    public double getCost() {
        return totalCost;
    }

    public int getBillingType() {
        return billingFilter;
    }

    public void setBillingFilter(int billingFilter) {
        this.billingFilter = billingFilter;
    }
}
