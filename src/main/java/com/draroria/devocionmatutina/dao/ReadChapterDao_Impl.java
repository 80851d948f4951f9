/*
 * Records which chapters have been read, in the read_chapter table, and answers queries by chapter
 * and by creation-time range through Room. insert runs on the coroutine path and replaces a
 * clashing row. deleteByChapter is a blocking call on a shared compiled statement. Both getters
 * return a LiveData that reruns its pooled query whenever read_chapter changes, and both read
 * without opening a transaction.
 */
package com.draroria.devocionmatutina.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draroria.devocionmatutina.model.ReadChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadChapterDao_Impl implements ReadChapterDao {
  private final RoomDatabase db;

  // The insertion adapter is built once in the constructor and reused by every insert.
  private final EntityInsertionAdapter<ReadChapter> __insertionAdapterOfReadChapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChapter;

  public ReadChapterDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfReadChapter = new EntityInsertionAdapter<ReadChapter>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting a row whose key or unique value already exists drops the old
        // row, so writing again with the same key updates the row instead of failing.
        return "INSERT OR REPLACE INTO `read_chapter` (`read_chapter_id`,`read_chapter_chapter_id`,`read_chapter_created_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadChapter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }

        if (value.getChapterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChapterId());
        }

        // createdAt is a primitive long and is always bound; it is the value getStartEnd filters
        // on.
        stmt.bindLong(3, value.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteByChapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // This matches by chapter id, not by row id, so every read row for that chapter is removed
        // at once.
        final String _query = "DELETE FROM read_chapter WHERE read_chapter_chapter_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ReadChapter readChapter,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfReadChapter.insert(readChapter);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteByChapter(final String chapterId) {
    // This call is blocking and runs on the caller's thread, after checking that it is not inside
    // a suspending transaction.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChapter.acquire();
    int _argIndex = 1;
    // A null chapterId binds NULL, which = never matches, so nothing is deleted.
    if (chapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chapterId);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement is released in finally so it goes back to the shared slot even if the delete
      // throws.
      __preparedStmtOfDeleteByChapter.release(_stmt);
    }
  }

  @Override
  public LiveData<ReadChapter> getByChapter(final String chapterId) {
    final String _sql = "SELECT * FROM read_chapter WHERE read_chapter_chapter_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterId);
    }
    // With false, reruns use the ordinary query executor, and call opens no transaction around its
    // single read.
    return db.getInvalidationTracker().createLiveData(new String[]{"read_chapter"}, false, new Callable<ReadChapter>() {
      @Override
      public ReadChapter call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_chapter_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_created_at");
          final ReadChapter _result;
          // With no ORDER BY, if several rows share the chapter id, SQLite decides which comes
          // first. With no matching row, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpChapterId;
            if (_cursor.isNull(_cursorIndexOfChapterId)) {
              _tmpChapterId = null;
            } else {
              _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
            }
            final long _tmpCreatedAt;
            // created_at is read as a primitive long, unlike the nullable id.
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new ReadChapter(_tmpId,_tmpChapterId,_tmpCreatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ReadChapter>> getStartEnd(final long timestampFrom,
      final long timestampTo) {
    // BETWEEN includes both bounds. With from 100 and to 200, rows at 100 through 200 match. If
    // from is above to, the list is empty.
    final String _sql = "SELECT * FROM read_chapter WHERE read_chapter_created_at BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestampFrom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestampTo);
    // The callable reruns on any change to read_chapter, including rows outside the range. Rows
    // come back in no guaranteed order, since the query has no ORDER BY.
    return db.getInvalidationTracker().createLiveData(new String[]{"read_chapter"}, false, new Callable<List<ReadChapter>>() {
      @Override
      public List<ReadChapter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_chapter_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "read_chapter_created_at");
          final List<ReadChapter> _result = new ArrayList<ReadChapter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReadChapter _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpChapterId;
            if (_cursor.isNull(_cursorIndexOfChapterId)) {
              _tmpChapterId = null;
            } else {
              _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new ReadChapter(_tmpId,_tmpChapterId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query keeps both bounds bound for every rerun and returns to the pool only when this
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  // The list is empty because the columns map to Long, long and String without converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
