package com.zoho.zanalytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the analytics (tables and columns of DataContracts): device and user records,
 * and the sessions, events, screens, api calls, crashes and non-fatals waiting to be synced. Rows
 * of the last six keep their JSON in one column, with the device (d_id) and user (u_id) they
 * belong to.
 */
class DataWrapper {

    static final String DB_NAME = "zanalytics.db";
    private static final int DB_VERSION = 1;
    private static Helper helper;

    /** One stored row of the synced tables. */
    static class Row {
        final int id;
        final String info;
        final String uid;
        final String did;
        final String stackTrace;

        Row(int id, String info, String uid, String did, String stackTrace) {
            this.id = id;
            this.info = info;
            this.uid = uid;
            this.did = did;
            this.stackTrace = stackTrace;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DataContracts.DInfo.TABLE + " (" + DataContracts.DInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DataContracts.DInfo.UDID + " TEXT, " + DataContracts.DInfo.VER_CODE + " TEXT, " + DataContracts.DInfo.VER_NAME + " TEXT, "
                    + DataContracts.DInfo.LIB_VER + " TEXT, " + DataContracts.DInfo.OS_VER + " TEXT, "
                    + DataContracts.DInfo.SERVICE_PROVIDER + " TEXT, " + DataContracts.DInfo.JP_ID + " TEXT)");
            db.execSQL("CREATE TABLE " + DataContracts.UInfo.TABLE + " (" + DataContracts.UInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DataContracts.UInfo.JP_ID + " TEXT, " + DataContracts.UInfo.EMAIL_ID + " TEXT UNIQUE, "
                    + DataContracts.UInfo.IS_CURRENT + " INTEGER, " + DataContracts.UInfo.DCL_PFX + " TEXT, "
                    + DataContracts.UInfo.DCL_IS_PFX + " TEXT, " + DataContracts.UInfo.DCL_BD + " TEXT, "
                    + DataContracts.UInfo.ANONYMOUS + " TEXT, " + DataContracts.UInfo.DONT_TRACK + " TEXT, "
                    + DataContracts.UInfo.SEND_CRASH_ALONE + " TEXT)");
            createInfoTable(db, DataContracts.Session.TABLE, DataContracts.Session.SESSION_INFO, false);
            createInfoTable(db, DataContracts.Event.TABLE, DataContracts.Event.EVENT_INFO, false);
            createInfoTable(db, DataContracts.Screen.TABLE, DataContracts.Screen.SCREEN_INFO, false);
            createInfoTable(db, DataContracts.Api.TABLE, DataContracts.Api.API_INFO, false);
            createInfoTable(db, DataContracts.Crash.TABLE, DataContracts.Crash.CRASH_INFO, true);
            createInfoTable(db, DataContracts.NonFatal.TABLE, DataContracts.NonFatal.NONFATAL_INFO, true);
        }

