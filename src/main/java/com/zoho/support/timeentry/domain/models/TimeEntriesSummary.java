/*
 * Holds the totals for a set of time entries (seconds, minutes, hours and cost) plus a billable
 * filter value, with plain accessors and value-based equality.
 */
package com.zoho.support.timeentry.domain.models;

import com.zoho.support.base.domain.model.BaseModel;

public class TimeEntriesSummary extends BaseModel {
    private int totalSeconds, totalMins, totalHours, billableFilter;
    private double totalCost;

    public TimeEntriesSummary(long id){
        super(id);
    }

    /**
     * Builds a summary from the totals alone, so its id is fixed at 0 and billableFilter stays 0.
     */
    public TimeEntriesSummary(int totalSeconds, int totalMins, int totalHours, double totalCost) {
        super(0L);
        this.totalSeconds = totalSeconds;
        this.totalMins = totalMins;
        this.totalHours = totalHours;
        this.totalCost = totalCost;
    }

    public int getTotalMins() {
        return totalMins;
    }

    public void setTotalMins(int totalMins) {
        this.totalMins = totalMins;
    }

    public int getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(int totalHours) {
        this.totalHours = totalHours;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public int getBillableFilter() {
        return billableFilter;
    }

    public void setBillableFilter(int billableFilter) {
        this.billableFilter = billableFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TimeEntriesSummary that = (TimeEntriesSummary) o;

        if (billableFilter != that.billableFilter) return false;
        if (totalMins != that.totalMins) return false;
        if (totalHours != that.totalHours) return false;
        // Double.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, which
        // matches how the boxed Double in hashCode treats the same values.
        if (Double.compare(that.totalCost, totalCost) != 0) return false;
        return totalSeconds == that.totalSeconds;

    }

    @Override
    public int hashCode() {
        // Every total hashed here is also compared in equals, so equal summaries always get equal
        // hash codes. billableFilter and the parent's fields only affect equality.
        return java.util.Objects.hash(totalCost, totalHours, totalMins, totalSeconds);
    }
}
