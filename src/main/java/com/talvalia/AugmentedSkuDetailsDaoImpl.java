/*
 * Stores and reads AugmentedSkuDetails rows in a Room database. Writes go through an
 * insert-or-replace adapter whose thirteen placeholders are bound in column order, and reads map
 * each column by name back into the entity's constructor. findByKey and upsertAndFind pass this
 * DAO to AugmentedSkuDetailsDaoHelper inside one transaction, so the helper's calls commit or roll
 * back together. observeSubscriptions returns LiveData that reruns its query whenever the table
 * changes.
 */
package com.talvalia;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AugmentedSkuDetailsDaoImpl implements AugmentedSkuDetailsDao {
  /**
   * Shared by every query, statement and transaction in this DAO.
   */
  public final RoomDatabase database;

  /**
   * Turns one entity into an INSERT OR REPLACE, so an insert that conflicts with an existing row
   * on a unique key replaces that row instead of failing.
   */
  public final EntityInsertionAdapter<AugmentedSkuDetails> insertionAdapter;

  public final SharedSQLiteStatement updateStatement;

  public AugmentedSkuDetailsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AugmentedSkuDetails>(database) {
      @Override
      public String createQuery() {
        // Placeholder n in VALUES stands for the n-th column listed, and bind below uses the same
        // numbers, so the two lists must change together.
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`sku`,`canPurchase`,`type`,`price`,`amountMicros`,`currencyCode`,`originalPrice`,`originalAmountMicros`,`title`,`description`,`originalJson`,`subPeriod`,`freePeriod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        // Nullable strings are bound as NULL explicitly, because bindString does not take null.
        if (value.sku == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sku);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read paths turn any non-zero value back into true.
        _tmp = value.canPurchase ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.price == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.price);
        }
        // The two micros amounts are bound as longs with no null branch, so these columns never
        // receive NULL from this adapter.
        stmt.bindLong(5, value.amountMicros);
        if (value.currencyCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currencyCode);
        }
        if (value.originalPrice == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.originalPrice);
        }
        stmt.bindLong(8, value.originalAmountMicros);
        if (value.title == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.description);
        }
        if (value.originalJson == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.originalJson);
        }
        if (value.subPeriod == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.subPeriod);
        }
        if (value.freePeriod == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.freePeriod);
        }
      }
    };
    // Statement that sets canPurchase for the row with a given sku; the first placeholder is the
    // new value, the second the sku.
    this.updateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE AugmentedSkuDetails set canPurchase = ? WHERE sku = ?";
        return _query;
      }
    };
  }

  public void insert(AugmentedSkuDetails augmentedSkuDetails) {
    // Room rejects this blocking call when it is made on a thread that is inside a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(augmentedSkuDetails);
      // If insert throws, this line is skipped and endTransaction rolls the insert back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public AugmentedSkuDetails findBySku(String sku) {
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?";
    // Takes a pooled query with one argument slot; it is returned to the pool in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sku binds NULL, and since sku = NULL is never true in SQL, the method then returns
    // null.
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter, but a missing
      // column throws.
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMicros");
      final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyCode");
      final int _cursorIndexOfOriginalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPrice");
      final int _cursorIndexOfOriginalAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAmountMicros");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfSubPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "subPeriod");
      final int _cursorIndexOfFreePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "freePeriod");
      final AugmentedSkuDetails _result;
      // Only the first matching row is read; with no row the result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final boolean _tmpCanPurchase;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
        _tmpCanPurchase = _tmp != 0;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final long _tmpAmountMicros;
        _tmpAmountMicros = _cursor.getLong(_cursorIndexOfAmountMicros);
        final String _tmpCurrencyCode;
        _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
        final String _tmpOriginalPrice;
        _tmpOriginalPrice = _cursor.getString(_cursorIndexOfOriginalPrice);
        final long _tmpOriginalAmountMicros;
        _tmpOriginalAmountMicros = _cursor.getLong(_cursorIndexOfOriginalAmountMicros);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        final String _tmpSubPeriod;
        _tmpSubPeriod = _cursor.getString(_cursorIndexOfSubPeriod);
        final String _tmpFreePeriod;
        _tmpFreePeriod = _cursor.getString(_cursorIndexOfFreePeriod);
        // Arguments follow the entity constructor's order, not the column order: title and
        // description come before amountMicros, and originalJson is last.
        _result = new AugmentedSkuDetails(_tmpSku,_tmpCanPurchase,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpAmountMicros,_tmpCurrencyCode,_tmpSubPeriod,_tmpFreePeriod,_tmpOriginalPrice,_tmpOriginalAmountMicros,_tmpOriginalJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  public AugmentedSkuDetails findByKey(SkuInfo key) {
    // The helper's calls run in one transaction, so they commit together, and if the helper throws
    // nothing is committed.
    database.beginTransaction();
    try {
      AugmentedSkuDetails result = AugmentedSkuDetailsDaoHelper.findByKey(AugmentedSkuDetailsDaoImpl.this, key);
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same transaction pattern as findByKey: the helper's calls and the returned row commit together
   * or not at all.
   */
  public AugmentedSkuDetails upsertAndFind(String sku, boolean canPurchase) {
    database.beginTransaction();
    try {
      AugmentedSkuDetails result = AugmentedSkuDetailsDaoHelper.upsertAndFind(AugmentedSkuDetailsDaoImpl.this, sku, canPurchase);
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  public LiveData<List<AugmentedSkuDetails>> observeSubscriptions() {
    // Only rows whose type column is exactly 'subs' are returned.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE type ='subs'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker reruns call whenever the AugmentedSkuDetails table is invalidated
    // and posts the new list; false means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public void finalize() {
        // The same statement serves every rerun, so it is released only when the callable itself
        // is finalized.
        _statement.release();
      }

      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMicros");
          final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyCode");
          final int _cursorIndexOfOriginalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPrice");
          final int _cursorIndexOfOriginalAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAmountMicros");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          final int _cursorIndexOfSubPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "subPeriod");
          final int _cursorIndexOfFreePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "freePeriod");
          // Capacity comes from the row count; no matching rows gives an empty list, never null.
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final boolean _tmpCanPurchase;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
            _tmpCanPurchase = _tmp != 0;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final long _tmpAmountMicros;
            _tmpAmountMicros = _cursor.getLong(_cursorIndexOfAmountMicros);
            final String _tmpCurrencyCode;
            _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
            final String _tmpOriginalPrice;
            _tmpOriginalPrice = _cursor.getString(_cursorIndexOfOriginalPrice);
            final long _tmpOriginalAmountMicros;
            _tmpOriginalAmountMicros = _cursor.getLong(_cursorIndexOfOriginalAmountMicros);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson;
            _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            final String _tmpSubPeriod;
            _tmpSubPeriod = _cursor.getString(_cursorIndexOfSubPeriod);
            final String _tmpFreePeriod;
            _tmpFreePeriod = _cursor.getString(_cursorIndexOfFreePeriod);
            _item = new AugmentedSkuDetails(_tmpSku,_tmpCanPurchase,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpAmountMicros,_tmpCurrencyCode,_tmpSubPeriod,_tmpFreePeriod,_tmpOriginalPrice,_tmpOriginalAmountMicros,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
