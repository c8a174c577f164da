/*
 * Keeps a local table of outgoing messages waiting to be sent. Entries are saved, listed oldest
 * first, removed one at a time by client temporary id, or pruned in bulk by age. Each operation is
 * a suspending call that passes a Callable to CoroutinesRoom.execute with the shared RoomDatabase.
 * The writes run inside their own transaction, and the read carries a cancellation signal. The
 * insert SQL and both delete statements are built once in the constructor, so a single instance
 * reuses them across calls.
 */
package com.dranevio.messenger.data;

import androidx.room.CoroutinesRoom;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import androidx.room.util.DBUtil;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class OutboxDao_Impl implements OutboxDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so an entry that conflicts with an existing row on a key or
   * unique constraint overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<OutboxEntity> __insertionAdapterOfOutboxEntity;

  /**
   * Shared statement: each call must acquire it before binding and release it afterwards so later
   * calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfPruneOlderThan;

  public OutboxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOutboxEntity = new EntityInsertionAdapter<OutboxEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `outbox` (`client_temp_id`,`chat_id`,`sender_id`,`content`,`reply_to_message_id`,`forward_from_id`,`created_at_ms`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OutboxEntity entity) {
        // Placeholder positions 1 to 7 follow the column list in the insert SQL, so reordering one
        // side means reordering the other.
        statement.bindString(1, entity.getClient_temp_id());
        statement.bindLong(2, entity.getChat_id());
        statement.bindLong(3, entity.getSender_id());
        statement.bindString(4, entity.getContent());
        // Reply and forward ids are nullable boxed integers. A null becomes SQL NULL; otherwise
        // the int value is widened to a long for binding.
        if (entity.getReply_to_message_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getReply_to_message_id().intValue());
        }
        if (entity.getForward_from_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getForward_from_id().intValue());
        }
        statement.bindLong(7, entity.getCreated_at_ms());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM outbox WHERE client_temp_id = ?";
      }
    };
    this.__preparedStmtOfPruneOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM outbox WHERE created_at_ms < ?";
      }
    };
  }

  @Override
  public Object insert(final OutboxEntity entry, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfOutboxEntity.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String clientTempId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // releases it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindString(1, clientTempId);
        try {
          __db.beginTransaction();
          try {
            // An id with no matching row deletes nothing and raises no error, since the
            // affected-row count is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object all(final Continuation<? super List<OutboxEntity>> $completion) {
    // Ascending creation time puts the oldest pending entry first.
    final String _sql = "SELECT * FROM outbox ORDER BY created_at_ms ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets the library abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OutboxEntity>>() {
      @Override
      public List<OutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column throws.
          final int _cursorIndexOfClientTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_temp_id");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReplyToMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_message_id");
          final int _cursorIndexOfForwardFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_from_id");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at_ms");
          // The count only sizes the list; an empty table yields an empty list, not null.
          final List<OutboxEntity> _result = new ArrayList<OutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OutboxEntity _item;
            final String _tmpClient_temp_id;
            _tmpClient_temp_id = _cursor.getString(_cursorIndexOfClientTempId);
            final int _tmpChat_id;
            _tmpChat_id = _cursor.getInt(_cursorIndexOfChatId);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Integer _tmpReply_to_message_id;
            // NULL in the reply or forward column maps back to a null Integer, mirroring how bind
            // writes it.
            if (_cursor.isNull(_cursorIndexOfReplyToMessageId)) {
              _tmpReply_to_message_id = null;
            } else {
              _tmpReply_to_message_id = _cursor.getInt(_cursorIndexOfReplyToMessageId);
            }
            final Integer _tmpForward_from_id;
            if (_cursor.isNull(_cursorIndexOfForwardFromId)) {
              _tmpForward_from_id = null;
            } else {
              _tmpForward_from_id = _cursor.getInt(_cursorIndexOfForwardFromId);
            }
            final long _tmpCreated_at_ms;
            _tmpCreated_at_ms = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            _item = new OutboxEntity(_tmpClient_temp_id,_tmpChat_id,_tmpSender_id,_tmpContent,_tmpReply_to_message_id,_tmpForward_from_id,_tmpCreated_at_ms);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor and the one-shot query are both released whether the mapping finishes or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object pruneOlderThan(final long cutoffMs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfPruneOlderThan.acquire();
        // The comparison is strict. With a cutoff of 1000, an entry created at 999 is deleted and
        // one created at 1000 is kept.
        _stmt.bindLong(1, cutoffMs);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfPruneOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed because every column maps directly to a String, int, Integer or
   * long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
