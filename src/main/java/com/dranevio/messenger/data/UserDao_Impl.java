/*
 * Caches user profiles and reads them back by integer id. Whole records are written with
 * insert-or-replace, either one at a time or as a list inside one transaction. Two targeted
 * updates change only the last-seen value, or selected profile fields, together with the update
 * timestamp. Reads come either as a one-shot suspending lookup or as a Flow that re-runs the same
 * query whenever the users table changes. Both yield null when no row has the id. Every write
 * statement is built once in the constructor around the shared RoomDatabase and reused on each
 * call.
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

import kotlinx.coroutines.flow.Flow;

import java.util.Collections;
import androidx.room.util.DBUtil;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Because this uses INSERT OR REPLACE, storing a user that conflicts with an existing row
   * replaces all six columns. An optional field that is null in the entity therefore becomes NULL,
   * unlike with updateProfile.
   */
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSeen;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProfile;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `users` (`id`,`username`,`display_name`,`avatar_url`,`last_seen`,`updated_at_ms`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity entity) {
        // Every text column is optional and is bound as NULL when its getter returns null. The id
        // and updated_at_ms are always bound as numbers.
        statement.bindLong(1, entity.getId());
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUsername());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplay_name());
        }
        if (entity.getAvatar_url() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAvatar_url());
        }
        if (entity.getLast_seen() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLast_seen());
        }
        statement.bindLong(6, entity.getUpdated_at_ms());
      }
    };
    this.__preparedStmtOfUpdateLastSeen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the profile update, this sets last_seen directly, so passing null clears it
        // rather than keeping the old value.
        return "\n        UPDATE users\n        SET last_seen = ?, updated_at_ms = ?\n        WHERE id = ?\n    ";
      }
    };
    this.__preparedStmtOfUpdateProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // COALESCE keeps the stored value for any field passed as null, while updated_at_ms is
        // always overwritten. For example, username null with display name Ann changes only
        // display_name and the timestamp.
        return "\n        UPDATE users\n        SET username = COALESCE(?, username),\n            display_name = COALESCE(?, display_name),\n            avatar_url = COALESCE(?, avatar_url),\n            updated_at_ms = ?\n        WHERE id = ?\n    ";
      }
    };
  }

  @Override
  public Object upsert(final UserEntity user, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Only one row is written. If it throws, the finally block ends the transaction without
          // marking it successful, so nothing is kept.
          __insertionAdapterOfUserEntity.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAll(final List<UserEntity> users, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list shares one transaction, so if any insert throws, none of the list is
        // committed. An empty list commits without changes.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserEntity.insert(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateLastSeen(final int userId, final String lastSeen, final long updatedAtMs,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Values are bound before the transaction opens, in the order of the SQL placeholders:
        // last seen, timestamp, then id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSeen.acquire();
        if (lastSeen == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, lastSeen);
        }
        _stmt.bindLong(2, updatedAtMs);
        _stmt.bindLong(3, userId);
        try {
          __db.beginTransaction();
          try {
            // An id with no row updates nothing and raises no error, since the affected-row count
            // is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally returns the statement even when the update throws, so
          // the next call can reuse it.
          __preparedStmtOfUpdateLastSeen.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateProfile(final int userId, final String username, final String displayName,
      final String avatarUrl, final long updatedAtMs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfile.acquire();
        // A null argument is bound as SQL NULL, and COALESCE in the statement turns that into no
        // change for that column.
        if (username == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, username);
        }
        if (displayName == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, displayName);
        }
        if (avatarUrl == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, avatarUrl);
        }
        _stmt.bindLong(4, updatedAtMs);
        // The user id binds last, at position 5, because the WHERE clause follows the four SET
        // placeholders.
        _stmt.bindLong(5, userId);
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
          __preparedStmtOfUpdateProfile.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final int id, final Continuation<? super UserEntity> $completion) {
    final String _sql = "SELECT * FROM users WHERE id = ?";
    // The id is bound once before the callable runs. The query is released after this single
    // execution in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Cancelling the calling coroutine uses this signal to abort the running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so SELECT * column order does not matter. A missing column
          // throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at_ms");
          final UserEntity _result;
          // Only the first row is read. When no user has the id, the call resolves to null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUsername;
            // Each optional text column is checked for NULL first, so a stored NULL comes back as
            // a null field rather than a string.
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final String _tmpDisplay_name;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplay_name = null;
            } else {
              _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpAvatar_url;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatar_url = null;
            } else {
              _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpLast_seen;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmpLast_seen = null;
            } else {
              _tmpLast_seen = _cursor.getString(_cursorIndexOfLastSeen);
            }
            final long _tmpUpdated_at_ms;
            _tmpUpdated_at_ms = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _result = new UserEntity(_tmpId,_tmpUsername,_tmpDisplay_name,_tmpAvatar_url,_tmpLast_seen,_tmpUpdated_at_ms);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<UserEntity> observeById(final int id) {
    final String _sql = "SELECT * FROM users WHERE id = ?";
    // The query and its bound id are created once per call to observeById and shared by every
    // re-run of the flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The flow watches the whole users table, so a write to any user, not just this id, triggers a
    // re-query and a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"users"}, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at_ms");
          final UserEntity _result;
          // A missing id emits null instead of ending the flow, so a later insert for that id is
          // delivered as a user.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final String _tmpDisplay_name;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplay_name = null;
            } else {
              _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpAvatar_url;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatar_url = null;
            } else {
              _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpLast_seen;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmpLast_seen = null;
            } else {
              _tmpLast_seen = _cursor.getString(_cursorIndexOfLastSeen);
            }
            final long _tmpUpdated_at_ms;
            _tmpUpdated_at_ms = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            // The same mapping as getById, so a change to the columns must be made in both places.
            _result = new UserEntity(_tmpId,_tmpUsername,_tmpDisplay_name,_tmpAvatar_url,_tmpLast_seen,_tmpUpdated_at_ms);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every re-run, so it is only released with the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed because every column maps directly to an int, String or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
