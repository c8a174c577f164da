/*
 * Maps ChatEntity objects to and from rows of the chats table through Room, offering suspend
 * writes, suspend reads and an observable list. The constructor builds one insert adapter and two
 * shared delete statements, all tied to the same RoomDatabase. Write methods acquire a statement,
 * bind parameters, run it inside a transaction and release it. Read methods run a SELECT, resolve
 * column indices by name and rebuild each entity field by field, turning 0/1 integers back into
 * booleans and the member id text back into a list through Converters. The insert's column list
 * must stay in step with its bind indices, and each read must pass values in the ChatEntity
 * constructor's parameter order.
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

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabaseKt;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ChatDao_Impl implements ChatDao {
  /**
   * The one database that every adapter, shared statement and query here is bound to. The write
   * methods also begin and end their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Wraps the compiled INSERT OR REPLACE for chats. insert(list) binds and executes it once per
   * entity, so a whole batch reuses one prepared statement.
   */
  private final EntityInsertionAdapter<ChatEntity> __insertionAdapterOfChatEntity;

  /**
   * Reusable one-parameter delete. It is acquired and released around each deleteById call so its
   * compiled form can be shared between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Parameterless delete of every row, shared across clear calls in the same acquire/release way.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Converts member_ids between List<Integer> and its stored text form. It is created here rather
   * than registered on the database builder, which is why getRequiredConverters lists nothing.
   */
  private final Converters __converters = new Converters();

  /**
   * Wires the insert adapter and both shared deletes to one database. Nothing runs against the
   * database here; each statement's SQL is compiled only when it is first acquired.
   */
  public ChatDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatEntity = new EntityInsertionAdapter<ChatEntity>(__db) {
      @Override
      public String createQuery() {
        // The 24 column names and 24 placeholders must match the bind indices below one for one.
        // OR REPLACE means an incoming row that clashes with an existing key or unique constraint
        // deletes the old row and takes its place rather than failing, which is what lets
        // upsertAll update existing chats.
        return "INSERT OR REPLACE INTO `chats` (`id`,`name`,`is_group`,`is_channel`,`is_self`,`owner_id`,`avatar_url`,`channel_username`,`other_user_name`,`other_username`,`other_user_id`,`other_avatar_url`,`last_seen`,`last_message_content`,`last_message_media_url`,`last_message_media_aspect`,`unread_count`,`last_message_at`,`last_message_sender_id`,`last_message_is_read`,`pinned_message_id`,`is_pinned`,`member_count`,`member_ids`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity to placeholders 1 through 24 in column-list order. Every boxed or
      // reference field is null-checked first, so a null becomes SQL NULL instead of a
      // NullPointerException from unboxing or binding.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ChatEntity entity) {
        // id is a primitive int, so it is bound on every insert and is never NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // Booleans are stored as integers, true as 1 and false as 0. For example, a group chat
        // writes is_group = 1.
        final int _tmp = entity.is_group() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.is_channel() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2 = entity.is_self() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        // owner_id is a boxed Integer, and passing null to bindLong would unbox and throw, hence
        // the explicit null branch.
        if (entity.getOwner_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOwner_id());
        }
        if (entity.getAvatar_url() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAvatar_url());
        }
        if (entity.getChannel_username() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getChannel_username());
        }
        if (entity.getOther_user_name() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getOther_user_name());
        }
        if (entity.getOther_username() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getOther_username());
        }
        if (entity.getOther_user_id() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getOther_user_id());
        }
        if (entity.getOther_avatar_url() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOther_avatar_url());
        }
        if (entity.getLast_seen() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLast_seen());
        }
        if (entity.getLast_message_content() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLast_message_content());
        }
        if (entity.getLast_message_media_url() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getLast_message_media_url());
        }
        if (entity.getLast_message_media_aspect() == null) {
          statement.bindNull(16);
        } else {
          // The Float is widened to double for binding. Widening is exact, so a later getFloat
          // returns the same value; for example, 1.5f is stored as 1.5 and reads back as 1.5f.
          statement.bindDouble(16, entity.getLast_message_media_aspect());
        }
        // unread_count is a primitive and always bound, so a chat with no unread messages stores
        // 0, not NULL.
        statement.bindLong(17, entity.getUnread_count());
        if (entity.getLast_message_at() == null) {
          statement.bindNull(18);
        } else {
          // The timestamp is stored as the entity's string, not as a number. getAll and observeAll
          // sort on it as text, so chronological order holds only while every value uses one
          // fixed-width, sortable format.
          statement.bindString(18, entity.getLast_message_at());
        }
        if (entity.getLast_message_sender_id() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getLast_message_sender_id());
        }
        // The nullable Boolean keeps three states: null binds NULL, true binds 1 and false binds
        // 0. An unknown read state therefore stays distinguishable from an unread one.
        final Integer _tmp_3;
        if (entity.getLast_message_is_read() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getLast_message_is_read() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_3);
        }
        if (entity.getPinned_message_id() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getPinned_message_id());
        }
        // is_pinned is a primitive boolean and always stored as 0 or 1; the list queries sort on
        // this column first.
        final int _tmp_4 = entity.is_pinned() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        if (entity.getMember_count() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getMember_count());
        }
        // The member id list is converted to a string before binding. If Converters returns null
        // for it, the column is set to NULL.
        final String _tmp_5 = __converters.intListToJson(entity.getMember_ids());
        if (_tmp_5 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_5);
        }
      }
    };
    // Used by deleteById. Its single placeholder is rebound on each call while the compiled
    // statement is reused.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chats WHERE id = ?";
        return _query;
      }
    };
    // Used by clear. It has no parameters, so acquiring it needs no binding step.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chats";
        return _query;
      }
    };
  }

  /**
   * Lists the type converters that must be supplied on the database builder. It is empty because
   * Converters is instantiated inside this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes the whole list in one transaction on Room's write path. If any insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back every row from this call, so
   * a batch is never half applied. An empty list opens and commits a transaction that writes
   * nothing.
   */
  @Override
  public Object upsertAll(final List<ChatEntity> chats,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>)() -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfChatEntity.insert(chats);
        // Success is flagged only after the last entity is inserted; endTransaction in the finally
        // block commits only when this flag was set.
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  /**
   * Runs the body declared on ChatDao's default implementation, passing this instance, inside one
   * suspending withTransaction. Any DAO calls that body makes on this instance join that outer
   * transaction. The whole replacement therefore commits together or, if anything throws, rolls
   * back and leaves the previous rows untouched.
   */
  @Override
  public Object replaceAll(final List<ChatEntity> chats,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ChatDao.DefaultImpls.replaceAll(ChatDao_Impl.this, chats, __cont), $completion);
  }

  /**
   * Deletes the chat whose id matches. The affected-row count from executeUpdateDelete is
   * discarded, so an id with no row deletes nothing and still completes normally.
   */
  @Override
  public Object deleteById(final int chatId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>)() -> {
      // The statement is acquired before the outer try. If acquiring fails, there is nothing to
      // release; once it is held, the outer finally returns it even when the delete or the
      // transaction throws.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
      // Binding only sets the parameter and does not touch the database, so it can happen outside
      // the transaction.
      _stmt.bindLong(1, chatId);
      try {
        // Wrapping even a single delete in a transaction sends the write through Room's
        // transaction handling. Observers of chats, such as observeAll, are then told about the
        // change once endTransaction runs.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfDeleteById.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Removes every chat row in one statement; an already empty table deletes zero rows and is not
   * an error.
   */
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>)() -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
        // Returns the statement for the next clear call to reuse. While a statement is still held,
        // another acquire has to compile a fresh one instead.
        __preparedStmtOfClear.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Reads every chat once, as a suspend call on Room's read path, outside a transaction.
   */
  @Override
  public Object getAll(final Continuation<? super List<ChatEntity>> $completion) {
    // Pinned chats come first, since 1 sorts above 0 descending. Within each group, the newest
    // last_message_at comes first, and SQLite places NULL timestamps last under DESC. id breaks
    // remaining ties; for example, two unpinned chats with equal timestamps and ids 7 and 3 are
    // returned as 7, then 3.
    final String _sql = "\n"
            + "        SELECT * FROM chats\n"
            + "        ORDER BY is_pinned DESC,\n"
            + "                 last_message_at DESC,\n"
            + "                 id DESC\n"
            + "    ";
    // The query object comes from Room's shared pool and must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, (Callable<List<ChatEntity>>)() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are resolved by name once per query rather than once per row, so the
        // mapping does not depend on the column order SELECT * returns. A column missing from the
        // table throws here, before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
        final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_channel");
        final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
        final int _cursorIndexOfChannelUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_username");
        final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_name");
        final int _cursorIndexOfOtherUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "other_username");
        final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_id");
        final int _cursorIndexOfOtherAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "other_avatar_url");
        final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
        final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_content");
        final int _cursorIndexOfLastMessageMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_url");
        final int _cursorIndexOfLastMessageMediaAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_aspect");
        final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
        final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_at");
        final int _cursorIndexOfLastMessageSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sender_id");
        final int _cursorIndexOfLastMessageIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_is_read");
        final int _cursorIndexOfPinnedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_message_id");
        final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
        final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
        final int _cursorIndexOfMemberIds = CursorUtil.getColumnIndexOrThrow(_cursor, "member_ids");
        // The list is presized to the row count; an empty table gives an empty list, never null.
        final List<ChatEntity> _result = new ArrayList<ChatEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ChatEntity _item;
          final int _tmpId;
          // id, the three flags, unread_count and is_pinned are read without a null check because
          // their entity fields are primitives. Every other column is tested with isNull first, so
          // a NULL integer comes back as null rather than 0.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final boolean _tmpIs_group;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
          // Any nonzero integer reads as true, not only 1; for example, a stored 2 also becomes
          // true.
          _tmpIs_group = _tmp != 0;
          final boolean _tmpIs_channel;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsChannel);
          _tmpIs_channel = _tmp_1 != 0;
          final boolean _tmpIs_self;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelf);
          _tmpIs_self = _tmp_2 != 0;
          final Integer _tmpOwner_id;
          if (_cursor.isNull(_cursorIndexOfOwnerId)) {
            _tmpOwner_id = null;
          } else {
            _tmpOwner_id = _cursor.getInt(_cursorIndexOfOwnerId);
          }
          final String _tmpAvatar_url;
          if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
            _tmpAvatar_url = null;
          } else {
            _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
          }
          final String _tmpChannel_username;
          if (_cursor.isNull(_cursorIndexOfChannelUsername)) {
            _tmpChannel_username = null;
          } else {
            _tmpChannel_username = _cursor.getString(_cursorIndexOfChannelUsername);
          }
          final String _tmpOther_user_name;
          if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
            _tmpOther_user_name = null;
          } else {
            _tmpOther_user_name = _cursor.getString(_cursorIndexOfOtherUserName);
          }
          final String _tmpOther_username;
          if (_cursor.isNull(_cursorIndexOfOtherUsername)) {
            _tmpOther_username = null;
          } else {
            _tmpOther_username = _cursor.getString(_cursorIndexOfOtherUsername);
          }
          final Integer _tmpOther_user_id;
          if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
            _tmpOther_user_id = null;
          } else {
            _tmpOther_user_id = _cursor.getInt(_cursorIndexOfOtherUserId);
          }
          final String _tmpOther_avatar_url;
          if (_cursor.isNull(_cursorIndexOfOtherAvatarUrl)) {
            _tmpOther_avatar_url = null;
          } else {
            _tmpOther_avatar_url = _cursor.getString(_cursorIndexOfOtherAvatarUrl);
          }
          final String _tmpLast_seen;
          if (_cursor.isNull(_cursorIndexOfLastSeen)) {
            _tmpLast_seen = null;
          } else {
            _tmpLast_seen = _cursor.getString(_cursorIndexOfLastSeen);
          }
          final String _tmpLast_message_content;
          if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
            _tmpLast_message_content = null;
          } else {
            _tmpLast_message_content = _cursor.getString(_cursorIndexOfLastMessageContent);
          }
          final String _tmpLast_message_media_url;
          if (_cursor.isNull(_cursorIndexOfLastMessageMediaUrl)) {
            _tmpLast_message_media_url = null;
          } else {
            _tmpLast_message_media_url = _cursor.getString(_cursorIndexOfLastMessageMediaUrl);
          }
          final Float _tmpLast_message_media_aspect;
          if (_cursor.isNull(_cursorIndexOfLastMessageMediaAspect)) {
            _tmpLast_message_media_aspect = null;
          } else {
            // getFloat narrows the stored real. Values written by this class round-trip exactly
            // because they began as floats.
            _tmpLast_message_media_aspect = _cursor.getFloat(_cursorIndexOfLastMessageMediaAspect);
          }
          final int _tmpUnread_count;
          _tmpUnread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
          final String _tmpLast_message_at;
          if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
            _tmpLast_message_at = null;
          } else {
            _tmpLast_message_at = _cursor.getString(_cursorIndexOfLastMessageAt);
          }
          final Integer _tmpLast_message_sender_id;
          if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
            _tmpLast_message_sender_id = null;
          } else {
            _tmpLast_message_sender_id = _cursor.getInt(_cursorIndexOfLastMessageSenderId);
          }
          final Boolean _tmpLast_message_is_read;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfLastMessageIsRead)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfLastMessageIsRead);
          }
          // Mirrors the three-state bind: NULL stays null, 0 becomes false and any other integer
          // becomes true.
          if (_tmp_3 == null) {
            _tmpLast_message_is_read = null;
          } else {
            _tmpLast_message_is_read = _tmp_3 != 0;
          }
          final Integer _tmpPinned_message_id;
          if (_cursor.isNull(_cursorIndexOfPinnedMessageId)) {
            _tmpPinned_message_id = null;
          } else {
            _tmpPinned_message_id = _cursor.getInt(_cursorIndexOfPinnedMessageId);
          }
          final boolean _tmpIs_pinned;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
          _tmpIs_pinned = _tmp_4 != 0;
          final Integer _tmpMember_count;
          if (_cursor.isNull(_cursorIndexOfMemberCount)) {
            _tmpMember_count = null;
          } else {
            _tmpMember_count = _cursor.getInt(_cursorIndexOfMemberCount);
          }
          final List<Integer> _tmpMember_ids;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfMemberIds)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfMemberIds);
          }
          // The raw text, or null when the column is NULL, goes to Converters, and whatever it
          // returns is stored in the entity unchanged.
          _tmpMember_ids = __converters.jsonToIntList(_tmp_5);
          // Arguments must follow the ChatEntity constructor's parameter order. Many neighbours
          // share a type (several Strings, several Integers), so swapping two of them would still
          // compile and would silently mix up fields.
          _item = new ChatEntity(_tmpId,_tmpName,_tmpIs_group,_tmpIs_channel,_tmpIs_self,_tmpOwner_id,_tmpAvatar_url,_tmpChannel_username,_tmpOther_user_name,_tmpOther_username,_tmpOther_user_id,_tmpOther_avatar_url,_tmpLast_seen,_tmpLast_message_content,_tmpLast_message_media_url,_tmpLast_message_media_aspect,_tmpUnread_count,_tmpLast_message_at,_tmpLast_message_sender_id,_tmpLast_message_is_read,_tmpPinned_message_id,_tmpIs_pinned,_tmpMember_count,_tmpMember_ids);
          _result.add(_item);
        }
        // The list is fully built before the cursor closes, so callers receive plain objects that
        // hold no database resources.
        return _result;
      } finally {
        // The cursor is closed and the pooled query released in finally, so both are freed even if
        // a column read or the converter throws. Releasing here also means each getAll call uses
        // its query object exactly once.
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  /**
   * Loads the single chat whose id matches, or null if there is none.
   */
  @Override
  public Object getById(final int id, final Continuation<? super ChatEntity> $completion) {
    final String _sql = "SELECT * FROM chats WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the only placeholder, the ? at index 1 in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, (Callable<ChatEntity>)() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
        final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_channel");
        final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
        final int _cursorIndexOfChannelUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_username");
        final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_name");
        final int _cursorIndexOfOtherUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "other_username");
        final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_id");
        final int _cursorIndexOfOtherAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "other_avatar_url");
        final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
        final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_content");
        final int _cursorIndexOfLastMessageMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_url");
        final int _cursorIndexOfLastMessageMediaAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_aspect");
        final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
        final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_at");
        final int _cursorIndexOfLastMessageSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sender_id");
        final int _cursorIndexOfLastMessageIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_is_read");
        final int _cursorIndexOfPinnedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_message_id");
        final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
        final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
        final int _cursorIndexOfMemberIds = CursorUtil.getColumnIndexOrThrow(_cursor, "member_ids");
        final ChatEntity _result;
        // Only the first row is read. moveToFirst returns false on an empty result, and that
        // branch yields null rather than throwing.
        if (_cursor.moveToFirst()) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final boolean _tmpIs_group;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
          _tmpIs_group = _tmp != 0;
          final boolean _tmpIs_channel;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsChannel);
          _tmpIs_channel = _tmp_1 != 0;
          final boolean _tmpIs_self;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelf);
          _tmpIs_self = _tmp_2 != 0;
          final Integer _tmpOwner_id;
          if (_cursor.isNull(_cursorIndexOfOwnerId)) {
            _tmpOwner_id = null;
          } else {
            _tmpOwner_id = _cursor.getInt(_cursorIndexOfOwnerId);
          }
          final String _tmpAvatar_url;
          if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
            _tmpAvatar_url = null;
          } else {
            _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
          }
          final String _tmpChannel_username;
          if (_cursor.isNull(_cursorIndexOfChannelUsername)) {
            _tmpChannel_username = null;
          } else {
            _tmpChannel_username = _cursor.getString(_cursorIndexOfChannelUsername);
          }
          final String _tmpOther_user_name;
          if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
            _tmpOther_user_name = null;
          } else {
            _tmpOther_user_name = _cursor.getString(_cursorIndexOfOtherUserName);
          }
          final String _tmpOther_username;
          if (_cursor.isNull(_cursorIndexOfOtherUsername)) {
            _tmpOther_username = null;
          } else {
            _tmpOther_username = _cursor.getString(_cursorIndexOfOtherUsername);
          }
          final Integer _tmpOther_user_id;
          if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
            _tmpOther_user_id = null;
          } else {
            _tmpOther_user_id = _cursor.getInt(_cursorIndexOfOtherUserId);
          }
          final String _tmpOther_avatar_url;
          if (_cursor.isNull(_cursorIndexOfOtherAvatarUrl)) {
            _tmpOther_avatar_url = null;
          } else {
            _tmpOther_avatar_url = _cursor.getString(_cursorIndexOfOtherAvatarUrl);
          }
          final String _tmpLast_seen;
          if (_cursor.isNull(_cursorIndexOfLastSeen)) {
            _tmpLast_seen = null;
          } else {
            _tmpLast_seen = _cursor.getString(_cursorIndexOfLastSeen);
          }
          final String _tmpLast_message_content;
          if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
            _tmpLast_message_content = null;
          } else {
            _tmpLast_message_content = _cursor.getString(_cursorIndexOfLastMessageContent);
          }
          final String _tmpLast_message_media_url;
          if (_cursor.isNull(_cursorIndexOfLastMessageMediaUrl)) {
            _tmpLast_message_media_url = null;
          } else {
            _tmpLast_message_media_url = _cursor.getString(_cursorIndexOfLastMessageMediaUrl);
          }
          final Float _tmpLast_message_media_aspect;
          if (_cursor.isNull(_cursorIndexOfLastMessageMediaAspect)) {
            _tmpLast_message_media_aspect = null;
          } else {
            _tmpLast_message_media_aspect = _cursor.getFloat(_cursorIndexOfLastMessageMediaAspect);
          }
          final int _tmpUnread_count;
          _tmpUnread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
          final String _tmpLast_message_at;
          if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
            _tmpLast_message_at = null;
          } else {
            _tmpLast_message_at = _cursor.getString(_cursorIndexOfLastMessageAt);
          }
          final Integer _tmpLast_message_sender_id;
          if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
            _tmpLast_message_sender_id = null;
          } else {
            _tmpLast_message_sender_id = _cursor.getInt(_cursorIndexOfLastMessageSenderId);
          }
          final Boolean _tmpLast_message_is_read;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfLastMessageIsRead)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfLastMessageIsRead);
          }
          if (_tmp_3 == null) {
            _tmpLast_message_is_read = null;
          } else {
            _tmpLast_message_is_read = _tmp_3 != 0;
          }
          final Integer _tmpPinned_message_id;
          if (_cursor.isNull(_cursorIndexOfPinnedMessageId)) {
            _tmpPinned_message_id = null;
          } else {
            _tmpPinned_message_id = _cursor.getInt(_cursorIndexOfPinnedMessageId);
          }
          final boolean _tmpIs_pinned;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
          _tmpIs_pinned = _tmp_4 != 0;
          final Integer _tmpMember_count;
          if (_cursor.isNull(_cursorIndexOfMemberCount)) {
            _tmpMember_count = null;
          } else {
            _tmpMember_count = _cursor.getInt(_cursorIndexOfMemberCount);
          }
          final List<Integer> _tmpMember_ids;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfMemberIds)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfMemberIds);
          }
          // Same decoding as in getAll: the member id text, or null for a NULL column, is handed
          // to Converters as is.
          _tmpMember_ids = __converters.jsonToIntList(_tmp_5);
          _result = new ChatEntity(_tmpId,_tmpName,_tmpIs_group,_tmpIs_channel,_tmpIs_self,_tmpOwner_id,_tmpAvatar_url,_tmpChannel_username,_tmpOther_user_name,_tmpOther_username,_tmpOther_user_id,_tmpOther_avatar_url,_tmpLast_seen,_tmpLast_message_content,_tmpLast_message_media_url,_tmpLast_message_media_aspect,_tmpUnread_count,_tmpLast_message_at,_tmpLast_message_sender_id,_tmpLast_message_is_read,_tmpPinned_message_id,_tmpIs_pinned,_tmpMember_count,_tmpMember_ids);
        } else {
          // No row carries this id, so the suspend call resumes with null; callers must handle
          // that case.
          _result = null;
        }
        return _result;
      } finally {
        // Runs whether or not mapping succeeded, so the cursor and the pooled query object are
        // freed on both the found and not-found paths.
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  /**
   * Returns a Flow of the same ordered list as getAll, rebuilt each time the chats table changes.
   */
  @Override
  public Flow<List<ChatEntity>> observeAll() {
    final String _sql = "\n"
            + "        SELECT * FROM chats\n"
            + "        ORDER BY is_pinned DESC,\n"
            + "                 last_message_at DESC,\n"
            + "                 id DESC\n"
            + "    ";
    // Unlike in getAll, the query object is acquired once here and captured by the callable,
    // because the same object is run again for every emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<ChatEntity>> callable = new Callable<List<ChatEntity>>() {
      @Override
      public List<ChatEntity> call() throws Exception {
        // Each run opens a fresh cursor, so every emitted list is an independent snapshot of the
        // table at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
          final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "is_channel");
          final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfChannelUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_username");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_name");
          final int _cursorIndexOfOtherUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "other_username");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_id");
          final int _cursorIndexOfOtherAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "other_avatar_url");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_content");
          final int _cursorIndexOfLastMessageMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_url");
          final int _cursorIndexOfLastMessageMediaAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_media_aspect");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
          final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_at");
          final int _cursorIndexOfLastMessageSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sender_id");
          final int _cursorIndexOfLastMessageIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_is_read");
          final int _cursorIndexOfPinnedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_message_id");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
          final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
          final int _cursorIndexOfMemberIds = CursorUtil.getColumnIndexOrThrow(_cursor, "member_ids");
          final List<ChatEntity> _result = new ArrayList<ChatEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIs_group;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            _tmpIs_group = _tmp != 0;
            final boolean _tmpIs_channel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChannel);
            _tmpIs_channel = _tmp_1 != 0;
            final boolean _tmpIs_self;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelf);
            _tmpIs_self = _tmp_2 != 0;
            final Integer _tmpOwner_id;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwner_id = null;
            } else {
              _tmpOwner_id = _cursor.getInt(_cursorIndexOfOwnerId);
            }
            final String _tmpAvatar_url;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatar_url = null;
            } else {
              _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpChannel_username;
            if (_cursor.isNull(_cursorIndexOfChannelUsername)) {
              _tmpChannel_username = null;
            } else {
              _tmpChannel_username = _cursor.getString(_cursorIndexOfChannelUsername);
            }
            final String _tmpOther_user_name;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOther_user_name = null;
            } else {
              _tmpOther_user_name = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            final String _tmpOther_username;
            if (_cursor.isNull(_cursorIndexOfOtherUsername)) {
              _tmpOther_username = null;
            } else {
              _tmpOther_username = _cursor.getString(_cursorIndexOfOtherUsername);
            }
            final Integer _tmpOther_user_id;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOther_user_id = null;
            } else {
              _tmpOther_user_id = _cursor.getInt(_cursorIndexOfOtherUserId);
            }
            final String _tmpOther_avatar_url;
            if (_cursor.isNull(_cursorIndexOfOtherAvatarUrl)) {
              _tmpOther_avatar_url = null;
            } else {
              _tmpOther_avatar_url = _cursor.getString(_cursorIndexOfOtherAvatarUrl);
            }
            final String _tmpLast_seen;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmpLast_seen = null;
            } else {
              _tmpLast_seen = _cursor.getString(_cursorIndexOfLastSeen);
            }
            final String _tmpLast_message_content;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLast_message_content = null;
            } else {
              _tmpLast_message_content = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            final String _tmpLast_message_media_url;
            if (_cursor.isNull(_cursorIndexOfLastMessageMediaUrl)) {
              _tmpLast_message_media_url = null;
            } else {
              _tmpLast_message_media_url = _cursor.getString(_cursorIndexOfLastMessageMediaUrl);
            }
            final Float _tmpLast_message_media_aspect;
            if (_cursor.isNull(_cursorIndexOfLastMessageMediaAspect)) {
              _tmpLast_message_media_aspect = null;
            } else {
              _tmpLast_message_media_aspect = _cursor.getFloat(_cursorIndexOfLastMessageMediaAspect);
            }
            final int _tmpUnread_count;
            _tmpUnread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
            final String _tmpLast_message_at;
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLast_message_at = null;
            } else {
              _tmpLast_message_at = _cursor.getString(_cursorIndexOfLastMessageAt);
            }
            final Integer _tmpLast_message_sender_id;
            if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
              _tmpLast_message_sender_id = null;
            } else {
              _tmpLast_message_sender_id = _cursor.getInt(_cursorIndexOfLastMessageSenderId);
            }
            final Boolean _tmpLast_message_is_read;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastMessageIsRead)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfLastMessageIsRead);
            }
            if (_tmp_3 == null) {
              _tmpLast_message_is_read = null;
            } else {
              _tmpLast_message_is_read = _tmp_3 != 0;
            }
            final Integer _tmpPinned_message_id;
            if (_cursor.isNull(_cursorIndexOfPinnedMessageId)) {
              _tmpPinned_message_id = null;
            } else {
              _tmpPinned_message_id = _cursor.getInt(_cursorIndexOfPinnedMessageId);
            }
            final boolean _tmpIs_pinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIs_pinned = _tmp_4 != 0;
            final Integer _tmpMember_count;
            if (_cursor.isNull(_cursorIndexOfMemberCount)) {
              _tmpMember_count = null;
            } else {
              _tmpMember_count = _cursor.getInt(_cursorIndexOfMemberCount);
            }
            final List<Integer> _tmpMember_ids;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfMemberIds)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfMemberIds);
            }
            // Member ids are decoded per row on every emission, so a large list of chats is fully
            // reconverted each time the table changes.
            _tmpMember_ids = __converters.jsonToIntList(_tmp_5);
            _item = new ChatEntity(_tmpId,_tmpName,_tmpIs_group,_tmpIs_channel,_tmpIs_self,_tmpOwner_id,_tmpAvatar_url,_tmpChannel_username,_tmpOther_user_name,_tmpOther_username,_tmpOther_user_id,_tmpOther_avatar_url,_tmpLast_seen,_tmpLast_message_content,_tmpLast_message_media_url,_tmpLast_message_media_aspect,_tmpUnread_count,_tmpLast_message_at,_tmpLast_message_sender_id,_tmpLast_message_is_read,_tmpPinned_message_id,_tmpIs_pinned,_tmpMember_count,_tmpMember_ids);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the per-run cursor is closed here; the captured query object must survive to be
          // run on the next change.
          _cursor.close();
        }
      }

      // The query is re-run on every table change, so it is only released once the callable is collected
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // The flow watches only the chats table. It runs the callable when collection starts and again
    // after each observed change to chats, such as a committed upsertAll, deleteById or clear,
    // emitting a new list each time.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"chats"}, callable);
  }
}
