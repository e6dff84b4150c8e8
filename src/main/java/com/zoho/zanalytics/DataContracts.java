/*
 * Names the database tables and columns for locally stored analytics data, one nested class per
 * table. Each class implements BaseColumns, so every table also gets the _ID and _COUNT column
 * names.
 */
package com.zoho.zanalytics;

import android.provider.BaseColumns;

class DataContracts {

    /**
     * Columns for cached update alert details, mirroring the fields of AppUpdateAlertData.
     */
    abstract static class AppUpdate implements BaseColumns {
        static final String TABLE = "appupdate";
        static final String UPDATE_ID = "updateid";
        static final String UPDATE_TITLE = "updatetitle";
        static final String VERSION = "version";
        static final String FEATURE = "feature";
        static final String OPTION = "option";
        static final String REMINDER = "reminder";
        static final String METADATA = "metadata";
        static final String STORE_URL = "store_url";
    }

    /**
     * The version columns use the same key strings as DInfo.getJson, so apprelease holds the
     * version code and appversion the version name.
     */
    abstract static class DInfo implements BaseColumns {
        static final String TABLE = "dinfo";
        static final String UDID = "udid";
        static final String VER_CODE = "apprelease";
        static final String VER_NAME = "appversion";
        static final String LIB_VER = "libversion";
        static final String OS_VER = "osversion";
        static final String SERVICE_PROVIDER = "serviceprovider";
        static final String JP_ID = "jp_id";

    }

    /**
     * User rows, with a jp_id column named the same as in the dinfo table.
     */
    abstract static class UInfo implements BaseColumns {
        static final String TABLE = "uinfo";
        static final String JP_ID = "jp_id";
        static final String EMAIL_ID = "emailid";
        static final String IS_CURRENT = "iscurrent";
        static final String DCL_PFX = "dclpfx";
        static final String DCL_IS_PFX = "dclispfx";
        static final String DCL_BD = "dclbd";
        static final String ANONYMOUS = "anonymous";
        static final String DONT_TRACK = "donttrack";
        static final String SEND_CRASH_ALONE = "should_send_crash";
    }

    /**
     * Session, event, screen and API records each store their payload in one info column,
     * alongside u_id and d_id columns.
     */
    abstract static class Session implements BaseColumns {
        static final String TABLE = "session";
        static final String SESSION_INFO = "sessioninfo";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
    }

    abstract static class Event implements BaseColumns {
        static final String TABLE = "event";
        static final String EVENT_INFO = "eventinfo";
        static final String U_ID = "u_id";
        static final String D_ID = "d_id";
    }

    abstract static class Screen implements BaseColumns {
        static final String TABLE = "screen";
        static final String SCREEN_INFO = "screeninfo";
        static final String U_ID = "u_id";
        static final String D_ID = "d_id";
    }

    abstract static class Api implements BaseColumns {
        static final String TABLE = "api";
        static final String API_INFO = "apiinfo";
        static final String U_ID = "u_id";
        static final String D_ID = "d_id";
    }

    /**
     * Crash rows add a separate stacktrace column next to the info column.
     */
    abstract static class Crash implements BaseColumns {
        static final String TABLE = "crash";
        static final String CRASH_INFO = "crash_info";
        static final String D_ID = "d_id";
        static final String STACK_TRACE = "stacktrace";
        static final String U_ID = "u_id";
    }

    /**
     * Uses the same crash_info and stacktrace column names as Crash, but in its own nonfatal
     * table.
     */
    abstract static class NonFatal implements BaseColumns {
        static final String TABLE = "nonfatal";
        static final String NONFATAL_INFO = "crash_info";
        static final String D_ID = "d_id";
        static final String STACK_TRACE = "stacktrace";
        static final String U_ID = "u_id";
    }
}
