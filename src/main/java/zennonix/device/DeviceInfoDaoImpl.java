/*
 * Stores and reads AppInfo records as rows of the ZennonixDeviceInfo table through Room. The
 * constructor builds three reusable statements on the shared RoomDatabase: an insert and an update
 * that bind all 32 columns of an AppInfo, and a reset that rewrites flags and ids. Each read takes
 * a pooled query and runs it through CoroutinesRoom.execute. It turns the first cursor row into an
 * AppInfo by passing 20 string columns to the constructor and setting the rest, then closes the
 * cursor and returns the query to the pool. The write methods go through the same executor with
 * its write flag set and use the adapters built here.
 */
package zennonix.device;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import dbutil.ColumnIndexHelper;
import dbutil.QueryHelper;
import sqlite.SqlStatement;

/**
 * Room DAO over the ZennonixDeviceInfo table, one AppInfo per row keyed by rowId. Writes run inside
 * a transaction. Reads return at most one row, or null when nothing matches.
 */
public final class DeviceInfoDaoImpl implements RemoteApi {
  /**
   * Shared by every adapter, statement and execute call in this class, so each query and write
   * runs against this one database and its executors.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by pull. Room asks it for createQuery when it needs a compiled statement
   * and calls bind before each insert.
   */
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  /**
   * Backs refresh. Its query has no placeholders, so an acquired statement can run as is with no
   * binding step.
   */
  private final SharedSQLiteStatement __preparedStmtOfRefresh;

