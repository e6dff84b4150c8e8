/*
 * One stored push-notification stat row, as written and read by PNStatsDaoImpl. Every field except
 * rowId and syncFailedCounter is fixed at construction. syncFailedCounter is not a constructor
 * argument, so it starts at 0 and is set afterwards. A rowId of 0 is bound as NULL on insert.
 */
package support.stats;

public final class PNStat {
    private final int deviceRowId;
    private final boolean isAnon;
    private final long notificationId;
    private int rowId;
    private final int status;
    private int syncFailedCounter;
    private final long timeStamp;

    public PNStat(int rowId, int deviceRowId, boolean isAnon, int status, long timeStamp, long notificationId) {
        this.rowId = rowId;
        this.deviceRowId = deviceRowId;
        this.isAnon = isAnon;
        this.status = status;
        this.timeStamp = timeStamp;
        this.notificationId = notificationId;
    }

    public final int getDeviceRowId() {
        return deviceRowId;
    }

    public final long getNotificationId() {
        return notificationId;
    }

    public final int getRowId() {
        return rowId;
    }

    public final int getStatus() {
        return status;
    }

    public final int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final boolean isAnon() {
        return isAnon;
    }


    /**
     * The only way to change the counter; fetchBatchAfter uses it to restore the stored value
     * after building the object.
     */
    public final void setSyncFailedCounter(int counter) {
        this.syncFailedCounter = counter;
    }

}
