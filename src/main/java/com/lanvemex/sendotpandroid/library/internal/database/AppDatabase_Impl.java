/*
 * Concrete Room database for AppDatabase, with the single MobileDetails table at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the tables and drops them on
 * destructive migration. The delegate also forwards create and open events to registered callbacks
 * and compares the on-disk schema with the expected columns and index. createInvalidationTracker
 * watches MobileDetails, clearAllTables empties it, and getMobileDetailsDao lazily builds one
 * shared DAO.
 */
package com.lanvemex.sendotpandroid.library.internal.database;

import otp.sdk.core.impl.verification.storage.dao.MobileDetailsDao;
import otp.sdk.core.impl.verification.storage.dao.MobileDetailsDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized first read in getMobileDetailsDao sees a fully built DAO.
   */
  public volatile MobileDetailsDao _mobileDetailsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 goes to the delegate. The two hash strings passed after it are the identity hashes
    // RoomOpenHelper checks against the one stored in room_master_table to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Uid is an autoincrement key, number and createdDate may be null, and countryCode and
        // count must not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MobileDetails` (`Uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `countryCode` INTEGER NOT NULL, `count` INTEGER NOT NULL, `createdDate` INTEGER)");
        // The unique index rejects a second row with the same non-null number. SQLite still allows
        // several rows whose number is NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MobileDetails_number` ON `MobileDetails` (`number`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row holding the current identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89f5df192d3371a1f3fd1175eebe8f29')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Callbacks learn of the destructive migration only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `MobileDetails`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set up before callbacks run, so
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected layout mirrors createAllTables. Uid, countryCode and count are not-null,
        // Uid is at primary-key position 1, and the other columns are at 0.
        final HashMap<String, TableInfo.Column> _columnsMobileDetails = new HashMap<String, TableInfo.Column>(5);
        _columnsMobileDetails.put("Uid", new TableInfo.Column("Uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileDetails.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileDetails.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileDetails.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileDetails.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobileDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobileDetails = new HashSet<TableInfo.Index>(1);
        _indicesMobileDetails.add(new TableInfo.Index("index_MobileDetails_number", true, Arrays.asList("number")));
        final TableInfo _infoMobileDetails = new TableInfo("MobileDetails", _columnsMobileDetails, _foreignKeysMobileDetails, _indicesMobileDetails);
        final TableInfo _existingMobileDetails = TableInfo.read(_db, "MobileDetails");
        // Any mismatch, such as a missing index or a changed column type, returns an invalid
        // result that prints both the expected and the found layouts.
        if (! _infoMobileDetails.equals(_existingMobileDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "MobileDetails(com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails).\n"
                  + " Expected:\n" + _infoMobileDetails + "\n"
                  + " Found:\n" + _existingMobileDetails);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "89f5df192d3371a1f3fd1175eebe8f29", "1a173c08157f2f96f78e8aad2330333e");
    // The file name comes from the Room configuration, and the factory supplies the concrete
    // SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only MobileDetails is tracked for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MobileDetails");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread because the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MobileDetails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends to flush the write-ahead log and
      // reclaim space. VACUUM is skipped while an outer transaction is still open, since SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MobileDetailsDao getMobileDetailsDao() {
    // Double-checked locking, so only the first callers contend for the lock and every caller gets
    // the same DAO.
    if (_mobileDetailsDao != null) {
      return _mobileDetailsDao;
    } else {
      synchronized(this) {
        if(_mobileDetailsDao == null) {
          _mobileDetailsDao = new MobileDetailsDaoImpl(this);
        }
        return _mobileDetailsDao;
      }
    }
  }
}
