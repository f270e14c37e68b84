/*
 * Implements the Room database for its single MarketModel table. createOpenHelper wraps a delegate
 * that creates, drops and validates that table at schema version 1 in a RoomOpenHelper, then
 * passes it to the configured SQLite open helper factory. The invalidation tracker watches
 * MarketModel so observers are told when its rows change. clearAllTables empties the table, and
 * marketDao lazily builds one DAO that is shared by every caller of this database.
 */
package com.dorsaza.app.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dorsaza.app.data.dao.MarketDao;
import com.dorsaza.app.data.dao.MarketDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("all")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked read in marketDao sees a fully constructed DAO that another
   * thread published.
   */
  private volatile MarketDao _marketDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version; the identity hash written into room_master_table below is
    // compared by RoomOpenHelper on open to detect a schema that no longer matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except lat and lon is NOT NULL, so entities must carry non-null strings;
        // branch_id alone is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MarketModel` (`branch_id` TEXT NOT NULL, `branch_name` TEXT NOT NULL, `manager_name` TEXT NOT NULL, `description` TEXT NOT NULL, `merchant_percent` TEXT NOT NULL, `tell` TEXT NOT NULL, `address` TEXT NOT NULL, `reciver_discount_percent` TEXT NOT NULL, `customer_online_percent` TEXT NOT NULL, `club_discount_percent` TEXT NOT NULL, `state_id` TEXT NOT NULL, `city_id` TEXT NOT NULL, `city` TEXT NOT NULL, `state_name` TEXT NOT NULL, `main_guild` TEXT NOT NULL, `main_guild_id` TEXT NOT NULL, `sub_guild` TEXT NOT NULL, `sub_guild_id` TEXT NOT NULL, `last_update_date` TEXT NOT NULL, `lat` REAL, `lon` REAL, `isLiked` INTEGER NOT NULL, `images` TEXT NOT NULL, PRIMARY KEY(`branch_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under the fixed id, so re-running creation
        // overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"300399c14fa8b5b1105f4805208a1e02\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only MarketModel; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `MarketModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were registered, hence the guard before
        // iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before the tracker is initialised and callbacks run, so both already see the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected schema and compares it with what TableInfo.read finds on disk; any
      // mismatch in type, nullability or key position aborts with both descriptions in the
      // message.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMarketModel = new HashMap<String, TableInfo.Column>(23);
        // The last argument is the column's position in the primary key: 1 for branch_id and 0 for
        // columns outside the key.
        _columnsMarketModel.put("branch_id", new TableInfo.Column("branch_id", "TEXT", true, 1));
        _columnsMarketModel.put("branch_name", new TableInfo.Column("branch_name", "TEXT", true, 0));
        _columnsMarketModel.put("manager_name", new TableInfo.Column("manager_name", "TEXT", true, 0));
        _columnsMarketModel.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsMarketModel.put("merchant_percent", new TableInfo.Column("merchant_percent", "TEXT", true, 0));
        _columnsMarketModel.put("tell", new TableInfo.Column("tell", "TEXT", true, 0));
        _columnsMarketModel.put("address", new TableInfo.Column("address", "TEXT", true, 0));
        _columnsMarketModel.put("reciver_discount_percent", new TableInfo.Column("reciver_discount_percent", "TEXT", true, 0));
        _columnsMarketModel.put("customer_online_percent", new TableInfo.Column("customer_online_percent", "TEXT", true, 0));
        _columnsMarketModel.put("club_discount_percent", new TableInfo.Column("club_discount_percent", "TEXT", true, 0));
        _columnsMarketModel.put("state_id", new TableInfo.Column("state_id", "TEXT", true, 0));
        _columnsMarketModel.put("city_id", new TableInfo.Column("city_id", "TEXT", true, 0));
        _columnsMarketModel.put("city", new TableInfo.Column("city", "TEXT", true, 0));
        _columnsMarketModel.put("state_name", new TableInfo.Column("state_name", "TEXT", true, 0));
        _columnsMarketModel.put("main_guild", new TableInfo.Column("main_guild", "TEXT", true, 0));
        _columnsMarketModel.put("main_guild_id", new TableInfo.Column("main_guild_id", "TEXT", true, 0));
        _columnsMarketModel.put("sub_guild", new TableInfo.Column("sub_guild", "TEXT", true, 0));
        _columnsMarketModel.put("sub_guild_id", new TableInfo.Column("sub_guild_id", "TEXT", true, 0));
        _columnsMarketModel.put("last_update_date", new TableInfo.Column("last_update_date", "TEXT", true, 0));
        // notNull is false here to match the REAL columns that were created without NOT NULL.
        _columnsMarketModel.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsMarketModel.put("lon", new TableInfo.Column("lon", "REAL", false, 0));
        _columnsMarketModel.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0));
        _columnsMarketModel.put("images", new TableInfo.Column("images", "TEXT", true, 0));
        // Both sets are empty because the table declares no foreign keys or indices; adding either
        // to the entity requires matching entries here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketModel = new TableInfo("MarketModel", _columnsMarketModel, _foreignKeysMarketModel, _indicesMarketModel);
        final TableInfo _existingMarketModel = TableInfo.read(_db, "MarketModel");
        if (! _infoMarketModel.equals(_existingMarketModel)) {
          throw new IllegalStateException("Migration didn't properly handle MarketModel(com.dorsaza.app.data.model.market.MarketModel).\n"
                  + " Expected:\n" + _infoMarketModel + "\n"
                  + " Found:\n" + _existingMarketModel);
        }
      }
    }, "300399c14fa8b5b1105f4805208a1e02", "d9c219e2d4642d8fe08ee2edc6e521bb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables named here can be observed; a new table would have to be listed too.
    return new InvalidationTracker(this, "MarketModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction so the table is emptied as a single unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MarketModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MarketDao marketDao() {
    // This fast path avoids locking once the DAO exists; the second null check under the lock
    // stops two threads from each creating a DAO.
    if (_marketDao != null) {
      return _marketDao;
    } else {
      synchronized(this) {
        if(_marketDao == null) {
          _marketDao = new MarketDao_Impl(this);
        }
        return _marketDao;
      }
    }
  }
}
