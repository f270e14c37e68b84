/*
 * Stores MarketModel objects as rows of a SQLite table through Room, and answers the listing,
 * filtering, grouping and nearby-location queries that run against that table. The constructor
 * builds two statement adapters once: one writes all 23 columns with INSERT OR REPLACE, the other
 * deletes by branch_id. insertAll and delete run these adapters inside a transaction on the shared
 * RoomDatabase. Each read method acquires a pooled RoomSQLiteQuery, binds its arguments by
 * position, walks the returned Cursor and copies columns into new objects, then closes the cursor
 * and releases the statement in a finally block. The images list lives in one text column,
 * converted by a single CustomTypeConverters instance on the way in (fromList) and on the way out
 * (fromString). Most readers look columns up with getColumnIndexOrThrow, while getNearPlaceByQuery
 * uses a lenient converter that skips columns the caller's SQL did not select.
 */
package com.dorsaza.app.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.dorsaza.app.data.model.market.CityModel;
import com.dorsaza.app.data.model.market.MarketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state beyond the database, the two adapters and the converter, so every method
 * reaches the data only through __db; nothing here changes threads, so each call runs on the
 * caller's thread.
 */
public class MarketDao_Impl implements MarketDao {
  /**
   * The database every query and transaction runs against; the adapters built in the constructor
   * receive it too, so writes and reads share its connection and its transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Reused by each insertAll call; the adapter takes its SQL from createQuery and calls bind once
   * for every model in the list.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMarketModel;

  /**
   * Shared by the insert binder and every reader: fromList turns the images list into the text
   * stored in the images column, and fromString turns that text back, so a list survives a save
   * and reload only while the two stay inverse.
   */
  private final CustomTypeConverters __customTypeConverters = new CustomTypeConverters();

