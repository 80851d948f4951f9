/*
 * Stores and reads daily verse records in the daily_verses table through a Room database. The
 * constructor builds one insertion adapter, and insert reuses it on Room's coroutine path inside a
 * transaction. get and getAll each acquire a pooled query and bind it once. Each then hands the
 * query to a LiveData that reruns it whenever daily_verses changes, turning cursor rows into
 * DailyVerse objects with NULL cells kept as null. The query goes back to the pool only when that
 * LiveData's callable is finalized.
 */
package com.draroria.devocionmatutina.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draroria.devocionmatutina.model.DailyVerse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyVerseDao_Impl implements DailyVerseDao {
  // The insertion adapter, the transactions and the invalidation tracker all share this database,
  // and every query and write goes through it.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<DailyVerse> __insertionAdapterOfDailyVerse;

  public DailyVerseDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfDailyVerse = new EntityInsertionAdapter<DailyVerse>(db) {
      @Override
      public String createQuery() {
        // The placeholder order must match bind below: the verse id goes into daily_verse_date,
        // followed by text, url, reference and usfms. With OR REPLACE, inserting a verse whose key
        // or unique value already exists removes the old row and stores the new one, so inserting
        // twice with the same key keeps the last.
        return "INSERT OR REPLACE INTO `daily_verses` (`daily_verse_date`,`daily_verse_text`,`daily_verse_url`,`daily_verse_reference`,`daily_verse_usfms`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyVerse value) {
        // Each nullable field is bound as SQL NULL when absent, because bindString rejects null.
        // Positions 1 to 5 follow the column list in createQuery.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }

        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }

        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }

        if (value.getReference() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReference());
        }

        if (value.getUsfms() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsfms());
        }
      }
    };
  }

  @Override
  public Object insert(final DailyVerse dailyVerse, final Continuation<? super Unit> continuation) {
    // The true flag runs the callable on Room's transaction executor. The caller suspends, and the
    // Unit result comes back through the continuation.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in finally commits only if setTransactionSuccessful ran. If the insert
        // throws, the write is rolled back and the exception reaches the coroutine.
        db.beginTransaction();
        try {
          __insertionAdapterOfDailyVerse.insert(dailyVerse);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<DailyVerse> get(final String date) {
    final String _sql = "SELECT * FROM daily_verses WHERE daily_verse_date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and SQL's = never matches NULL, so in that case the LiveData emits
    // null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The LiveData reruns the callable whenever daily_verses is invalidated while it is observed.
    // The true flag runs each rerun on the transaction executor, and call opens its own
    // transaction around the read.
    return db.getInvalidationTracker().createLiveData(new String[]{"daily_verses"}, true, new Callable<DailyVerse>() {
      @Override
      public DailyVerse call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Indices are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws instead of reading the wrong field.
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_date");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_text");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_url");
            final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_reference");
            final int _cursorIndexOfUsfms = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_usfms");
            final DailyVerse _result;
            // Only the first row is read. With no matching row the result is null, and observers
            // see that as no verse for that date.
            if(_cursor.moveToFirst()) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpText;
              if (_cursor.isNull(_cursorIndexOfText)) {
                _tmpText = null;
              } else {
                _tmpText = _cursor.getString(_cursorIndexOfText);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpReference;
              if (_cursor.isNull(_cursorIndexOfReference)) {
                _tmpReference = null;
              } else {
                _tmpReference = _cursor.getString(_cursorIndexOfReference);
              }
              final String _tmpUsfms;
              if (_cursor.isNull(_cursorIndexOfUsfms)) {
                _tmpUsfms = null;
              } else {
                _tmpUsfms = _cursor.getString(_cursorIndexOfUsfms);
              }
              _result = new DailyVerse(_tmpId,_tmpText,_tmpUrl,_tmpReference,_tmpUsfms);
            } else {
              _result = null;
            }
            // Marking success before returning lets endTransaction commit. The inner finally
            // closes the cursor before the transaction ends.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The pooled query stays bound for every rerun and goes back to the pool only when this
      // callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DailyVerse>> getAll() {
    // Rows come back sorted by descending daily_verse_date value. The query takes no arguments, so
    // it is acquired with a count of 0.
    final String _sql = "SELECT * FROM daily_verses ORDER by daily_verse_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"daily_verses"}, true, new Callable<List<DailyVerse>>() {
      @Override
      public List<DailyVerse> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_date");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_text");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_url");
            final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_reference");
            final int _cursorIndexOfUsfms = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_verse_usfms");
            // getCount sizes the list up front. An empty table yields an empty list, never null.
            final List<DailyVerse> _result = new ArrayList<DailyVerse>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DailyVerse _item;
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpText;
              if (_cursor.isNull(_cursorIndexOfText)) {
                _tmpText = null;
              } else {
                _tmpText = _cursor.getString(_cursorIndexOfText);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpReference;
              if (_cursor.isNull(_cursorIndexOfReference)) {
                _tmpReference = null;
              } else {
                _tmpReference = _cursor.getString(_cursorIndexOfReference);
              }
              final String _tmpUsfms;
              if (_cursor.isNull(_cursorIndexOfUsfms)) {
                _tmpUsfms = null;
              } else {
                _tmpUsfms = _cursor.getString(_cursorIndexOfUsfms);
              }
              _item = new DailyVerse(_tmpId,_tmpText,_tmpUrl,_tmpReference,_tmpUsfms);
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The list is empty because no type converters are needed: every column maps to a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
