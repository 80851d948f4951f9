/*
 * Saves, deletes and lists highlight rows in the highlights table through Room. insert reuses one
 * insertion adapter on the coroutine path inside a transaction. delete is a blocking call: it
 * borrows one shared compiled DELETE statement, binds the id, and returns the statement
 * afterwards. getAll hands a pooled query to a LiveData that reruns it whenever highlights
 * changes, mapping each row back into a Highlight.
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

import com.draroria.devocionmatutina.model.Highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HighlightDao_Impl implements HighlightDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Highlight> __insertionAdapterOfHighlight;

  // One compiled DELETE statement is reused across calls. acquire and release must be paired so
  // the next caller can take it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HighlightDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfHighlight = new EntityInsertionAdapter<Highlight>(db) {
      @Override
      public String createQuery() {
        // OR ABORT, the interface's default: inserting a highlight that reuses a key fails and
        // leaves the stored one.
        return "INSERT OR ABORT INTO `highlights` (`highlight_id`,`highlight_chapter_id`,`highlight_content`,`highlight_created_at`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Highlight value) {
        // id, chapterId and content may be null and are then bound as NULL, because bindLong takes
        // a primitive and bindString rejects null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }

        if (value.getChapterId() == null) {
          stmt.bindNull(1 + 1);
        } else {
          stmt.bindString(1 + 1, value.getChapterId());
        }

        if (value.getContent() == null) {
          stmt.bindNull(2 + 1);
        } else {
          stmt.bindString(2 + 1, value.getContent());
        }

        // createdAt is a primitive long, so it is always bound and is never NULL.
        stmt.bindLong(3 + 1, value.getCreatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM highlights WHERE highlight_id= ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Highlight highlight,
      final Continuation<? super Unit> continuation) {
    // Suspends the caller and runs the insert on Room's transaction executor. A failing insert is
    // rolled back in endTransaction, and its exception reaches the caller.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfHighlight.insert(highlight);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void delete(final long id) {
    // This call is blocking and runs on the caller's thread, after checking that it is not inside
    // a suspending transaction.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    db.beginTransaction();
    try {
      // Deleting an id that has no row changes zero rows and raises no error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // release sits in finally so the shared statement is handed back even when the delete
      // throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Highlight>> getAll() {
    // Rows are sorted by descending highlight_created_at, so rows created at 300, 100 and 200 come
    // back as 300, 200, 100. The LiveData reruns this query on every change to highlights.
    final String _sql = "SELECT * FROM highlights ORDER by highlight_created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"highlights"}, true, new Callable<List<Highlight>>() {
      @Override
      public List<Highlight> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_id");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_chapter_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_content");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_created_at");
            // An empty table yields an empty list, not null.
            final List<Highlight> _result = new ArrayList<Highlight>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Highlight _item;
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
              final String _tmpContent;
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _tmpContent = null;
              } else {
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
              }
              final long _tmpCreatedAt;
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
              _item = new Highlight(_tmpId,_tmpChapterId,_tmpContent,_tmpCreatedAt);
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

  // The list is empty because every highlight column maps to Long, long or String without
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
