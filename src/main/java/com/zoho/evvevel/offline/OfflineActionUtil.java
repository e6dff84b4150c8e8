package com.zoho.evvevel.offline;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zoho.vtouch.offline.persistence.DBUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for queued offline actions. Entries are stored in the offlinedata table and replayed
 * by an OfflineWorker thread.
 */
public class OfflineActionUtil {
    private static OfflineWorker worker = null;
    private static Application appContext = null;

    /**
     * One row of offlinedata. id is the row id used to delete the row after a successful invoke.
     */
    static class OfflineObject {
        int id = -1;
        String action = null;
        String objKey = null;
        String category = null;
        JSONObject props = null;
        public OfflineObject(int id, String category, String action, String objKey, JSONObject props) {
            this.id = id;
            this.action = action;
            this.objKey = objKey;
            this.category = category;
            this.props = props;
        }
    }

    private OfflineActionUtil() {
    }

    /**
     * Initialize the app's context and call this method from your Application class.
     * 
     * @param appContext
     * @param operationImpl
     */
    public static void initialize(Application appContext, APIActionInterface operationImpl) {
        // The previous worker is asked to stop before a new one replaces it.
        if(worker!=null){
            worker.shutdownThread();
        }
        worker = new OfflineWorker(operationImpl);
        OfflineActionUtil.appContext = appContext;
        // The DB is set up before worker.start(), because the worker's first step reads the table.
        initDB(appContext, "offlineDB", 1);
        worker.start();
    }

    private static void initDB(Context appc, String dbName, int version) {
        DBUtil.initialize(appc, dbName, version);
    }

    /**
     * Sets the APIActionInterface implementation, which
     * invokes the User code whenever a Data is ready for insertion to
     * the Backend.
     * 
     * @param operationImpl
     */
    public static void setAPIActionImpl(APIActionInterface operationImpl) {
        if(worker!=null){
            worker.shutdownThread();
        }
        // Unlike initialize, this sets up neither appContext nor the DB. It relies on initialize
        // having done both.
        worker = new OfflineWorker(operationImpl);
        worker.start();
    }

    /**
     * Use this method to insert configuration data to the APIs data 
     * into the Offline DB for Sync When network becomes available
     * 
     * @param cat defines the category of the entries eg. "photo", "document"
     * @param action specifies the type of action to be performed with the server, eg. "GET", "POST"
     * @param objKey is used to identify the specific OfflineObject entry
     * @param props holds the data for insertion into the server.
     */
    public static void performAction(String cat, String action, String objKey, JSONObject props) {
        // The row is stored before the worker is woken, so the wake-up finds it. A null props
        // throws before anything is stored.
        DBUtil.insertEntry(cat, action, objKey, props.toString());
        // With no worker yet, the entry is still stored and is picked up once a worker starts.
        if(worker!=null){
            worker.triggerDataUpdate();
        }
    }

    /**
     * For the SYNC Mechanism
     * OfflineWorker method only (Users should not call this method)!
     * 
     * Remove the offline entry from the OfflineDB after
     * performing the API call successfully.
     * 
     * @param id
     */
    public static void removeOfflineEntry(long id) {
        DBUtil.deleteEntry(id);
    }

    /**
     * For the SYNC Mechanism
     * OfflineWorker method only (Users should not call this method)!
     * 
     * This returns the first entry of the OfflineObject data. If 
     * no entry is found null is returned instead.
     * 
     * @return OfflineObject 
     */
    public static OfflineObject fetchNextData() {
        // Lowest id first. Returns null when the table is empty.
        Cursor c = DBUtil.executeQuery("SELECT * FROM offlinedata ORDER BY id ASC LIMIT 1");
        OfflineObject obj = null;
        if (c.moveToFirst()) {
            JSONObject props;
            try {
                props = new JSONObject(c.getString(c.getColumnIndex("props")));
                obj = new OfflineObject(c.getInt(c.getColumnIndex("id")), c.getString(c
                        .getColumnIndex("category")), c.getString(c.getColumnIndex("action")), c
                        .getString(c.getColumnIndex("objKey")), props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return obj;
    }

    /**
     * For the SYNC Mechanism
     * BroadCastReceiver method only (Users should not call this method)!
     * 
     * Called from the BroadcastReceiver whenever the network state
     * changes. (On & Off of network)
     * 
     * @param isConnected
     */
    public static void dataConnectionChanged(boolean isConnected) {
        if(worker!=null){
            worker.networkStateChanged(isConnected);
        }
    }
    /**
     * Public method to know if a wifi or data connection is available or not.
     * @return true if network available, else false.
     */
    public static boolean isDataNetworkAvailable() {
        // Any network that is connected or connecting counts, not only wifi. appContext is set
        // only by initialize.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    
    /**
     * Method to know if an operation should be postponed based on another operation.
     * 
     * For The data need to be fetched from server when the same type of operation
     * exists in OFFLINE DB, the fetch has to be done with Zero tolerance to stale data
     * In this case, the reference data would be stale, till the operation is performed in backend successfully.
     * So, we need to postpone the actual fetching and display what is in the offline DB.
     * 
     * @param cat
     * @return true if entries of the category are pending in the offline DB
     */
    public static boolean needToWait(String cat){
    	// category is matched with LIKE, so % and _ in cat act as wildcards. Only quotes are
    	// escaped. The query returns a single count row.
    	Cursor c = DBUtil.executeQuery("SELECT COUNT (*) FROM offlinedata WHERE category like '"+escapeSql(cat)+"' ORDER BY id ASC LIMIT 1");
    	boolean needToWait = false;
    	int offlineEntries = 0;
    	if (c != null && c.moveToFirst()) {
   		  offlineEntries = c.getInt(0);
		  c.close();
    	}
    	// True while at least one entry of the category is still stored.
    	if (offlineEntries>0){
    		needToWait = true;
    	}else {
    		needToWait = false;
    	}
    	return needToWait;
    }
   
    /**
     * To delete the offlineDB entries of particular category....
     * 
     * @param cat
     */
    public static void deleteEntries(String cat){
    	// Uses the same LIKE matching as needToWait.
    	Cursor c = DBUtil.executeQuery("DELETE FROM offlinedata WHERE category like '"+escapeSql(cat)+"'");
    	if (c != null) {
    		c.moveToFirst();
    		c.close();
    	}
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escapeSql(String value) {
    	// For example, it's becomes it''s. A null value becomes the text null through
    	// String.valueOf.
    	return String.valueOf(value).replace("'", "''");
    }
}
