package com.dranevio.messenger.data

import D0.m_2
import androidx.room.h_2
import androidx.room.n_2
import androidx.room.w_2
import androidx.room.x
import j4.e_2
import m4.a_2
import m4.b_2
import n4.g_2

public class DranevioDatabase_Impl : DranevioDatabase() {
  /**
   * Each DAO is created on first use and then reused for the life of this database object.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _chatDao: Lazy<ChatDao> = lazy {
    ChatDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _outboxDao: Lazy<OutboxDao> = lazy {
    OutboxDao_Impl(this)
  }

  public override fun createOpenHelper(config: h_2): b_2 {
    // The 8 passed here is the schema version; raising it without a migration path for older files
    // leads to the upgrade path being taken instead of a plain open.
    val _openCallback: m_2 = m_2(config, object : w_2(8) {
      public override fun createAllTables(db: a_2) {
        db.o("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `content` TEXT, `media_url` TEXT, `is_read` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `sender_name` TEXT, `sender_display_name` TEXT, `sender_avatar` TEXT, `reply_to_message_id` INTEGER, `reply_to_content` TEXT, `reply_to_media_url` TEXT, `reply_to_sender_name` TEXT, `forward_from_user_id` INTEGER, `forward_from_name` TEXT, `media_urls` TEXT, `media_group_id` TEXT, `media_aspect` REAL, `reactions` TEXT, `message_type` TEXT, PRIMARY KEY(`id`))")
        db.o("CREATE INDEX IF NOT EXISTS `index_messages_chat_id` ON `messages` (`chat_id`)")
        db.o("CREATE INDEX IF NOT EXISTS `index_messages_created_at` ON `messages` (`created_at`)")
        db.o("CREATE TABLE IF NOT EXISTS `chats` (`id` INTEGER NOT NULL, `name` TEXT, `is_group` INTEGER NOT NULL, `is_channel` INTEGER NOT NULL, `is_self` INTEGER NOT NULL, `owner_id` INTEGER, `avatar_url` TEXT, `channel_username` TEXT, `other_user_name` TEXT, `other_username` TEXT, `other_user_id` INTEGER, `other_avatar_url` TEXT, `last_seen` TEXT, `last_message_content` TEXT, `last_message_media_url` TEXT, `last_message_media_aspect` REAL, `unread_count` INTEGER NOT NULL, `last_message_at` TEXT, `last_message_sender_id` INTEGER, `last_message_is_read` INTEGER, `pinned_message_id` INTEGER, `is_pinned` INTEGER NOT NULL, `member_count` INTEGER, `member_ids` TEXT, PRIMARY KEY(`id`))")
        db.o("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `username` TEXT, `display_name` TEXT, `avatar_url` TEXT, `last_seen` TEXT, `updated_at_ms` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.o("CREATE TABLE IF NOT EXISTS `outbox` (`client_temp_id` TEXT NOT NULL, `chat_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `content` TEXT NOT NULL, `reply_to_message_id` INTEGER, `forward_from_id` INTEGER, `created_at_ms` INTEGER NOT NULL, PRIMARY KEY(`client_temp_id`))")
        db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The identity hash stored under id 42 must match the hash this schema was built with; if
        // the entities change without it changing, opening an existing database fails the identity
        // check.
        db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'faa4d6f85aa3d59f1200eace451258e1')")
      }

      public override fun dropAllTables(db: a_2) {
        db.o("DROP TABLE IF EXISTS `messages`")
        db.o("DROP TABLE IF EXISTS `chats`")
        db.o("DROP TABLE IF EXISTS `users`")
        db.o("DROP TABLE IF EXISTS `outbox`")
        // Registered callbacks are told about a destructive migration only after all four tables
        // are gone.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: a_2) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: a_2) {
        // The database handle is stored and the invalidation tracker initialised before user
        // callbacks run, so callbacks that query or observe tables see a working setup.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: a_2) {
        // Drop FTS content sync triggers before migrating
        val _triggers = buildList {
          db.d0("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        // Only triggers named with the room_fts_content_sync_ prefix are dropped; every other
        // trigger read from sqlite_master survives the migration untouched.
        for (triggerName in _triggers) {
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.o("DROP TRIGGER IF EXISTS $triggerName")
          }
        }
      }

      public override fun onPostMigrate(db: a_2) {
      }

      // Each table is compared against what is actually on disk, in the order messages, chats,
      // users, outbox; the first mismatch returns a failed result carrying both the expected and
      // the found description, and later tables are not checked.
      public override fun onValidateSchema(db: a_2): x {
        val _columnsMessages: MutableMap<String, j4.a_2> = HashMap(23)
        // The first argument marks primary key position: 1 for id, 0 for every other column. The
        // final flag must mirror NOT NULL in createAllTables, so id, chat_id, sender_id, is_read,
        // is_edited, view_count and created_at are true here.
        _columnsMessages.put("id", j4.a_2(1, 1, "id", "INTEGER", null, true))
        _columnsMessages.put("chat_id", j4.a_2(0, 1, "chat_id", "INTEGER", null, true))
        _columnsMessages.put("sender_id", j4.a_2(0, 1, "sender_id", "INTEGER", null, true))
        _columnsMessages.put("content", j4.a_2(0, 1, "content", "TEXT", null, false))
        _columnsMessages.put("media_url", j4.a_2(0, 1, "media_url", "TEXT", null, false))
        _columnsMessages.put("is_read", j4.a_2(0, 1, "is_read", "INTEGER", null, true))
        _columnsMessages.put("is_edited", j4.a_2(0, 1, "is_edited", "INTEGER", null, true))
        _columnsMessages.put("view_count", j4.a_2(0, 1, "view_count", "INTEGER", null, true))
        _columnsMessages.put("created_at", j4.a_2(0, 1, "created_at", "TEXT", null, true))
        _columnsMessages.put("sender_name", j4.a_2(0, 1, "sender_name", "TEXT", null, false))
        _columnsMessages.put("sender_display_name", j4.a_2(0, 1, "sender_display_name", "TEXT", null, false))
        _columnsMessages.put("sender_avatar", j4.a_2(0, 1, "sender_avatar", "TEXT", null, false))
        _columnsMessages.put("reply_to_message_id", j4.a_2(0, 1, "reply_to_message_id", "INTEGER", null, false))
        _columnsMessages.put("reply_to_content", j4.a_2(0, 1, "reply_to_content", "TEXT", null, false))
        _columnsMessages.put("reply_to_media_url", j4.a_2(0, 1, "reply_to_media_url", "TEXT", null, false))
        _columnsMessages.put("reply_to_sender_name", j4.a_2(0, 1, "reply_to_sender_name", "TEXT", null, false))
        _columnsMessages.put("forward_from_user_id", j4.a_2(0, 1, "forward_from_user_id", "INTEGER", null, false))
        _columnsMessages.put("forward_from_name", j4.a_2(0, 1, "forward_from_name", "TEXT", null, false))
        _columnsMessages.put("media_urls", j4.a_2(0, 1, "media_urls", "TEXT", null, false))
        _columnsMessages.put("media_group_id", j4.a_2(0, 1, "media_group_id", "TEXT", null, false))
        _columnsMessages.put("media_aspect", j4.a_2(0, 1, "media_aspect", "REAL", null, false))
        _columnsMessages.put("reactions", j4.a_2(0, 1, "reactions", "TEXT", null, false))
        _columnsMessages.put("message_type", j4.a_2(0, 1, "message_type", "TEXT", null, false))
        // No table declares foreign keys, so an empty set is expected and any foreign key added on
        // disk makes validation fail.
        val _foreignKeysMessages: Set<Nothing> = HashSet(0)
        val _indicesMessages: MutableSet<j4.d_2> = HashSet(2)
        // Both indexes must exist with these exact names, single columns and ascending order, as
        // created in createAllTables, or the messages check fails.
        _indicesMessages.add(j4.d_2("index_messages_chat_id", false, listOf("chat_id"), listOf("ASC")))
        _indicesMessages.add(j4.d_2("index_messages_created_at", false, listOf("created_at"), listOf("ASC")))
        val _infoMessages: j4.e_2 = j4.e_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages)
        val _existingMessages: j4.e_2 = e_2.a(db, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return x("messages(com.dranevio.messenger.data.MessageEntity).\n Expected:\n" + _infoMessages + "\n Found:\n" + _existingMessages, false)
        }
        val _columnsChats: MutableMap<String, j4.a_2> = HashMap(24)
        _columnsChats.put("id", j4.a_2(1, 1, "id", "INTEGER", null, true))
        _columnsChats.put("name", j4.a_2(0, 1, "name", "TEXT", null, false))
        _columnsChats.put("is_group", j4.a_2(0, 1, "is_group", "INTEGER", null, true))
        _columnsChats.put("is_channel", j4.a_2(0, 1, "is_channel", "INTEGER", null, true))
        _columnsChats.put("is_self", j4.a_2(0, 1, "is_self", "INTEGER", null, true))
        _columnsChats.put("owner_id", j4.a_2(0, 1, "owner_id", "INTEGER", null, false))
        _columnsChats.put("avatar_url", j4.a_2(0, 1, "avatar_url", "TEXT", null, false))
        _columnsChats.put("channel_username", j4.a_2(0, 1, "channel_username", "TEXT", null, false))
        _columnsChats.put("other_user_name", j4.a_2(0, 1, "other_user_name", "TEXT", null, false))
        _columnsChats.put("other_username", j4.a_2(0, 1, "other_username", "TEXT", null, false))
        _columnsChats.put("other_user_id", j4.a_2(0, 1, "other_user_id", "INTEGER", null, false))
        _columnsChats.put("other_avatar_url", j4.a_2(0, 1, "other_avatar_url", "TEXT", null, false))
        _columnsChats.put("last_seen", j4.a_2(0, 1, "last_seen", "TEXT", null, false))
        _columnsChats.put("last_message_content", j4.a_2(0, 1, "last_message_content", "TEXT", null, false))
        _columnsChats.put("last_message_media_url", j4.a_2(0, 1, "last_message_media_url", "TEXT", null, false))
        _columnsChats.put("last_message_media_aspect", j4.a_2(0, 1, "last_message_media_aspect", "REAL", null, false))
        _columnsChats.put("unread_count", j4.a_2(0, 1, "unread_count", "INTEGER", null, true))
        _columnsChats.put("last_message_at", j4.a_2(0, 1, "last_message_at", "TEXT", null, false))
        _columnsChats.put("last_message_sender_id", j4.a_2(0, 1, "last_message_sender_id", "INTEGER", null, false))
        _columnsChats.put("last_message_is_read", j4.a_2(0, 1, "last_message_is_read", "INTEGER", null, false))
        _columnsChats.put("pinned_message_id", j4.a_2(0, 1, "pinned_message_id", "INTEGER", null, false))
        _columnsChats.put("is_pinned", j4.a_2(0, 1, "is_pinned", "INTEGER", null, true))
        _columnsChats.put("member_count", j4.a_2(0, 1, "member_count", "INTEGER", null, false))
        _columnsChats.put("member_ids", j4.a_2(0, 1, "member_ids", "TEXT", null, false))
        val _foreignKeysChats: Set<Nothing> = HashSet(0)
        val _indicesChats: MutableSet<j4.d_2> = HashSet(0)
        val _infoChats: j4.e_2 = j4.e_2("chats", _columnsChats, _foreignKeysChats, _indicesChats)
        val _existingChats: j4.e_2 = e_2.a(db, "chats")
        if (!_infoChats.equals(_existingChats)) {
          return x("chats(com.dranevio.messenger.data.ChatEntity).\n Expected:\n" + _infoChats + "\n Found:\n" + _existingChats, false)
        }
        val _columnsUsers: MutableMap<String, j4.a_2> = HashMap(6)
        _columnsUsers.put("id", j4.a_2(1, 1, "id", "INTEGER", null, true))
        _columnsUsers.put("username", j4.a_2(0, 1, "username", "TEXT", null, false))
        _columnsUsers.put("display_name", j4.a_2(0, 1, "display_name", "TEXT", null, false))
        _columnsUsers.put("avatar_url", j4.a_2(0, 1, "avatar_url", "TEXT", null, false))
        _columnsUsers.put("last_seen", j4.a_2(0, 1, "last_seen", "TEXT", null, false))
        _columnsUsers.put("updated_at_ms", j4.a_2(0, 1, "updated_at_ms", "INTEGER", null, true))
        val _foreignKeysUsers: Set<Nothing> = HashSet(0)
        val _indicesUsers: MutableSet<j4.d_2> = HashSet(0)
        val _infoUsers: j4.e_2 = j4.e_2("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: j4.e_2 = e_2.a(db, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return x("users(com.dranevio.messenger.data.UserEntity).\n Expected:\n" + _infoUsers + "\n Found:\n" + _existingUsers, false)
        }
        val _columnsOutbox: MutableMap<String, j4.a_2> = HashMap(7)
        // The outbox is keyed by a client-side text id rather than an integer, and content here is
        // NOT NULL, unlike messages.content.
        _columnsOutbox.put("client_temp_id", j4.a_2(1, 1, "client_temp_id", "TEXT", null, true))
        _columnsOutbox.put("chat_id", j4.a_2(0, 1, "chat_id", "INTEGER", null, true))
        _columnsOutbox.put("sender_id", j4.a_2(0, 1, "sender_id", "INTEGER", null, true))
        _columnsOutbox.put("content", j4.a_2(0, 1, "content", "TEXT", null, true))
        _columnsOutbox.put("reply_to_message_id", j4.a_2(0, 1, "reply_to_message_id", "INTEGER", null, false))
        _columnsOutbox.put("forward_from_id", j4.a_2(0, 1, "forward_from_id", "INTEGER", null, false))
        _columnsOutbox.put("created_at_ms", j4.a_2(0, 1, "created_at_ms", "INTEGER", null, true))
        val _foreignKeysOutbox: Set<Nothing> = HashSet(0)
        val _indicesOutbox: MutableSet<j4.d_2> = HashSet(0)
        val _infoOutbox: j4.e_2 = j4.e_2("outbox", _columnsOutbox, _foreignKeysOutbox, _indicesOutbox)
        val _existingOutbox: j4.e_2 = e_2.a(db, "outbox")
        if (!_infoOutbox.equals(_existingOutbox)) {
          return x("outbox(com.dranevio.messenger.data.OutboxEntity).\n Expected:\n" + _infoOutbox + "\n Found:\n" + _existingOutbox, false)
        }
        return x(null, true)
      }
    })
    return g_2(config.a, "dranevio.db", _openCallback)
  }

  public override fun createInvalidationTracker(): n_2 {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // These four names must cover every table that observers rely on; a table left out here never
    // triggers invalidation when its rows change.
    return n_2(this, _shadowTablesMap, _viewTables, "messages", "chats", "users", "outbox")
  }

  public override fun clearAllTables() {
    // Deleting every row is heavy I/O, so calling this on the main thread is rejected.
    super.assertNotMainThread()
    val _db: a_2 = (super.getOpenHelper() as g_2).c()
    try {
      // All four deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction()
      _db.o("DELETE FROM `messages`")
      _db.o("DELETE FROM `chats`")
      _db.o("DELETE FROM `users`")
      _db.o("DELETE FROM `outbox`")
      super.setTransactionSuccessful()
    } finally {
      // The transaction is ended before the checkpoint and VACUUM, because VACUUM cannot run
      // inside a transaction.
      super.endTransaction()
      // The checkpoint query is run only for its side effect, so its cursor is closed straight
      // away.
      _db.d0("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM runs only when the H() check is false, which keeps it out of any transaction still
      // open on this connection.
      if (!_db.H()) {
        _db.o("VACUUM")
      }
    }
  }

  /**
   * Every DAO is listed with the converters it needs, so a missing converter is caught when the
   * database is built and not at the first query.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(MessageDao::class.java, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatDao::class.java, ChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutboxDao::class.java, OutboxDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecs: MutableSet<Class<Any>> = HashSet()
    return _autoMigrationSpecs
  }

  /**
   * No automatic migrations are declared, so the list and the spec set above are both empty.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>):
      List<i4.a_2> {
    val _autoMigrations: MutableList<i4.a_2> = ArrayList()
    return _autoMigrations
  }

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun chatDao(): ChatDao = _chatDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun outboxDao(): OutboxDao = _outboxDao.value
}