  /**
   * Used only by push, which hands it one record per call and ignores the count of rows it reports
   * as changed.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  /**
   * Only builds the adapters and the shared statement; no SQL runs here. Room compiles each query
   * string when the statement is first acquired, so an error in one shows up on first use rather
   * than at construction.
   */
  public DeviceInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // The 32 column names and the 32 placeholders line up by position with the bind indexes
        // below: uuid is 1, os is 31, rowId is 32. Adding or moving a column means changing this
        // list, the placeholder count and both bind methods together. nullif(?, 0) stores NULL
        // when the bound rowId is 0 and the value itself otherwise. OR ABORT makes a constraint
        // failure throw and stop this insert.
        return "INSERT OR ABORT INTO `ZennonixDeviceInfo` (`uuid`,`model`,`deviceType`,`appVersionName`,`appVersionCode`,`serviceProvider`,`timeZone`,`ram`,`rom`,`osVersion`,`screenWidth`,`screenHeight`,`zennonixAppVersionId`,`zennonixAppReleaseVersionId`,`zennonixPlatformId`,`zennonixFrameworkId`,`zennonixAaid`,`zennonixApid`,`zennonixMapId`,`zennonixRsaKey`,`isDirty`,`isAnonDirty`,`isValid`,`deviceTypeId`,`timeZoneId`,`modelId`,`deviceId`,`anonymousId`,`osVersionId`,`flagTime`,`os`,`rowId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SqlStatement statement, AppInfo value) {
        if (value.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUuid());
        }
        if (value.getModel() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModel());
        }
        if (value.getDeviceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDeviceType());
        }
        if (value.getAppVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAppVersionName());
        }
        if (value.getAppVersionCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAppVersionCode());
        }
        if (value.getServiceProvider() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getServiceProvider());
        }
        if (value.getTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getTimeZone());
        }
        // ram, rom and the two screen sizes go in through bindString like the other text fields,
        // so they are stored as the exact text the getters return, not as numbers.
        if (value.getRam() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRam());
        }
        if (value.getRom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRom());
        }
        if (value.getOsVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOsVersion());
        }
        if (value.getScreenWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getScreenWidth());
        }
        if (value.getScreenHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getScreenHeight());
        }
        if (value.getZennonixAppVersionId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getZennonixAppVersionId());
        }
        if (value.getZennonixAppReleaseVersionId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getZennonixAppReleaseVersionId());
        }
        if (value.getZennonixPlatformId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getZennonixPlatformId());
        }
        if (value.getZennonixFrameworkId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getZennonixFrameworkId());
        }
        if (value.getZennonixAaid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getZennonixAaid());
        }
        if (value.getZennonixApid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getZennonixApid());
        }
        if (value.getZennonixMapId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getZennonixMapId());
        }
        if (value.getZennonixRsaKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getZennonixRsaKey());
        }
        // SQLite has no boolean type, so the three flags are stored in columns 21 to 23 as 1 for
        // true and 0 for false. The readers below turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isDirty() ? 1 : 0;
        statement.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAnonDirty() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isValid() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        // Unlike the strings, these numeric columns have no NULL branch, so every row written
        // through this adapter gets a concrete number in deviceTypeId, timeZoneId and modelId, and
        // likewise in osVersionId and flagTime further down.
        statement.bindLong(24, value.getDeviceTypeId());
        statement.bindLong(25, value.getTimeZoneId());
        statement.bindLong(26, value.getModelId());
        // login filters on deviceId and logout requires it to be non-empty, so a record with a
        // null deviceId is stored as NULL and neither query will ever return that row.
        if (value.getDeviceId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getDeviceId());
        }
        if (value.getAnonymousId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getAnonymousId());
        }
        statement.bindLong(29, value.getOsVersionId());
        statement.bindLong(30, value.getFlagTime());
        if (value.getOs() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getOs());
        }
        // rowId is bound last, as the argument that nullif checks. A record whose rowId is 0 puts
        // NULL in the column instead of 0.
        statement.bindLong(32, value.getRowId());
      }
    };
    // Room's EntityDeletionOrUpdateAdapter runs this statement for each entity it is given and
    // returns the count of rows changed.
    this.__updateAdapterOfAppInfo = new androidx.room.EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets all 32 columns, rowId included, then matches on rowId as parameter 33. Because the
        // same value is both set and matched, the key never changes through this path. A record
        // whose rowId matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `ZennonixDeviceInfo` SET `uuid` = ?,`model` = ?,`deviceType` = ?,`appVersionName` = ?,`appVersionCode` = ?,`serviceProvider` = ?,`timeZone` = ?,`ram` = ?,`rom` = ?,`osVersion` = ?,`screenWidth` = ?,`screenHeight` = ?,`zennonixAppVersionId` = ?,`zennonixAppReleaseVersionId` = ?,`zennonixPlatformId` = ?,`zennonixFrameworkId` = ?,`zennonixAaid` = ?,`zennonixApid` = ?,`zennonixMapId` = ?,`zennonixRsaKey` = ?,`isDirty` = ?,`isAnonDirty` = ?,`isValid` = ?,`deviceTypeId` = ?,`timeZoneId` = ?,`modelId` = ?,`deviceId` = ?,`anonymousId` = ?,`osVersionId` = ?,`flagTime` = ?,`os` = ?,`rowId` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(SqlStatement statement, AppInfo value) {
        if (value.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUuid());
        }
        if (value.getModel() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModel());
        }
        if (value.getDeviceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDeviceType());
        }
        if (value.getAppVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAppVersionName());
        }
        if (value.getAppVersionCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAppVersionCode());
        }
        if (value.getServiceProvider() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getServiceProvider());
        }
        if (value.getTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getTimeZone());
        }
        if (value.getRam() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRam());
        }
        if (value.getRom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRom());
        }
        if (value.getOsVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOsVersion());
        }
        if (value.getScreenWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getScreenWidth());
        }
        if (value.getScreenHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getScreenHeight());
        }
        if (value.getZennonixAppVersionId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getZennonixAppVersionId());
        }
        if (value.getZennonixAppReleaseVersionId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getZennonixAppReleaseVersionId());
        }
        if (value.getZennonixPlatformId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getZennonixPlatformId());
        }
        if (value.getZennonixFrameworkId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getZennonixFrameworkId());
        }
        if (value.getZennonixAaid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getZennonixAaid());
        }
        if (value.getZennonixApid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getZennonixApid());
        }
        if (value.getZennonixMapId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getZennonixMapId());
        }
        if (value.getZennonixRsaKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getZennonixRsaKey());
        }
        // Same 1/0 encoding as the insert, so a row reads back the same whether it was last
        // written by pull or by push.
        final int _tmp;
        _tmp = value.isDirty() ? 1 : 0;
        statement.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAnonDirty() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isValid() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        statement.bindLong(24, value.getDeviceTypeId());
        statement.bindLong(25, value.getTimeZoneId());
        statement.bindLong(26, value.getModelId());
        if (value.getDeviceId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getDeviceId());
        }
        if (value.getAnonymousId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getAnonymousId());
        }
        statement.bindLong(29, value.getOsVersionId());
        statement.bindLong(30, value.getFlagTime());
        if (value.getOs() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getOs());
        }
        // Position 32 sets rowId to the record's own value with no nullif. A record holding rowId
        // 0 will therefore only match a stored row whose rowId is 0.
        statement.bindLong(32, value.getRowId());
        // WHERE `rowId` = ?
        statement.bindLong(33, value.getRowId());
      }
    };
    // Held for the life of this object and shared by every refresh call. Room reuses the compiled
    // statement as long as each acquire is paired with a release.
    this.__preparedStmtOfRefresh = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, one execution rewrites every row of the table it names. The three
        // flags become 0, the four numeric ids become -1, deviceId and anonymousId become empty
        // strings, and flagTime becomes 0.
        return "UPDATE APPTICSDEVICEINFO SET isAnonDirty = 0, isDirty = 0, isValid = 0, deviceTypeId = -1, timeZoneId = -1, modelId = -1, osVersionId = -1, deviceId = '', anonymousId = '', flagTime = 0";
      }
    };
  }

  @Override
  public Object fetchById(final int deviceId, final Continuation<? super AppInfo> $completion) {
    // acquire takes a query object from Room's shared pool, sized for one argument. It has to go
    // back through release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE rowId = ?", 1);
    int _argIndex = 1;
    // Binding happens on the calling thread before the work is handed to execute, so the query
    // object already carries its argument when the callable runs.
    _statement.bindLong(_argIndex, deviceId);
    // The signal is handed to execute so that cancelling the calling coroutine can be passed on
    // through it. The cursor query below is given null in its place.
    final CancellationSignal _cancellationSignal = QueryHelper.createCancellationSignal();
    // false means execute opens no transaction for this read. It suspends the caller and resumes
    // it with whatever call returns, including null.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppInfo>() {
      @Override
      public AppInfo call() throws Exception {
        final Cursor _cursor = QueryHelper.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per call, before the row is read. The
          // reads below therefore do not depend on the order in which SELECT * lists the columns.
          final int _cursorIndexOfUuid = ColumnIndexHelper.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfModel = ColumnIndexHelper.getColumnIndex(_cursor, "model");
          final int _cursorIndexOfDeviceType = ColumnIndexHelper.getColumnIndex(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = ColumnIndexHelper.getColumnIndex(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = ColumnIndexHelper.getColumnIndex(_cursor, "timeZone");
          final int _cursorIndexOfRam = ColumnIndexHelper.getColumnIndex(_cursor, "ram");
          final int _cursorIndexOfRom = ColumnIndexHelper.getColumnIndex(_cursor, "rom");
          final int _cursorIndexOfOsVersion = ColumnIndexHelper.getColumnIndex(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = ColumnIndexHelper.getColumnIndex(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = ColumnIndexHelper.getColumnIndex(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = ColumnIndexHelper.getColumnIndex(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = ColumnIndexHelper.getColumnIndex(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = ColumnIndexHelper.getColumnIndex(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = ColumnIndexHelper.getColumnIndex(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = ColumnIndexHelper.getColumnIndex(_cursor, "flagTime");
          final int _cursorIndexOfOs = ColumnIndexHelper.getColumnIndex(_cursor, "os");
          final int _cursorIndexOfRowId = ColumnIndexHelper.getColumnIndex(_cursor, "rowId");
          final AppInfo _result;
          // moveToFirst returns false on an empty result, and that is how a missing id becomes
          // null. Only the first row is read; any later rows would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            // Each string column is checked with isNull first so that SQL NULL comes back as Java
            // null. The same pattern repeats for all 20 constructor strings and for deviceId,
            // anonymousId and os.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // The constructor takes only the first 20 columns, uuid through zennonixRsaKey. Every
            // later column is applied through a setter after construction. A new column must go
            // into one of the two groups, or it silently keeps the object's default.
            _result = new AppInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            // Flags are read as ints and compared with 0. A stored 1 gives true and 0 gives false,
            // and any other nonzero value also gives true.
            final boolean _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty) != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty) != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            final boolean _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid) != 0;
            _result.setValid(_tmpIsValid);
            // Numeric ids are read without an isNull check. On Android's SQLite cursors getLong
            // returns 0 for a NULL column, so a NULL id and a 0 id look the same here.
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            final int _tmpRowId;
            // rowId is read with getInt and passed to setRowId as an int, so a stored id must fit
            // in 32 bits to come back unchanged.
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _result.setRowId(_tmpRowId);
          } else {
            // No row carries that id, so the continuation receives null and callers need to handle
            // it.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed first, then the pooled query is released. Both run whether call
          // returns or throws, so an error while reading a column does not leave either one held.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns only the most recently inserted row.
  @Override
  public Object fetchAll(final Continuation<? super AppInfo> $completion) {
    // ORDER BY rowId DESC LIMIT 1 picks the highest rowId; for example, with rows 3, 5 and 7
    // stored it returns row 7. With an empty table the cursor is empty and the result is null.
    // There are no arguments, so the query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1", 0);
    final CancellationSignal _cancellationSignal = QueryHelper.createCancellationSignal();
    // Runs outside a transaction like fetchById. Its row mapping repeats the one in fetchById, so
    // a column change has to be made in fetchById, fetchAll and login.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppInfo>() {
      @Override
      public AppInfo call() throws Exception {
        final Cursor _cursor = QueryHelper.query(__db, _statement, false, null);
        try {
          // The same 32 name lookups as in fetchById, made fresh on each call against this cursor.
          final int _cursorIndexOfUuid = ColumnIndexHelper.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfModel = ColumnIndexHelper.getColumnIndex(_cursor, "model");
          final int _cursorIndexOfDeviceType = ColumnIndexHelper.getColumnIndex(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = ColumnIndexHelper.getColumnIndex(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = ColumnIndexHelper.getColumnIndex(_cursor, "timeZone");
          final int _cursorIndexOfRam = ColumnIndexHelper.getColumnIndex(_cursor, "ram");
          final int _cursorIndexOfRom = ColumnIndexHelper.getColumnIndex(_cursor, "rom");
          final int _cursorIndexOfOsVersion = ColumnIndexHelper.getColumnIndex(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = ColumnIndexHelper.getColumnIndex(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = ColumnIndexHelper.getColumnIndex(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = ColumnIndexHelper.getColumnIndex(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = ColumnIndexHelper.getColumnIndex(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = ColumnIndexHelper.getColumnIndex(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = ColumnIndexHelper.getColumnIndex(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = ColumnIndexHelper.getColumnIndex(_cursor, "flagTime");
          final int _cursorIndexOfOs = ColumnIndexHelper.getColumnIndex(_cursor, "os");
          final int _cursorIndexOfRowId = ColumnIndexHelper.getColumnIndex(_cursor, "rowId");
          final AppInfo _result;
          // Only the first row matters; LIMIT 1 already leaves at most one.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // The argument order must match the AppInfo constructor's parameter order exactly. All
            // 20 arguments are strings, so a swap would still compile and would quietly put values
            // in the wrong fields.
            _result = new AppInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            final boolean _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty) != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty) != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            // isValid decides whether logout will consider this row. That query needs the stored
            // value to be exactly 1, while this read treats any nonzero value as true.
            final boolean _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid) != 0;
            _result.setValid(_tmpIsValid);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            // deviceId is the column login matches on. A stored empty string comes back here as an
            // empty string, not null, because only SQL NULL maps to null.
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            // flagTime is read as a full long, so unlike rowId it keeps 64-bit values.
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            // The rowId set here is the value push later binds in its WHERE clause. An object read
            // here and then passed to push updates this same row.
            _result.setRowId(_tmpRowId);
          } else {
            // Reached only on an empty table, since this query has no filter.
            _result = null;
          }
          return _result;
        } finally {
          // Released inside the callable because this is the last code that uses the query object.
          // Releasing it earlier would let the pool hand it to another query while this cursor
          // still depends on it.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Updates the stored row that matches the record's rowId.
  @Override
  public Object push(final AppInfo record, final Continuation<? super Unit> $completion) {
    // true tells execute that this block writes, so it runs on Room's transaction executor. The
    // explicit begin and end calls inside still open and close the actual transaction.
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction begins inside call, on the executor thread, because a SQLite transaction
        // belongs to the thread that opened it.
        __db.beginTransaction();
        try {
          // handle binds the record and runs the UPDATE. Its row count is dropped, so push
          // completes normally even when no row had that rowId.
          __updateAdapterOfAppInfo.handle(record);
          // Marking success before the finally block is what makes endTransaction commit. If
          // handle throws, this step is skipped and endTransaction rolls the change back.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin value for a suspend function that returns nothing.
          return Unit.INSTANCE;
        } finally {
          // Runs on both paths, so this thread is not left holding an open transaction after a
          // failed update.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the record and returns its new row id.
  @Override
  public Object pull(final AppInfo record, final Continuation<? super Long> $completion) {
    // Same write executor as push, so an insert and an update issued from separate coroutines are
    // not run inside the same transaction.
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the SQLite row id of the inserted row. The record passed in
          // keeps whatever rowId it had, so a caller that needs the new id must take it from this
          // return value.
          final long _result = __insertionAdapterOfAppInfo.insertAndReturnId(record);
          __db.setTransactionSuccessful();
          // The long is boxed into the Long that the continuation expects.
          return _result;
        } finally {
          // If the insert aborted, endTransaction runs without the success mark and the
          // transaction is rolled back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the uuid of the latest valid row that has a device id, or null.
  @Override
  public Object logout(final Continuation<? super String> $completion) {
    // deviceId != '' also leaves out rows whose deviceId is NULL, because a comparison with NULL
    // is never true in SQL. isValid = 1 needs exactly 1, the value the adapters write for true.
    // Among the rows that remain, the one with the highest rowId wins.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uuid FROM ZennonixDeviceInfo WHERE deviceId != '' AND isValid = 1 ORDER BY rowId DESC LIMIT 1", 0);
    final CancellationSignal _cancellationSignal = QueryHelper.createCancellationSignal();
    // A read, so no transaction. Only one column is selected, which is why the value is read below
    // at index 0 without a name lookup.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = QueryHelper.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // A matching row can still hold a NULL uuid, so a null result does not always mean
            // that no row matched, and callers cannot tell the two cases apart.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // No row passed the filter, for example because the table is empty or every row has
            // isValid 0.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query to the pool, in that order, whether call
          // returned or threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the latest row with the given device id, or null.
  @Override
  public Object login(final String trackId, final Continuation<? super AppInfo> $completion) {
    // Uses the same latest-first ordering as fetchAll, so when several rows share one deviceId,
    // the one with the highest rowId is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE deviceId = ? ORDER BY rowId DESC LIMIT 1", 1);
    int _argIndex = 1;
    // A null trackId is bound as NULL. Because deviceId = NULL is never true in SQL, that call
    // always completes with null rather than finding rows whose deviceId is NULL.
    if (trackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackId);
    }
    final CancellationSignal _cancellationSignal = QueryHelper.createCancellationSignal();
    // Runs without a transaction and repeats the row mapping of fetchById.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppInfo>() {
      @Override
      public AppInfo call() throws Exception {
        final Cursor _cursor = QueryHelper.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = ColumnIndexHelper.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfModel = ColumnIndexHelper.getColumnIndex(_cursor, "model");
          final int _cursorIndexOfDeviceType = ColumnIndexHelper.getColumnIndex(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = ColumnIndexHelper.getColumnIndex(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = ColumnIndexHelper.getColumnIndex(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = ColumnIndexHelper.getColumnIndex(_cursor, "timeZone");
          final int _cursorIndexOfRam = ColumnIndexHelper.getColumnIndex(_cursor, "ram");
          final int _cursorIndexOfRom = ColumnIndexHelper.getColumnIndex(_cursor, "rom");
          final int _cursorIndexOfOsVersion = ColumnIndexHelper.getColumnIndex(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = ColumnIndexHelper.getColumnIndex(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = ColumnIndexHelper.getColumnIndex(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = ColumnIndexHelper.getColumnIndex(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = ColumnIndexHelper.getColumnIndex(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = ColumnIndexHelper.getColumnIndex(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = ColumnIndexHelper.getColumnIndex(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = ColumnIndexHelper.getColumnIndex(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = ColumnIndexHelper.getColumnIndex(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = ColumnIndexHelper.getColumnIndex(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = ColumnIndexHelper.getColumnIndex(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = ColumnIndexHelper.getColumnIndex(_cursor, "flagTime");
          final int _cursorIndexOfOs = ColumnIndexHelper.getColumnIndex(_cursor, "os");
          final int _cursorIndexOfRowId = ColumnIndexHelper.getColumnIndex(_cursor, "rowId");
          final AppInfo _result;
          // moveToFirst is enough here, since LIMIT 1 leaves at most one row.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // The same positional constructor call as in the other two readers. Changing AppInfo's
            // constructor means editing all three calls in the same way.
            _result = new AppInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            final boolean _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty) != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty) != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            final boolean _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid) != 0;
            _result.setValid(_tmpIsValid);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            // A rowId read here can be passed on to fetchById, or carried by the object into push
            // to update this same row.
            _result.setRowId(_tmpRowId);
          } else {
            // No row has that deviceId, or trackId was null.
            _result = null;
          }
          return _result;
        } finally {
          // The same close-then-release order as the other readers, run on both the normal and the
          // exception path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Clears the flags and ids of every stored row.
  @Override
  public Object refresh(final Continuation<? super Unit> $completion) {
    // A write path like push and pull, so execute is told it writes and runs the block on the
    // transaction executor.
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and is released in the finally
        // block, so it is handed back even when the update throws.
        final SqlStatement _stmt = __preparedStmtOfRefresh.acquire();
        __db.beginTransaction();
        try {
          // The count of changed rows is discarded. A table with no rows changes 0 rows and still
          // counts as success.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing lets the next refresh reuse this compiled statement. Without it, Room would
          // compile a fresh statement on every later call.
          __preparedStmtOfRefresh.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the shared immutable empty list from Collections. It is raw-typed, so generic callers
   * get unchecked warnings, and any attempt to add to it throws UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }
}
