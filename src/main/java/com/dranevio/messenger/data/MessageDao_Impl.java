/*
 * Room-backed access to the messages table: writes go through one insertion adapter and three
 * reusable delete statements, and reads map each row into a MessageEntity column by column.
 * upsertAll, the three deletes and getForChat each hand a Callable to CoroutinesRoom.execute,
 * which runs it off the calling thread and resumes the Continuation with the result; the writes
 * pass true and also open an explicit transaction. The media URL list and reactions travel as JSON
 * text through a private Converters instance on both the write and read paths. replaceForChat
 * reuses the interface's default body inside withTransaction, and observeForChat returns a Flow
 * that re-queries whenever the table changes.
 */
package com.dranevio.messenger.data;



import androidx.room.CoroutinesRoom;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;


import com.dranevio.messenger.network.MessageReaction;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import androidx.room.util.DBUtil;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import androidx.room.RoomDatabaseKt;

/**
 * Holds the database, one insertion adapter, three shared delete statements and a Converters
 * instance, all built once in the constructor and reused for the DAO's lifetime.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  // Compiles the insert once and binds each MessageEntity into it; used only by upsertAll.
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  // Instantiated directly here; getRequiredConverters at the end reports that the database need
  // not supply any converter.
  private final Converters __converters = new Converters();

  // Each SharedSQLiteStatement keeps its compiled SQL for reuse; every acquire must be paired with
  // a release so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfClearChat;

  // Bound with a single per-chat keep count; see the query text in the constructor.
  private final SharedSQLiteStatement __preparedStmtOfPruneToRecent;

  public MessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Each insert is INSERT OR REPLACE: a row that conflicts with an existing key replaces it
    // whole, so fields left null in the new entity overwrite stored values.
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messages` (`id`,`chat_id`,`sender_id`,`content`,`media_url`,`is_read`,`is_edited`,`view_count`,`created_at`,`sender_name`,`sender_display_name`,`sender_avatar`,`reply_to_message_id`,`reply_to_content`,`reply_to_media_url`,`reply_to_sender_name`,`forward_from_user_id`,`forward_from_name`,`media_urls`,`media_group_id`,`media_aspect`,`reactions`,`message_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MessageEntity entity) {
        // Placeholder positions 1 to 23 follow the column list in createQuery exactly; adding or
        // reordering a column means changing the list and every index below together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getChat_id());
        statement.bindLong(3, entity.getSender_id());
        // Nullable text columns bind SQL NULL explicitly instead of passing a null value to
        // bindString.
        if (entity.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContent());
        }
        if (entity.getMedia_url() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMedia_url());
        }
        // Booleans are stored as 1 or 0; the read path turns any non-zero value back into true.
        final int _tmp = entity.is_read() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.is_edited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getView_count());
        // created_at is bound without a null check, unlike the nullable columns around it, so
        // every entity must carry a value here.
        statement.bindString(9, entity.getCreated_at());
        if (entity.getSender_name() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSender_name());
        }
        if (entity.getSender_display_name() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSender_display_name());
        }
        if (entity.getSender_avatar() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSender_avatar());
        }
        // The nullable Integer is unboxed into bindLong only after the null check, so a missing
        // reply id never causes an unboxing NullPointerException.
        if (entity.getReply_to_message_id() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getReply_to_message_id());
        }
        if (entity.getReply_to_content() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getReply_to_content());
        }
        if (entity.getReply_to_media_url() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getReply_to_media_url());
        }
        if (entity.getReply_to_sender_name() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getReply_to_sender_name());
        }
        if (entity.getForward_from_user_id() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getForward_from_user_id());
        }
        if (entity.getForward_from_name() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getForward_from_name());
        }
        // The URL list is stored as JSON text: a null list binds NULL and an empty list binds
        // "[]".
        final String _tmp_2 = __converters.stringListToJson(entity.getMedia_urls());
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_2);
        }
        if (entity.getMedia_group_id() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getMedia_group_id());
        }
        // media_aspect is a Float widened to double for binding; the read path narrows it back
        // with getFloat.
        if (entity.getMedia_aspect() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getMedia_aspect());
        }
        // Reactions are written as a JSON array of MessageReaction objects produced by Gson.
        final String _tmp_3 = __converters.reactionListToJson(entity.getReactions());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
        if (entity.getMessage_type() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getMessage_type());
        }
      }
    };
    // Removes rows whose id equals the bound value, regardless of which chat they belong to.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE id = ?";
        return _query;
      }
    };
    // Removes every cached message of one chat; rows of other chats are untouched.
    this.__preparedStmtOfClearChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfPruneToRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For each row, the correlated subquery lists the newest ids of that row's chat, ordered
        // by created_at then id, and the row survives only if it is among them. Example with limit
        // 2: chat 5 holds ids 10 (time a), 11 and 12 (both time b, later than a), so the order is
        // 12, 11, 10 and only 10 is deleted. created_at is compared as stored text. A limit of 0
        // deletes every row, while a negative limit means no limit in SQLite, so nothing is
        // deleted.
        final String _query = "\n"
                + "        DELETE FROM messages WHERE id NOT IN (\n"
                + "            SELECT m2.id FROM messages m2\n"
                + "            WHERE m2.chat_id = messages.chat_id\n"
                + "            ORDER BY m2.created_at DESC, m2.id DESC\n"
                + "            LIMIT ?\n"
                + "        )\n"
                + "        ";
        return _query;
      }
    };
  }

  @Override
  public Object upsertAll(final List<MessageEntity> messages,
      final Continuation<? super Unit> $completion) {
    // true selects Room's transaction dispatcher; the explicit transaction below makes the whole
    // list commit together.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts the entities in list order with one compiled statement; an empty list changes
          // nothing but still commits an empty transaction.
          __insertionAdapterOfMessageEntity.insert(messages);
          // Reached only if every insert succeeded; an exception skips it, so endTransaction in
          // finally rolls back the rows already inserted in this call.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceForChat(final int chatId, final List<MessageEntity> messages,
      final Continuation<? super Unit> $completion) {
    // Runs the interface's default body inside withTransaction, so the DAO calls it makes share
    // one transaction and a failure part-way undoes every write it made; the raw Continuation cast
    // only drops the generic type to fit the DefaultImpls signature.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MessageDao.DefaultImpls.replaceForChat(MessageDao_Impl.this, chatId, messages, (Continuation) __cont), $completion);
  }

  @Override
  public Object deleteById(final int messageId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the try blocks, and the outer finally releases it whether
        // the delete commits or throws, so the shared statement is never left checked out.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        try {
          __db.beginTransaction();
          try {
            // The affected row count is discarded; deleting an id that is not cached is not an
            // error and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release happens after endTransaction, so the statement is returned only once the
          // transaction is closed.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearChat(final int chatId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire, bind, transaction and release order as deleteById, with the chat id as the
        // only argument.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearChat.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        try {
          __db.beginTransaction();
          try {
            // A chat with no cached rows deletes nothing and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearChat.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object pruneToRecent(final int keepPerChat, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // keepPerChat fills the single LIMIT placeholder, so the same count applies to every chat
        // in one pass.
        final SupportSQLiteStatement _stmt = __preparedStmtOfPruneToRecent.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, keepPerChat);
        try {
          __db.beginTransaction();
          try {
            // One statement prunes all chats together; its row count is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the shared statement even if the delete throws.
          __preparedStmtOfPruneToRecent.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getForChat(final int chatId,
      final Continuation<? super List<MessageEntity>> $completion) {
    // Newest first: created_at descending, with the higher id first when two rows share a
    // timestamp.
    final String _sql = "SELECT * FROM messages WHERE chat_id = ? ORDER BY created_at DESC, id DESC";
    // Acquires a query holder sized for one argument; the finally below releases it after this
    // single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // Gives the suspend call a signal it can use to cancel the running query when the coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false: a plain read, not routed through the transaction dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column makes the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_display_name");
          final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar");
          final int _cursorIndexOfReplyToMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_message_id");
          final int _cursorIndexOfReplyToContent = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_content");
          final int _cursorIndexOfReplyToMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_media_url");
          final int _cursorIndexOfReplyToSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_sender_name");
          final int _cursorIndexOfForwardFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_from_user_id");
          final int _cursorIndexOfForwardFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_from_name");
          final int _cursorIndexOfMediaUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "media_urls");
          final int _cursorIndexOfMediaGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_group_id");
          final int _cursorIndexOfMediaAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "media_aspect");
          final int _cursorIndexOfReactions = CursorUtil.getColumnIndexOrThrow(_cursor, "reactions");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          // Pre-sized to the row count; a chat with no rows yields an empty list, never null.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          // Each pass builds one entity from the current row; moveToNext returns false after the
          // last row, or at once when there are none.
          while (_cursor.moveToNext()) {
            final MessageEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpChat_id;
            _tmpChat_id = _cursor.getInt(_cursorIndexOfChatId);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpMedia_url;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMedia_url = null;
            } else {
              _tmpMedia_url = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final boolean _tmpIs_read;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // Any non-zero integer counts as true, matching the 1 or 0 written by the insertion
            // adapter.
            _tmpIs_read = _tmp != 0;
            final boolean _tmpIs_edited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEdited);
            _tmpIs_edited = _tmp_1 != 0;
            final int _tmpView_count;
            _tmpView_count = _cursor.getInt(_cursorIndexOfViewCount);
            final String _tmpCreated_at;
            // created_at is read without an isNull check, matching the unchecked bind on the write
            // side.
            _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpSender_name;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpSender_display_name;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSender_display_name = null;
            } else {
              _tmpSender_display_name = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final String _tmpSender_avatar;
            if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
              _tmpSender_avatar = null;
            } else {
              _tmpSender_avatar = _cursor.getString(_cursorIndexOfSenderAvatar);
            }
            final Integer _tmpReply_to_message_id;
            // Checking isNull first keeps a NULL reply id as Java null instead of whatever getInt
            // returns for NULL.
            if (_cursor.isNull(_cursorIndexOfReplyToMessageId)) {
              _tmpReply_to_message_id = null;
            } else {
              _tmpReply_to_message_id = _cursor.getInt(_cursorIndexOfReplyToMessageId);
            }
            final String _tmpReply_to_content;
            if (_cursor.isNull(_cursorIndexOfReplyToContent)) {
              _tmpReply_to_content = null;
            } else {
              _tmpReply_to_content = _cursor.getString(_cursorIndexOfReplyToContent);
            }
            final String _tmpReply_to_media_url;
            if (_cursor.isNull(_cursorIndexOfReplyToMediaUrl)) {
              _tmpReply_to_media_url = null;
            } else {
              _tmpReply_to_media_url = _cursor.getString(_cursorIndexOfReplyToMediaUrl);
            }
            final String _tmpReply_to_sender_name;
            if (_cursor.isNull(_cursorIndexOfReplyToSenderName)) {
              _tmpReply_to_sender_name = null;
            } else {
              _tmpReply_to_sender_name = _cursor.getString(_cursorIndexOfReplyToSenderName);
            }
            final Integer _tmpForward_from_user_id;
            if (_cursor.isNull(_cursorIndexOfForwardFromUserId)) {
              _tmpForward_from_user_id = null;
            } else {
              _tmpForward_from_user_id = _cursor.getInt(_cursorIndexOfForwardFromUserId);
            }
            final String _tmpForward_from_name;
            if (_cursor.isNull(_cursorIndexOfForwardFromName)) {
              _tmpForward_from_name = null;
            } else {
              _tmpForward_from_name = _cursor.getString(_cursorIndexOfForwardFromName);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMediaUrls)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMediaUrls);
            }
            final List<String> _tmpMedia_urls;
            // NULL or blank text becomes a null list and "[]" an empty list; malformed JSON makes
            // the whole query throw.
            _tmpMedia_urls = __converters.jsonToStringList(_tmp_2);
            final String _tmpMedia_group_id;
            if (_cursor.isNull(_cursorIndexOfMediaGroupId)) {
              _tmpMedia_group_id = null;
            } else {
              _tmpMedia_group_id = _cursor.getString(_cursorIndexOfMediaGroupId);
            }
            final Float _tmpMedia_aspect;
            if (_cursor.isNull(_cursorIndexOfMediaAspect)) {
              _tmpMedia_aspect = null;
            } else {
              // Read as float although written with bindDouble, so any precision beyond float is
              // dropped.
              _tmpMedia_aspect = _cursor.getFloat(_cursorIndexOfMediaAspect);
            }
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfReactions);
            }
            final List<MessageReaction> _tmpReactions;
            // Decoded with the reaction TypeToken, so elements come back as MessageReaction
            // objects with the same null and blank handling.
            _tmpReactions = __converters.jsonToReactionList(_tmp_3);
            final String _tmpMessage_type;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessage_type = null;
            } else {
              _tmpMessage_type = _cursor.getString(_cursorIndexOfMessageType);
            }
            // Arguments follow the MessageEntity constructor order, which here matches the column
            // order of the insert.
            _item = new MessageEntity(_tmpId,_tmpChat_id,_tmpSender_id,_tmpContent,_tmpMedia_url,_tmpIs_read,_tmpIs_edited,_tmpView_count,_tmpCreated_at,_tmpSender_name,_tmpSender_display_name,_tmpSender_avatar,_tmpReply_to_message_id,_tmpReply_to_content,_tmpReply_to_media_url,_tmpReply_to_sender_name,_tmpForward_from_user_id,_tmpForward_from_name,_tmpMedia_urls,_tmpMedia_group_id,_tmpMedia_aspect,_tmpReactions,_tmpMessage_type);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query holder to its pool even when mapping throws;
          // the holder must not be used after this.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MessageEntity>> observeForChat(final int chatId) {
    // Same query and ordering as getForChat, but the statement is bound once and reused for every
    // emission.
    final String _sql = "SELECT * FROM messages WHERE chat_id = ? ORDER BY created_at DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // This Callable may run many times, once per emission, so it must not release the statement.
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_display_name");
          final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar");
          final int _cursorIndexOfReplyToMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_message_id");
          final int _cursorIndexOfReplyToContent = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_content");
          final int _cursorIndexOfReplyToMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_media_url");
          final int _cursorIndexOfReplyToSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to_sender_name");
          final int _cursorIndexOfForwardFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_from_user_id");
          final int _cursorIndexOfForwardFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_from_name");
          final int _cursorIndexOfMediaUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "media_urls");
          final int _cursorIndexOfMediaGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_group_id");
          final int _cursorIndexOfMediaAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "media_aspect");
          final int _cursorIndexOfReactions = CursorUtil.getColumnIndexOrThrow(_cursor, "reactions");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          // Builds each entity from the current row exactly as getForChat does, including the JSON
          // decoding and the 1/0 booleans.
          while (_cursor.moveToNext()) {
            final MessageEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpChat_id;
            _tmpChat_id = _cursor.getInt(_cursorIndexOfChatId);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpMedia_url;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMedia_url = null;
            } else {
              _tmpMedia_url = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final boolean _tmpIs_read;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIs_read = _tmp != 0;
            final boolean _tmpIs_edited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEdited);
            _tmpIs_edited = _tmp_1 != 0;
            final int _tmpView_count;
            _tmpView_count = _cursor.getInt(_cursorIndexOfViewCount);
            final String _tmpCreated_at;
            _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpSender_name;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpSender_display_name;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSender_display_name = null;
            } else {
              _tmpSender_display_name = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final String _tmpSender_avatar;
            if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
              _tmpSender_avatar = null;
            } else {
              _tmpSender_avatar = _cursor.getString(_cursorIndexOfSenderAvatar);
            }
            final Integer _tmpReply_to_message_id;
            if (_cursor.isNull(_cursorIndexOfReplyToMessageId)) {
              _tmpReply_to_message_id = null;
            } else {
              _tmpReply_to_message_id = _cursor.getInt(_cursorIndexOfReplyToMessageId);
            }
            final String _tmpReply_to_content;
            if (_cursor.isNull(_cursorIndexOfReplyToContent)) {
              _tmpReply_to_content = null;
            } else {
              _tmpReply_to_content = _cursor.getString(_cursorIndexOfReplyToContent);
            }
            final String _tmpReply_to_media_url;
            if (_cursor.isNull(_cursorIndexOfReplyToMediaUrl)) {
              _tmpReply_to_media_url = null;
            } else {
              _tmpReply_to_media_url = _cursor.getString(_cursorIndexOfReplyToMediaUrl);
            }
            final String _tmpReply_to_sender_name;
            if (_cursor.isNull(_cursorIndexOfReplyToSenderName)) {
              _tmpReply_to_sender_name = null;
            } else {
              _tmpReply_to_sender_name = _cursor.getString(_cursorIndexOfReplyToSenderName);
            }
            final Integer _tmpForward_from_user_id;
            if (_cursor.isNull(_cursorIndexOfForwardFromUserId)) {
              _tmpForward_from_user_id = null;
            } else {
              _tmpForward_from_user_id = _cursor.getInt(_cursorIndexOfForwardFromUserId);
            }
            final String _tmpForward_from_name;
            if (_cursor.isNull(_cursorIndexOfForwardFromName)) {
              _tmpForward_from_name = null;
            } else {
              _tmpForward_from_name = _cursor.getString(_cursorIndexOfForwardFromName);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMediaUrls)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMediaUrls);
            }
            final List<String> _tmpMedia_urls;
            // A NULL or blank column gives a null list here too; malformed JSON fails this
            // emission with an exception.
            _tmpMedia_urls = __converters.jsonToStringList(_tmp_2);
            final String _tmpMedia_group_id;
            if (_cursor.isNull(_cursorIndexOfMediaGroupId)) {
              _tmpMedia_group_id = null;
            } else {
              _tmpMedia_group_id = _cursor.getString(_cursorIndexOfMediaGroupId);
            }
            final Float _tmpMedia_aspect;
            if (_cursor.isNull(_cursorIndexOfMediaAspect)) {
              _tmpMedia_aspect = null;
            } else {
              // Narrowed to float as in getForChat.
              _tmpMedia_aspect = _cursor.getFloat(_cursorIndexOfMediaAspect);
            }
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfReactions);
            }
            final List<MessageReaction> _tmpReactions;
            _tmpReactions = __converters.jsonToReactionList(_tmp_3);
            final String _tmpMessage_type;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessage_type = null;
            } else {
              _tmpMessage_type = _cursor.getString(_cursorIndexOfMessageType);
            }
            // Constructor arguments in the same order as the getForChat mapping; both must change
            // together if MessageEntity's fields change.
            _item = new MessageEntity(_tmpId,_tmpChat_id,_tmpSender_id,_tmpContent,_tmpMedia_url,_tmpIs_read,_tmpIs_edited,_tmpView_count,_tmpCreated_at,_tmpSender_name,_tmpSender_display_name,_tmpSender_avatar,_tmpReply_to_message_id,_tmpReply_to_content,_tmpReply_to_media_url,_tmpReply_to_sender_name,_tmpForward_from_user_id,_tmpForward_from_name,_tmpMedia_urls,_tmpMedia_group_id,_tmpMedia_aspect,_tmpReactions,_tmpMessage_type);
            _result.add(_item);
          }
          // Each run produces a fresh list, so earlier emissions are not mutated by later ones.
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays live for later re-queries.
          _cursor.close();
        }
      }

      // Releasing the query holder is left to finalize because the Callable may run any number of
      // times while the Flow is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Watches the messages table: every change invalidating it triggers a new query and emission;
    // false keeps the queries off the transaction dispatcher.
    final Flow<List<MessageEntity>> _flowBlock = CoroutinesRoom.createFlow(__db, false, new String[] {"messages"}, _callable);
    return _flowBlock;
  }

  // Reports that no converters need to be provided; this DAO builds its own Converters in a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