        private static void createInfoTable(SQLiteDatabase db, String table, String infoColumn, boolean withTrace) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + infoColumn + " TEXT, "
                    + "d_id TEXT, u_id TEXT" + (withTrace ? ", stacktrace TEXT" : "") + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(Utils.getContext().getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Closes the store; the next call opens it again. */
    static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    // ─── device records ───

    static int addDInfo(DInfo info) {
        ContentValues values = new ContentValues();
        values.put(DataContracts.DInfo.UDID, info.getUdid());
        values.put(DataContracts.DInfo.VER_CODE, info.getAppVersionCode());
        values.put(DataContracts.DInfo.VER_NAME, info.getAppVersionName());
        values.put(DataContracts.DInfo.LIB_VER, info.getLibVersion());
        values.put(DataContracts.DInfo.OS_VER, info.getOsVersion());
        values.put(DataContracts.DInfo.SERVICE_PROVIDER, info.getServiceProvider());
        values.put(DataContracts.DInfo.JP_ID, info.getJpId());
        int id = (int) db().insert(DataContracts.DInfo.TABLE, null, values);
        info.setLocalStateId(id);
        return id;
    }

    /**
     * Stored device records, oldest first. Model, device type, OS and time zone are not stored;
     * they are this device's.
     */
    static ArrayList<DInfo> getDInfoList() {
        ArrayList<DInfo> list = new ArrayList<DInfo>();
        try (Cursor c = db().query(DataContracts.DInfo.TABLE, null, null, null, null, null, DataContracts.DInfo._ID)) {
            while (c.moveToNext()) {
                DInfo info = new DInfo();
                info.setLocalStateId(c.getInt(c.getColumnIndexOrThrow(DataContracts.DInfo._ID)));
                info.setUdid(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.UDID)));
                info.setAppVersionCode(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.VER_CODE)));
                info.setAppVersionName(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.VER_NAME)));
                info.setLibVersion(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.LIB_VER)));
                info.setOsVersion(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.OS_VER)));
                info.setServiceProvider(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.SERVICE_PROVIDER)));
                info.setJpId(c.getString(c.getColumnIndexOrThrow(DataContracts.DInfo.JP_ID)));
                info.setModel(Utils.getDeviceName());
                info.setDeviceType(Utils.isTablet() ? "tab" : "phone");
                info.setOs("android");
                info.setTimezone(Utils.getTimeZone());
                list.add(info);
            }
        }
        return list;
    }

    // ─── users ───

    /** Inserts or replaces the user with this email id; a current user makes the others not current. */
    static void saveUInfo(UInfo info) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (info.isCurrent()) {
                ContentValues notCurrent = new ContentValues();
                notCurrent.put(DataContracts.UInfo.IS_CURRENT, 0);
                db.update(DataContracts.UInfo.TABLE, notCurrent, null, null);
            }
            ContentValues values = new ContentValues();
            values.put(DataContracts.UInfo.EMAIL_ID, info.getEmailId());
            values.put(DataContracts.UInfo.IS_CURRENT, info.isCurrent() ? 1 : 0);
            values.put(DataContracts.UInfo.DCL_IS_PFX, info.getIsPfx());
            values.put(DataContracts.UInfo.DCL_PFX, info.getDclPfx());
            values.put(DataContracts.UInfo.DCL_BD, info.getDclBd());
            values.put(DataContracts.UInfo.ANONYMOUS, info.getAnonymous());
            values.put(DataContracts.UInfo.DONT_TRACK, info.getDontSend());
            values.put(DataContracts.UInfo.SEND_CRASH_ALONE, info.getSendCrash());
            int updated = db.update(DataContracts.UInfo.TABLE, values, DataContracts.UInfo.EMAIL_ID + " = ?", new String[]{info.getEmailId()});
            if (updated == 0) {
                db.insert(DataContracts.UInfo.TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static ArrayList<UInfo> getUInfoList() {
        ArrayList<UInfo> list = new ArrayList<UInfo>();
        try (Cursor c = db().query(DataContracts.UInfo.TABLE, null, null, null, null, null, DataContracts.UInfo._ID)) {
            while (c.moveToNext()) {
                list.add(readUInfo(c));
            }
        }
        return list;
    }

    private static UInfo readUInfo(Cursor c) {
        UInfo info = new UInfo();
        info.setLocalStateId(c.getInt(c.getColumnIndexOrThrow(DataContracts.UInfo._ID)));
        info.setJpId(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.JP_ID)));
        info.setEmailId(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.EMAIL_ID)));
        info.setCurrent(c.getInt(c.getColumnIndexOrThrow(DataContracts.UInfo.IS_CURRENT)) == 1);
        info.setIsPfx(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.DCL_IS_PFX)));
        info.setDclPfx(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.DCL_PFX)));
        info.setDclBd(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.DCL_BD)));
        info.setAnonymous(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.ANONYMOUS)));
        info.setDontSend(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.DONT_TRACK)));
        info.setSendCrash(c.getString(c.getColumnIndexOrThrow(DataContracts.UInfo.SEND_CRASH_ALONE)));
        return info;
    }

    private static UInfo findUInfo(String emailId) {
        try (Cursor c = db().query(DataContracts.UInfo.TABLE, null, DataContracts.UInfo.EMAIL_ID + " = ?", new String[]{emailId},
                null, null, null)) {
            return c.moveToFirst() ? readUInfo(c) : null;
        }
    }

    static void removeUInfo(String emailId) {
        db().delete(DataContracts.UInfo.TABLE, DataContracts.UInfo.EMAIL_ID + " = ?", new String[]{emailId});
    }

    /** "true" or "false"; throws when the user is not stored. */
    static String getAnonymity(String emailId) {
        return findUInfo(emailId).getAnonymous();
    }

    /** The stored user, or null. */
    static ZAnalyticsUser getUserByEmail(String emailId) {
        UInfo info = findUInfo(emailId);
        if (info == null) {
            return null;
        }
        ZAnalyticsUser user = new ZAnalyticsUser();
        user.setEmailId(info.getEmailId());
        user.setIsPfx(info.getIsPfx());
        user.setDclPfx(info.getDclPfx());
        user.setDclBd(info.getDclBd());
        user.setCrashReportingEnabled(Boolean.parseBoolean(info.getSendCrash()));
        user.setTrackingAnonymously(Boolean.parseBoolean(info.getAnonymous()));
        user.setUsageStatsEnabled(!Boolean.parseBoolean(info.getDontSend()));
        return user;
    }

    // ─── data waiting to be synced ───

    private static int insertInfo(String table, String infoColumn, String info, String uid, String stackTrace) {
        ContentValues values = new ContentValues();
        values.put(infoColumn, info);
        values.put("d_id", String.valueOf(BasicInfo.getDInfoId()));
        values.put("u_id", uid);
        if (stackTrace != null) {
            values.put("stacktrace", stackTrace);
        }
        return (int) db().insert(table, null, values);
    }

    static void addEventList(List<Event> events) {
        for (Event event : new ArrayList<Event>(events)) {
            insertInfo(DataContracts.Event.TABLE, DataContracts.Event.EVENT_INFO, event.toString(), event.getUid(), null);
        }
    }

    static void addScreenList(List<Screen> screens) {
        for (Screen screen : new ArrayList<Screen>(screens)) {
            insertInfo(DataContracts.Screen.TABLE, DataContracts.Screen.SCREEN_INFO, screen.toString(), screen.getUid(), null);
        }
    }

    static void addApiList(List<Api> apis) {
        for (Api api : new ArrayList<Api>(apis)) {
            insertInfo(DataContracts.Api.TABLE, DataContracts.Api.API_INFO, api.toString(), api.getUid(), null);
        }
    }

    static int addSession(Session session) {
        return insertInfo(DataContracts.Session.TABLE, DataContracts.Session.SESSION_INFO, session.toString(), UInfoProcessor.getUInfoId(), null);
    }

    static int addCrash(Crash crash) {
        return insertInfo(DataContracts.Crash.TABLE, DataContracts.Crash.CRASH_INFO, crash.toString(), crash.getUid(), crash.getStackTrace());
    }

    static int addNonFatal(Crash nonFatal) {
        return insertInfo(DataContracts.NonFatal.TABLE, DataContracts.NonFatal.NONFATAL_INFO, nonFatal.toString(), nonFatal.getUid(),
                nonFatal.getStackTrace());
    }

    /** The stored crash, or null. */
    static Crash getCrash(String id) {
        try (Cursor c = db().query(DataContracts.Crash.TABLE, null, DataContracts.Crash._ID + " = ?", new String[]{id}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Crash crash = Crash.fromJson(new JSONObject(c.getString(c.getColumnIndexOrThrow(DataContracts.Crash.CRASH_INFO))),
                    c.getString(c.getColumnIndexOrThrow(DataContracts.Crash.STACK_TRACE)));
            crash.setUid(c.getString(c.getColumnIndexOrThrow(DataContracts.Crash.U_ID)));
            return crash;
        } catch (Exception e) {
            return null;
        }
    }

    static void removeCrash(String id) {
        db().delete(DataContracts.Crash.TABLE, DataContracts.Crash._ID + " = ?", new String[]{id});
    }

    static void removeSession(int id) {
        db().delete(DataContracts.Session.TABLE, DataContracts.Session._ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Every stored row of one of the synced tables, oldest first. */
    static ArrayList<Row> getRows(String table, String infoColumn) {
        ArrayList<Row> rows = new ArrayList<Row>();
        try (Cursor c = db().query(table, null, null, null, null, null, "_id")) {
            int trace = c.getColumnIndex("stacktrace");
            while (c.moveToNext()) {
                rows.add(new Row(c.getInt(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow(infoColumn)),
                        c.getString(c.getColumnIndexOrThrow("u_id")), c.getString(c.getColumnIndexOrThrow("d_id")),
                        trace >= 0 ? c.getString(trace) : null));
            }
        }
        return rows;
    }

    static void removeRows(String table, List<Row> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Row row : rows) {
                db.delete(table, "_id = ?", new String[]{String.valueOf(row.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** How many rows wait in the table. */
    static long count(String table) {
        return android.database.DatabaseUtils.queryNumEntries(db(), table);
    }
}
