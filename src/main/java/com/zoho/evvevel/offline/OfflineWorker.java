package com.zoho.evvevel.offline;

/**
 * Loop that fetches the lowest-id entry, waits for a network, invokes the action, and deletes the
 * entry on success, until shutdown is set.
 */
public class OfflineWorker extends Thread {
    private volatile boolean shutdown=false;
    private boolean isDataAvailable = true;
    /**
     * Data and network waits use separate monitors, so notifying one wait does not wake the other.
     */
    private final Integer netLockj = 1;
    private final Integer dataLock = 2;
    private OfflineActionUtil.OfflineObject dataObj = null;
    private APIActionInterface action = null;
    public OfflineWorker(APIActionInterface impl) {
        super("OfflineWorker Thread");
        action = impl;
    }
    /**
     * The execution starts by updating the data from the OfflineDB. Then
     * the API call is made to perform the operation given in the OfflineObject.
     * 
     * If the operation fails, the object is NOT removed from the DataBase.
     */
    public void run() {
        while (!shutdown) {
            dataObj = null;
            // Blocks until a row exists, then until a network is available. If the network wait
            // happened, dataObj is cleared and the invoke below is skipped.
            updateNextData();
            checkDataConnection();
            // insert to server
            if (dataObj != null && action.invoke(dataObj.category, dataObj.action, dataObj.objKey, dataObj.props)) { //Data reached server
                OfflineActionUtil.removeOfflineEntry(dataObj.id);
            }
        }
    }
    
    /**
     * Sets the dataObj to the next data from the database.
     * If there is no data in the DB, the thread is put to wait state,
     * and waits until a call to it's triggerDataUpdate() is made.
     */
    private void updateNextData() {
        synchronized (dataLock) {
            // The table is queried again after each wake-up, so a wake-up with no new row just
            // waits again.
            while (!shutdown && (dataObj = OfflineActionUtil.fetchNextData()) == null) {
                try {
                    dataLock.wait();
                } catch (InterruptedException e) {
                    // OfflineWorker wait interrupted
                }
            }
        }
    }
    
    /**
     * Called from outside (OfflineActionUtil.performAction()) to let the
     * OfflineWorker thread know that there are data modifications
     * like insertion, deletion etc.
     */
    public void triggerDataUpdate() {
        synchronized (dataLock) {
            // Notifies only while dataObj is null, meaning the worker is between entries or
            // waiting for one.
            if (dataObj == null) {
                dataLock.notifyAll();
            }
        }
    }

    /**
     * Checks if the network is available. If not available,
     * it sets the current data Object to null, and waits 
     * IF a network is not available.
     */
    private void checkDataConnection() {
        synchronized (netLockj) {
            // The last result is kept in isDataAvailable, so networkStateChanged notifies only
            // while this loop is waiting.
            while (!shutdown && !(isDataAvailable = OfflineActionUtil.isDataNetworkAvailable())) {
                try {
                    netLockj.wait();
                } catch (InterruptedException e) {
                    // OfflineWorker wait interrupted
                }
                // The entry fetched before the wait is dropped, so the next pass reads the table
                // again after reconnecting.
                dataObj = null;
            }
        }
    }

    
    /**
     * This method is called from the OfflineActionUtil class when 
     * the network state changes. The waiting thread is notified only when a network becomes available.
     * @param connected
     */
    public synchronized void networkStateChanged(boolean connected) {
        synchronized (netLockj) {
            if (connected) {
                if (!isDataAvailable) {
                    netLockj.notifyAll();
                }
            }
        }
    }
    /**
     * Shutdowns the Worker Thread
     */
    public void shutdownThread() {
        // The run loop exits at its next condition check. Any wait in progress is woken so it
        // can observe the flag.
        shutdown = true;
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
        synchronized (netLockj) {
            netLockj.notifyAll();
        }
    }
}