  /**
   * Reused by delete; its statement matches on branch_id alone, so no other field of the passed
   * model decides which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMarketModel;

  /**
   * Takes the database that owns the MarketModel table; the two anonymous adapters created here
   * hold all of the write SQL for this table.
   */
  public MarketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT list fixes the placeholder numbers used in bind below:
    // branch_id is 1, lat is 20, lon is 21, isLiked is 22 and images is 23. Adding or moving a
    // column means renumbering every bind call after it.
    this.__insertionAdapterOfMarketModel = new EntityInsertionAdapter<MarketModel>(__db) {
      // With OR REPLACE, inserting a model whose key collides with a stored row removes that row
      // and writes the new one, so inserting the same key twice overwrites rather than failing on
      // a constraint.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MarketModel`(`branch_id`,`branch_name`,`manager_name`,`description`,`merchant_percent`,`tell`,`address`,`reciver_discount_percent`,`customer_online_percent`,`club_discount_percent`,`state_id`,`city_id`,`city`,`state_name`,`main_guild`,`main_guild_id`,`sub_guild`,`sub_guild_id`,`last_update_date`,`lat`,`lon`,`isLiked`,`images`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per model. A null String field becomes SQL NULL rather than the text "null",
      // and every non-null String is bound as text, including the id, percent and date fields,
      // which the model holds as String.
      @Override
      public void bind(SupportSQLiteStatement stmt, MarketModel value) {
        if (value.branch_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.branch_id);
        }
        if (value.branch_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.branch_name);
        }
        if (value.manager_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.manager_name);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        // The percent fields are written exactly as held; no number parsing or range check happens
        // here, so whatever text the model carries is what gets stored.
        if (value.merchant_percent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.merchant_percent);
        }
        if (value.tell == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tell);
        }
        if (value.address == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.address);
        }
        if (value.reciver_discount_percent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.reciver_discount_percent);
        }
        if (value.customer_online_percent == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.customer_online_percent);
        }
        if (value.club_discount_percent == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.club_discount_percent);
        }
        if (value.state_id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.state_id);
        }
        if (value.city_id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.city_id);
        }
        if (value.city == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.city);
        }
        if (value.state_name == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.state_name);
        }
        if (value.main_guild == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.main_guild);
        }
        if (value.main_guild_id == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.main_guild_id);
        }
        if (value.sub_guild == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.sub_guild);
        }
        if (value.sub_guild_id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.sub_guild_id);
        }
        // last_update_date is stored as plain text, so any ordering or comparison on it in SQL
        // would be by string, not by time.
        if (value.last_update_date == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.last_update_date);
        }
        // getLat and getLon return a boxed Double, which is why the null check comes first:
        // passing a null into bindDouble would have to unbox it and would throw a
        // NullPointerException.
        if (value.getLat() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getLat());
        }
        if (value.getLon() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getLon());
        }
        // isLiked is a primitive boolean, so there is no null case; it is stored as integer 1 for
        // true and 0 for false, and the readers treat any non-zero value as true.
        final int _tmp;
        _tmp = value.isLiked() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        final String _tmp_1;
        // The images list is flattened to one string by the shared converter; if the converter
        // returns null, the column is stored as SQL NULL instead of an empty string.
        _tmp_1 = __customTypeConverters.fromList(value.images);
        if (_tmp_1 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_1);
        }
      }
    };
    // Builds the delete statement once; delete passes one model at a time to it through handle.
    this.__deletionAdapterOfMarketModel = new EntityDeletionOrUpdateAdapter<MarketModel>(__db) {
      @Override
      public String createQuery() {
        // A null branch_id binds NULL, and in SQL `branch_id = NULL` is never true, so deleting a
        // model without an id removes no row and raises no error.
        return "DELETE FROM `MarketModel` WHERE `branch_id` = ?";
      }

      // Binds only the single placeholder of the WHERE clause; the order of the other model fields
      // does not matter for deletion.
      @Override
      public void bind(SupportSQLiteStatement stmt, MarketModel value) {
        if (value.branch_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.branch_id);
        }
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any row's insert throws, endTransaction runs
   * without the success flag and every row written in this call is rolled back, so the table gets
   * all of the list or none of it. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(List<MarketModel> model) {
    // Opening the transaction here also turns the many single-row inserts into one commit instead
    // of one per row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMarketModel.insert(model);
      // Must sit after the insert and before endTransaction; without it endTransaction rolls back
      // even when no exception occurred.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed; on an exception it rolls back and the
      // exception then reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose branch_id equals the model's. handle returns the number of rows deleted,
   * and that count is dropped here, so deleting a model that has no stored row does nothing and
   * reports nothing.
   */
  @Override
  public void delete(MarketModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfMarketModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one stored row mapped to a model, or null when the table is empty.
   */
  @Override
  public MarketModel getFirstTop() {
    // LIMIT 1 has no ORDER BY, so SQLite returns whichever row its scan yields first; "first" is
    // not tied to any column value such as the update date.
    final String _sql = "SELECT * FROM marketmodel Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // No arguments are bound, so the query acquired with zero parameters runs as is.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a column, so a
      // schema mismatch fails at this read instead of leaving fields silently unset.
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      // Assigned once in each branch, so the value returned is either a fully filled model or
      // null, never a half-filled one.
      final MarketModel _result;
      if(_cursor.moveToFirst()) {
        _result = new MarketModel();
        _result.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _result.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _result.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _result.tell = _cursor.getString(_cursorIndexOfTell);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _result.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _result.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _result.state_id = _cursor.getString(_cursorIndexOfStateId);
        _result.city_id = _cursor.getString(_cursorIndexOfCityId);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        _result.state_name = _cursor.getString(_cursorIndexOfStateName);
        _result.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        _result.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _result.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _result.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _result.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        // isNull is tested before getDouble because getDouble on a NULL column gives 0.0, which
        // would turn a missing coordinate into one that looks real.
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _result.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _result.setLon(_tmp_1);
        final boolean _tmp_2;
        // Any non-zero integer reads as liked; a NULL column reads as 0 through getInt and so as
        // not liked.
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _result.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        // fromString rebuilds the list from the stored text; whether a NULL column comes back as
        // null or as an empty list is up to the converter.
        _result.images = __customTypeConverters.fromString(_tmp_3);
      } else {
        // Reached only when moveToFirst returns false, meaning the table has no rows.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor first, then statement, both in finally so an exception while mapping still frees
      // them. release hands the RoomSQLiteQuery back to Room's pool, so _statement must not be
      // used after this line.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every stored row as a new model; an empty table gives an empty list, never null.
   */
  @Override
  public List<MarketModel> getListAll() {
    final String _sql = "SELECT * FROM marketmodel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once before the loop, so each row is read by index instead
      // of by repeated name lookups.
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      // getCount sizes the list to the exact row count, so it never grows while being filled.
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // body never runs on an empty result.
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        _item = new MarketModel();
        _item.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _item.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _item.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _item.tell = _cursor.getString(_cursorIndexOfTell);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _item.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _item.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _item.state_id = _cursor.getString(_cursorIndexOfStateId);
        _item.city_id = _cursor.getString(_cursorIndexOfCityId);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.state_name = _cursor.getString(_cursorIndexOfStateName);
        _item.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        _item.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _item.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _item.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _item.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item.setLon(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        _item.images = __customTypeConverters.fromString(_tmp_3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as getFirstTop; an exception thrown inside the loop still closes the
      // cursor and releases the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists each distinct (state_name, state_id) pair found in the table, built into CityModel
   * objects from these two state columns.
   */
  @Override
  public List<CityModel> getCityList() {
    // DISTINCT applies to the pair, so one state_name stored with two different state_id values
    // yields two entries, and rows where both columns are NULL yield one entry holding two nulls.
    final String _sql = "SELECT distinct state_name,state_id FROM marketmodel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only two columns are selected, so only these two lookups are made; getColumnIndexOrThrow
      // still fails fast if either name changes in the table.
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final List<CityModel> _result = new ArrayList<CityModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityModel _item;
        final String _tmpState_name;
        _tmpState_name = _cursor.getString(_cursorIndexOfStateName);
        final String _tmpState_id;
        _tmpState_id = _cursor.getString(_cursorIndexOfStateId);
        // The constructor takes the id first and the name second, the reverse of the SELECT order;
        // swapping these arguments would compile and silently mix the two values.
        _item = new CityModel(_tmpState_id,_tmpState_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns full rows with DISTINCT taken over all 23 columns, so a row is dropped only when every
   * one of its columns, including isLiked and the images text, equals another row's.
   */
  @Override
  public List<MarketModel> getMainGroupAllList() {
    // Runs the same SQL text as getSubGroupAllList, and no guild column is filtered here.
    final String _sql = "SELECT distinct * FROM marketmodel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      // The list is sized from the count of rows left after DISTINCT, not from the size of the
      // table.
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        _item = new MarketModel();
        _item.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _item.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _item.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _item.tell = _cursor.getString(_cursorIndexOfTell);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _item.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _item.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _item.state_id = _cursor.getString(_cursorIndexOfStateId);
        _item.city_id = _cursor.getString(_cursorIndexOfCityId);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.state_name = _cursor.getString(_cursorIndexOfStateName);
        _item.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        _item.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _item.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _item.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _item.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item.setLon(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        _item.images = __customTypeConverters.fromString(_tmp_3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs exactly the same SQL as getMainGroupAllList and maps rows the same way, so both methods
   * return the same rows; no main or sub guild filter is applied.
   */
  @Override
  public List<MarketModel> getSubGroupAllList() {
    final String _sql = "SELECT distinct * FROM marketmodel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        _item = new MarketModel();
        _item.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _item.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _item.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _item.tell = _cursor.getString(_cursorIndexOfTell);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _item.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _item.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _item.state_id = _cursor.getString(_cursorIndexOfStateId);
        _item.city_id = _cursor.getString(_cursorIndexOfCityId);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.state_name = _cursor.getString(_cursorIndexOfStateName);
        _item.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        _item.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _item.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _item.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _item.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item.setLon(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        _item.images = __customTypeConverters.fromString(_tmp_3);
        _result.add(_item);
      }
      // Returns an empty list, never null, when the table has no rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages through rows that pass optional filters. A null state, mainGroup or subGroup turns that
   * filter off, and keyphrase is off when null or empty. The parameters arrive as offset then
   * limit, but the SQL places LIMIT first, so limit binds at position 10 and offset at 11.
   */
  @Override
  public List<MarketModel> getListByFilter(String state, String mainGroup, String subGroup,
      String keyphrase, Integer offset, Integer limit) {
    // Example: state "A", mainGroup null, subGroup null, keyphrase "%ab%", limit 20, offset 40
    // reduces to state_name='A' AND TRUE AND TRUE AND branch_name LIKE '%ab%', skips the first 40
    // matches and returns up to the next 20. keyphrase reaches LIKE unchanged, so a substring
    // search needs % in the argument itself.
    final String _sql = "SELECT * FROM marketmodel where (state_name=? or ? is null) and (main_guild=? or ? is null) and (sub_guild=? or ? is null) and (branch_name LIKE ? or ? is null or ?=='' ) LIMIT ? offset ?";
    // Eleven placeholders: two each for state, mainGroup and subGroup, three for keyphrase, then
    // limit and offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
    // Positions 1 and 2 both carry state, because (state_name=? or ? is null) needs the value once
    // for the comparison and again to test whether the filter is off.
    int _argIndex = 1;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    _argIndex = 2;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    // Positions 3 and 4 repeat the same pattern for mainGroup against main_guild.
    _argIndex = 3;
    if (mainGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainGroup);
    }
    _argIndex = 4;
    if (mainGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainGroup);
    }
    // Positions 5 and 6 do the same for subGroup against sub_guild; a null here lets rows with any
    // sub_guild through, including NULL.
    _argIndex = 5;
    if (subGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subGroup);
    }
    _argIndex = 6;
    if (subGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subGroup);
    }
    // keyphrase fills three slots: 7 is the LIKE pattern, 8 the null test and 9 the empty-string
    // test, so an empty string passes through ?=='' and matches every branch_name, even a NULL
    // one.
    _argIndex = 7;
    if (keyphrase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyphrase);
    }
    _argIndex = 8;
    if (keyphrase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyphrase);
    }
    _argIndex = 9;
    if (keyphrase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyphrase);
    }
    // limit is widened from Integer to long for bindLong; position 10 belongs to LIMIT ?.
    _argIndex = 10;
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, limit);
    }
    // offset takes position 11, the last placeholder, which follows LIMIT in the SQL text.
    _argIndex = 11;
    if (offset == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, offset);
    }
    // The query runs only after all eleven positions are bound; a placeholder left unbound would
    // count as NULL in SQLite.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      // No ORDER BY appears in the SQL, so which rows fall on which page follows SQLite's scan
      // order rather than any column value.
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        _item = new MarketModel();
        _item.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _item.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _item.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _item.tell = _cursor.getString(_cursorIndexOfTell);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _item.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _item.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _item.state_id = _cursor.getString(_cursorIndexOfStateId);
        _item.city_id = _cursor.getString(_cursorIndexOfCityId);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.state_name = _cursor.getString(_cursorIndexOfStateName);
        _item.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        // Row mapping matches getListAll field for field; a new column in the model must be added
        // to this reader and to the others separately.
        _item.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _item.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _item.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _item.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item.setLon(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        _item.images = __customTypeConverters.fromString(_tmp_3);
        _result.add(_item);
      }
      // An empty page, for example an offset past the last match, gives an empty list rather than
      // null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds up to topnumber rows whose lat and lon each lie within radius of the given point,
   * ordered by how close their latitude is.
   */
  @Override
  public List<MarketModel> getNearPlace(Double locationLat, Double locationLong, Double radius,
      Integer topnumber) {
    // The search area is a square box, not a circle: a row passes when |lat−locationLat| < radius
    // and |lon−locationLong| < radius, in the same units as the stored values. Example: point
    // (35.70, 51.40), radius 0.05; a row at (35.72, 51.44) passes with vcDistance 0.02, one at
    // (35.70, 51.46) fails because 0.06 ≥ 0.05. Rows with lat or lon equal to 0 or NULL are left
    // out.
    final String _sql = "SELECT abs(lat-?) as vcDistance ,* FROM marketmodel WHERE (abs(lat-?)<?) AND (abs(lon-?)<?) And (lat<>0 and lon<>0) ORDER BY vcDistance LIMIT ?";
    // Six placeholders: locationLat is used twice, for vcDistance and for the filter, and radius
    // twice, once per axis, so the binds run lat, lat, radius, long, radius, topnumber.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null locationLat makes abs(lat-NULL) NULL, so the comparison is never true and the query
    // returns no rows; a null locationLong or radius has the same effect.
    if (locationLat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, locationLat);
    }
    _argIndex = 2;
    if (locationLat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, locationLat);
    }
    _argIndex = 3;
    if (radius == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, radius);
    }
    _argIndex = 4;
    if (locationLong == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, locationLong);
    }
    _argIndex = 5;
    if (radius == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, radius);
    }
    _argIndex = 6;
    if (topnumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, topnumber);
    }
    // vcDistance holds only the latitude gap, so a row far away in longitude but on the same
    // latitude still sorts ahead of a closer one on a different latitude.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branch_id");
      final int _cursorIndexOfBranchName = _cursor.getColumnIndexOrThrow("branch_name");
      final int _cursorIndexOfManagerName = _cursor.getColumnIndexOrThrow("manager_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMerchantPercent = _cursor.getColumnIndexOrThrow("merchant_percent");
      final int _cursorIndexOfTell = _cursor.getColumnIndexOrThrow("tell");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfReciverDiscountPercent = _cursor.getColumnIndexOrThrow("reciver_discount_percent");
      final int _cursorIndexOfCustomerOnlinePercent = _cursor.getColumnIndexOrThrow("customer_online_percent");
      final int _cursorIndexOfClubDiscountPercent = _cursor.getColumnIndexOrThrow("club_discount_percent");
      final int _cursorIndexOfStateId = _cursor.getColumnIndexOrThrow("state_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("state_name");
      final int _cursorIndexOfMainGuild = _cursor.getColumnIndexOrThrow("main_guild");
      final int _cursorIndexOfMainGuildId = _cursor.getColumnIndexOrThrow("main_guild_id");
      final int _cursorIndexOfSubGuild = _cursor.getColumnIndexOrThrow("sub_guild");
      final int _cursorIndexOfSubGuildId = _cursor.getColumnIndexOrThrow("sub_guild_id");
      final int _cursorIndexOfLastUpdateDate = _cursor.getColumnIndexOrThrow("last_update_date");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("isLiked");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      // vcDistance arrives as an extra column but is never read, because every field is found by
      // column name rather than by position.
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        _item = new MarketModel();
        _item.branch_id = _cursor.getString(_cursorIndexOfBranchId);
        _item.branch_name = _cursor.getString(_cursorIndexOfBranchName);
        _item.manager_name = _cursor.getString(_cursorIndexOfManagerName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.merchant_percent = _cursor.getString(_cursorIndexOfMerchantPercent);
        _item.tell = _cursor.getString(_cursorIndexOfTell);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.reciver_discount_percent = _cursor.getString(_cursorIndexOfReciverDiscountPercent);
        _item.customer_online_percent = _cursor.getString(_cursorIndexOfCustomerOnlinePercent);
        _item.club_discount_percent = _cursor.getString(_cursorIndexOfClubDiscountPercent);
        _item.state_id = _cursor.getString(_cursorIndexOfStateId);
        _item.city_id = _cursor.getString(_cursorIndexOfCityId);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.state_name = _cursor.getString(_cursorIndexOfStateName);
        _item.main_guild = _cursor.getString(_cursorIndexOfMainGuild);
        _item.main_guild_id = _cursor.getString(_cursorIndexOfMainGuildId);
        _item.sub_guild = _cursor.getString(_cursorIndexOfSubGuild);
        _item.sub_guild_id = _cursor.getString(_cursorIndexOfSubGuildId);
        _item.last_update_date = _cursor.getString(_cursorIndexOfLastUpdateDate);
        final Double _tmp;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.setLat(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item.setLon(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiked) != 0;
        _item.setLiked(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfImages);
        _item.images = __customTypeConverters.fromString(_tmp_3);
        _result.add(_item);
      }
      // Returns an empty list when no row falls inside the box or the arguments are null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists each distinct main_guild value, limited to one state_name unless state is null. If any
   * matching row has a NULL main_guild, the list holds a null element.
   */
  @Override
  public List<String> getMainGroupList(String state) {
    final String _sql = "SELECT distinct main_guild FROM marketmodel where (state_name=? or ? is null)";
    // Two placeholders, both filled with state: one for the comparison and one for the IS NULL
    // test that switches the filter off.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    _argIndex = 2;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized to the number of distinct values, not to the number of rows in the
      // table.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is correct because the SELECT names exactly one column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists distinct sub_guild values, narrowed by state and by main guild when those are non-null.
   * Example: state "A" with mainGroup null returns the sub guilds of every main guild found under
   * state A; both null returns every sub guild in the table.
   */
  @Override
  public List<String> getSubGroupList(String state, String mainGroup) {
    final String _sql = "SELECT distinct sub_guild FROM marketmodel where (state_name=? or ? is null) and (main_guild=? or ? is null)";
    // Four placeholders, each filter value bound twice in the same way as in getMainGroupList.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    _argIndex = 2;
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, state);
    }
    _argIndex = 3;
    if (mainGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainGroup);
    }
    _argIndex = 4;
    if (mainGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainGroup);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Reads the single selected column; a NULL sub_guild becomes a null entry in the list.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a complete SQL string supplied by the caller, with no bound arguments. Rows go through
   * the lenient converter, so the query may select any subset of the table's columns, and extra
   * columns such as computed distances are ignored.
   */
  @Override
  public List<MarketModel> getNearPlaceByQuery(String _sql) {
    // Acquired with zero arguments, so any ? in the given SQL stays unbound and SQLite treats it
    // as NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Rows come back in whatever order the caller's SQL specifies; nothing here sorts or filters
      // them again.
      final List<MarketModel> _result = new ArrayList<MarketModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketModel _item;
        // Each row is mapped by the helper below, which resolves the column positions again for
        // every row.
        _item = __entityCursorConverter_comDorsazaAppDataModelMarketMarketModel(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds one model from the cursor's current row. getColumnIndex returns -1 for a column the
   * query did not select, and such fields keep whatever MarketModel's constructor set. Example:
   * for SELECT branch_id, lat FROM marketmodel only branch_id and lat are filled.
   */
  private MarketModel __entityCursorConverter_comDorsazaAppDataModelMarketMarketModel(
      Cursor cursor) {
    final int columnIndexOfBranchId = cursor.getColumnIndex("branch_id");
    final int columnIndexOfBranchName = cursor.getColumnIndex("branch_name");
    final int columnIndexOfManagerName = cursor.getColumnIndex("manager_name");
    final int columnIndexOfDescription = cursor.getColumnIndex("description");
    final int columnIndexOfMerchantPercent = cursor.getColumnIndex("merchant_percent");
    final int columnIndexOfTell = cursor.getColumnIndex("tell");
    final int columnIndexOfAddress = cursor.getColumnIndex("address");
    final int columnIndexOfReciverDiscountPercent = cursor.getColumnIndex("reciver_discount_percent");
    final int columnIndexOfCustomerOnlinePercent = cursor.getColumnIndex("customer_online_percent");
    final int columnIndexOfClubDiscountPercent = cursor.getColumnIndex("club_discount_percent");
    final int columnIndexOfStateId = cursor.getColumnIndex("state_id");
    final int columnIndexOfCityId = cursor.getColumnIndex("city_id");
    final int columnIndexOfCity = cursor.getColumnIndex("city");
    final int columnIndexOfStateName = cursor.getColumnIndex("state_name");
    final int columnIndexOfMainGuild = cursor.getColumnIndex("main_guild");
    final int columnIndexOfMainGuildId = cursor.getColumnIndex("main_guild_id");
    final int columnIndexOfSubGuild = cursor.getColumnIndex("sub_guild");
    final int columnIndexOfSubGuildId = cursor.getColumnIndex("sub_guild_id");
    final int columnIndexOfLastUpdateDate = cursor.getColumnIndex("last_update_date");
    final int columnIndexOfLat = cursor.getColumnIndex("lat");
    final int columnIndexOfLon = cursor.getColumnIndex("lon");
    final int columnIndexOfLiked = cursor.getColumnIndex("isLiked");
    final int columnIndexOfImages = cursor.getColumnIndex("images");
    // Created before any column is read, so a row with none of the known columns still yields a
    // model holding only default values.
    final MarketModel _entity = new MarketModel();
    // The -1 guard is what lets partial SELECTs work; reading column -1 from the cursor would fail
    // instead.
    if (columnIndexOfBranchId != -1) {
      _entity.branch_id = cursor.getString(columnIndexOfBranchId);
    }
    if (columnIndexOfBranchName != -1) {
      _entity.branch_name = cursor.getString(columnIndexOfBranchName);
    }
    if (columnIndexOfManagerName != -1) {
      _entity.manager_name = cursor.getString(columnIndexOfManagerName);
    }
    if (columnIndexOfDescription != -1) {
      _entity.description = cursor.getString(columnIndexOfDescription);
    }
    if (columnIndexOfMerchantPercent != -1) {
      _entity.merchant_percent = cursor.getString(columnIndexOfMerchantPercent);
    }
    if (columnIndexOfTell != -1) {
      _entity.tell = cursor.getString(columnIndexOfTell);
    }
    if (columnIndexOfAddress != -1) {
      _entity.address = cursor.getString(columnIndexOfAddress);
    }
    if (columnIndexOfReciverDiscountPercent != -1) {
      _entity.reciver_discount_percent = cursor.getString(columnIndexOfReciverDiscountPercent);
    }
    if (columnIndexOfCustomerOnlinePercent != -1) {
      _entity.customer_online_percent = cursor.getString(columnIndexOfCustomerOnlinePercent);
    }
    if (columnIndexOfClubDiscountPercent != -1) {
      _entity.club_discount_percent = cursor.getString(columnIndexOfClubDiscountPercent);
    }
    if (columnIndexOfStateId != -1) {
      _entity.state_id = cursor.getString(columnIndexOfStateId);
    }
    if (columnIndexOfCityId != -1) {
      _entity.city_id = cursor.getString(columnIndexOfCityId);
    }
    if (columnIndexOfCity != -1) {
      _entity.city = cursor.getString(columnIndexOfCity);
    }
    if (columnIndexOfStateName != -1) {
      _entity.state_name = cursor.getString(columnIndexOfStateName);
    }
    if (columnIndexOfMainGuild != -1) {
      _entity.main_guild = cursor.getString(columnIndexOfMainGuild);
    }
    if (columnIndexOfMainGuildId != -1) {
      _entity.main_guild_id = cursor.getString(columnIndexOfMainGuildId);
    }
    if (columnIndexOfSubGuild != -1) {
      _entity.sub_guild = cursor.getString(columnIndexOfSubGuild);
    }
    if (columnIndexOfSubGuildId != -1) {
      _entity.sub_guild_id = cursor.getString(columnIndexOfSubGuildId);
    }
    if (columnIndexOfLastUpdateDate != -1) {
      _entity.last_update_date = cursor.getString(columnIndexOfLastUpdateDate);
    }
    // lat is set only when selected; when it is selected and NULL it becomes null instead of 0.0,
    // as in the other readers.
    if (columnIndexOfLat != -1) {
      final Double _tmp;
      if (cursor.isNull(columnIndexOfLat)) {
        _tmp = null;
      } else {
        _tmp = Double.valueOf(cursor.getDouble(columnIndexOfLat));
      }
      _entity.setLat(_tmp);
    }
    if (columnIndexOfLon != -1) {
      final Double _tmp_1;
      if (cursor.isNull(columnIndexOfLon)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = Double.valueOf(cursor.getDouble(columnIndexOfLon));
      }
      _entity.setLon(_tmp_1);
    }
    // When isLiked is selected, both NULL and 0 read as false; when it is not selected, the model
    // keeps its default.
    if (columnIndexOfLiked != -1) {
      final boolean _tmp_2;
      _tmp_2 = cursor.getInt(columnIndexOfLiked) != 0;
      _entity.setLiked(_tmp_2);
    }
    // fromString is called only when the images column is present, so a query that leaves images
    // out never passes a value to the converter.
    if (columnIndexOfImages != -1) {
      final String _tmpImages;
      _tmpImages = cursor.getString(columnIndexOfImages);
      _entity.images = __customTypeConverters.fromString(_tmpImages);
    }
    // Returns a new model on every call and never null, even when none of the known columns were
    // selected.
    return _entity;
  }
}
