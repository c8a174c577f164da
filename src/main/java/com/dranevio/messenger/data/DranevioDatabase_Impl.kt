/*
 * Builds and checks the local SQLite schema behind the messenger's Room database: four tables
 * (messages, chats, users, outbox) and two indexes on messages, one on chat_id and one on
 * created_at. createOpenHelper wires a RoomOpenHelper delegate whose hooks create, drop, open,
 * pre-migrate and validate the schema at version 8, then hands the resulting callback to the
 * configured SQLite open helper factory. The invalidation tracker watches the same four tables so
 * that observed queries can rerun after writes. DAO implementations are built lazily on first
 * request and share this database instance, and clearAllTables empties every table in one
 * transaction before compacting the file.
 */
package com.dranevio.messenger.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

public class DranevioDatabase_Impl : DranevioDatabase() {
  /**
   * Each DAO is created on the first call to its accessor and reused afterwards; Kotlin's default
   * lazy is synchronized, so concurrent first calls still produce a single instance per database
   * object.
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

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 8 passed to the delegate is the schema version; RoomOpenHelper weighs it and the
    // identity hash given below against what the file already stores to decide whether to create,
    // migrate or just validate.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(8) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Column types and nullability here must agree with onValidateSchema; for example content
        // is nullable TEXT in messages but NOT NULL in outbox, and any disagreement makes
        // validation fail on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `chat_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `content` TEXT, `media_url` TEXT, `is_read` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `sender_name` TEXT, `sender_display_name` TEXT, `sender_avatar` TEXT, `reply_to_message_id` INTEGER, `reply_to_content` TEXT, `reply_to_media_url` TEXT, `reply_to_sender_name` TEXT, `forward_from_user_id` INTEGER, `forward_from_name` TEXT, `media_urls` TEXT, `media_group_id` TEXT, `media_aspect` REAL, `reactions` TEXT, `message_type` TEXT, PRIMARY KEY(`id`))")
        // Both messages indexes also appear in the expected index set of onValidateSchema, so
        // adding or removing one here without changing it there turns into a validation mismatch.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_chat_id` ON `messages` (`chat_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_created_at` ON `messages` (`created_at`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`id` INTEGER NOT NULL, `name` TEXT, `is_group` INTEGER NOT NULL, `is_channel` INTEGER NOT NULL, `is_self` INTEGER NOT NULL, `owner_id` INTEGER, `avatar_url` TEXT, `channel_username` TEXT, `other_user_name` TEXT, `other_username` TEXT, `other_user_id` INTEGER, `other_avatar_url` TEXT, `last_seen` TEXT, `last_message_content` TEXT, `last_message_media_url` TEXT, `last_message_media_aspect` REAL, `unread_count` INTEGER NOT NULL, `last_message_at` TEXT, `last_message_sender_id` INTEGER, `last_message_is_read` INTEGER, `pinned_message_id` INTEGER, `is_pinned` INTEGER NOT NULL, `member_count` INTEGER, `member_ids` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `username` TEXT, `display_name` TEXT, `avatar_url` TEXT, `last_seen` TEXT, `updated_at_ms` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `outbox` (`client_temp_id` TEXT NOT NULL, `chat_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `content` TEXT NOT NULL, `reply_to_message_id` INTEGER, `forward_from_id` INTEGER, `created_at_ms` INTEGER NOT NULL, PRIMARY KEY(`client_temp_id`))")
        // room_master_table holds the identity hash; INSERT OR REPLACE on a fixed id keeps a
        // single row even when the tables are created again, and later opens compare that stored
        // hash with the expected one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'faa4d6f85aa3d59f1200eace451258e1')")
      }

      // Drops the four data tables but keeps room_master_table, then tells every registered
      // callback that data was lost; when mCallbacks is null only the drops happen.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `messages`")
        db.execSQL("DROP TABLE IF EXISTS `chats`")
        db.execSQL("DROP TABLE IF EXISTS `users`")
        db.execSQL("DROP TABLE IF EXISTS `outbox`")
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Only forwards to callbacks; the tables already exist at this point because createAllTables
      // builds them.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is assigned before the tracker is initialized and before callbacks run, so
        // both work against the connection that has just been opened.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drop FTS content sync triggers before migrating
        val _triggers = buildList {
          // Trigger names are collected into a list first and dropped afterwards, so no DROP
          // statement runs while the cursor over sqlite_master is still open.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName in _triggers) {
          // Only triggers with this prefix are dropped; a trigger named room_fts_content_sync_x is
          // removed while any other trigger stays. With no triggers at all, the loop does nothing.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS $triggerName")
          }
        }
      }

      // Nothing runs after a migration; the resulting schema is checked in onValidateSchema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected shape of each table and compares it with the shape read from the file,
      // returning at the first mismatch; tables are checked in the order messages, chats, users,
      // outbox, so only the first table that differs is reported.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsMessages: MutableMap<String, TableInfo.Column> = HashMap(23)
        // Arguments are name, declared type, NOT NULL flag, position in the primary key (1 for the
        // key column, 0 for all others), default value and where that default comes from; id is
        // the only key column here.
        _columnsMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMessages.put("chat_id", TableInfo.Column("chat_id", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("sender_id", TableInfo.Column("sender_id", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", false, 0, null, 1))
        _columnsMessages.put("media_url", TableInfo.Column("media_url", "TEXT", false, 0, null, 1))
        _columnsMessages.put("is_read", TableInfo.Column("is_read", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("is_edited", TableInfo.Column("is_edited", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("view_count", TableInfo.Column("view_count", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("created_at", TableInfo.Column("created_at", "TEXT", true, 0, null, 1))
        _columnsMessages.put("sender_name", TableInfo.Column("sender_name", "TEXT", false, 0, null, 1))
        _columnsMessages.put("sender_display_name", TableInfo.Column("sender_display_name", "TEXT", false, 0, null, 1))
        _columnsMessages.put("sender_avatar", TableInfo.Column("sender_avatar", "TEXT", false, 0, null, 1))
        _columnsMessages.put("reply_to_message_id", TableInfo.Column("reply_to_message_id", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("reply_to_content", TableInfo.Column("reply_to_content", "TEXT", false, 0, null, 1))
        _columnsMessages.put("reply_to_media_url", TableInfo.Column("reply_to_media_url", "TEXT", false, 0, null, 1))
        _columnsMessages.put("reply_to_sender_name", TableInfo.Column("reply_to_sender_name", "TEXT", false, 0, null, 1))
        _columnsMessages.put("forward_from_user_id", TableInfo.Column("forward_from_user_id", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("forward_from_name", TableInfo.Column("forward_from_name", "TEXT", false, 0, null, 1))
        _columnsMessages.put("media_urls", TableInfo.Column("media_urls", "TEXT", false, 0, null, 1))
        _columnsMessages.put("media_group_id", TableInfo.Column("media_group_id", "TEXT", false, 0, null, 1))
        _columnsMessages.put("media_aspect", TableInfo.Column("media_aspect", "REAL", false, 0, null, 1))
        _columnsMessages.put("reactions", TableInfo.Column("reactions", "TEXT", false, 0, null, 1))
        _columnsMessages.put("message_type", TableInfo.Column("message_type", "TEXT", false, 0, null, 1))
        // An empty expected set means any foreign key present on the live messages table also
        // counts as a mismatch.
        val _foreignKeysMessages: Set<Nothing> = HashSet(0)
        val _indicesMessages: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesMessages.add(TableInfo.Index("index_messages_chat_id", false, listOf("chat_id"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_created_at", false, listOf("created_at"), listOf("ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages)
        // TableInfo.read inspects the live table; a missing table yields an info with no columns,
        // which cannot equal the expected one, so validation fails.
        val _existingMessages: TableInfo = TableInfo.read(db, "messages")
        // Equality covers columns, foreign keys and indexes together; the failure text carries
        // both the expected and the found shape so the difference can be read off directly.
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenHelper.ValidationResult(false, "messages(com.dranevio.messenger.data.MessageEntity).\n Expected:\n" + _infoMessages + "\n Found:\n" + _existingMessages)
        }
        val _columnsChats: MutableMap<String, TableInfo.Column> = HashMap(24)
        _columnsChats.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsChats.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsChats.put("is_group", TableInfo.Column("is_group", "INTEGER", true, 0, null, 1))
        _columnsChats.put("is_channel", TableInfo.Column("is_channel", "INTEGER", true, 0, null, 1))
        _columnsChats.put("is_self", TableInfo.Column("is_self", "INTEGER", true, 0, null, 1))
        _columnsChats.put("owner_id", TableInfo.Column("owner_id", "INTEGER", false, 0, null, 1))
        _columnsChats.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1))
        _columnsChats.put("channel_username", TableInfo.Column("channel_username", "TEXT", false, 0, null, 1))
        _columnsChats.put("other_user_name", TableInfo.Column("other_user_name", "TEXT", false, 0, null, 1))
        _columnsChats.put("other_username", TableInfo.Column("other_username", "TEXT", false, 0, null, 1))
        _columnsChats.put("other_user_id", TableInfo.Column("other_user_id", "INTEGER", false, 0, null, 1))
        _columnsChats.put("other_avatar_url", TableInfo.Column("other_avatar_url", "TEXT", false, 0, null, 1))
        _columnsChats.put("last_seen", TableInfo.Column("last_seen", "TEXT", false, 0, null, 1))
        _columnsChats.put("last_message_content", TableInfo.Column("last_message_content", "TEXT", false, 0, null, 1))
        _columnsChats.put("last_message_media_url", TableInfo.Column("last_message_media_url", "TEXT", false, 0, null, 1))
        _columnsChats.put("last_message_media_aspect", TableInfo.Column("last_message_media_aspect", "REAL", false, 0, null, 1))
        _columnsChats.put("unread_count", TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1))
        _columnsChats.put("last_message_at", TableInfo.Column("last_message_at", "TEXT", false, 0, null, 1))
        _columnsChats.put("last_message_sender_id", TableInfo.Column("last_message_sender_id", "INTEGER", false, 0, null, 1))
        _columnsChats.put("last_message_is_read", TableInfo.Column("last_message_is_read", "INTEGER", false, 0, null, 1))
        _columnsChats.put("pinned_message_id", TableInfo.Column("pinned_message_id", "INTEGER", false, 0, null, 1))
        _columnsChats.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0, null, 1))
        _columnsChats.put("member_count", TableInfo.Column("member_count", "INTEGER", false, 0, null, 1))
        _columnsChats.put("member_ids", TableInfo.Column("member_ids", "TEXT", false, 0, null, 1))
        val _foreignKeysChats: Set<Nothing> = HashSet(0)
        // Unlike messages, chats expects no indexes, so an extra index created on chats would fail
        // validation.
        val _indicesChats: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoChats: TableInfo = TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats)
        val _existingChats: TableInfo = TableInfo.read(db, "chats")
        if (!_infoChats.equals(_existingChats)) {
          return RoomOpenHelper.ValidationResult(false, "chats(com.dranevio.messenger.data.ChatEntity).\n Expected:\n" + _infoChats + "\n Found:\n" + _existingChats)
        }
        val _columnsUsers: MutableMap<String, TableInfo.Column> = HashMap(6)
        _columnsUsers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", false, 0, null, 1))
        _columnsUsers.put("display_name", TableInfo.Column("display_name", "TEXT", false, 0, null, 1))
        _columnsUsers.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1))
        _columnsUsers.put("last_seen", TableInfo.Column("last_seen", "TEXT", false, 0, null, 1))
        _columnsUsers.put("updated_at_ms", TableInfo.Column("updated_at_ms", "INTEGER", true, 0, null, 1))
        val _foreignKeysUsers: Set<Nothing> = HashSet(0)
        val _indicesUsers: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(db, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenHelper.ValidationResult(false, "users(com.dranevio.messenger.data.UserEntity).\n Expected:\n" + _infoUsers + "\n Found:\n" + _existingUsers)
        }
        val _columnsOutbox: MutableMap<String, TableInfo.Column> = HashMap(7)
        // The outbox key is the TEXT client_temp_id rather than an integer id, and content is NOT
        // NULL here, unlike in messages.
        _columnsOutbox.put("client_temp_id", TableInfo.Column("client_temp_id", "TEXT", true, 1, null, 1))
        _columnsOutbox.put("chat_id", TableInfo.Column("chat_id", "INTEGER", true, 0, null, 1))
        _columnsOutbox.put("sender_id", TableInfo.Column("sender_id", "INTEGER", true, 0, null, 1))
        _columnsOutbox.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsOutbox.put("reply_to_message_id", TableInfo.Column("reply_to_message_id", "INTEGER", false, 0, null, 1))
        _columnsOutbox.put("forward_from_id", TableInfo.Column("forward_from_id", "INTEGER", false, 0, null, 1))
        _columnsOutbox.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0, null, 1))
        val _foreignKeysOutbox: Set<Nothing> = HashSet(0)
        val _indicesOutbox: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoOutbox: TableInfo = TableInfo("outbox", _columnsOutbox, _foreignKeysOutbox, _indicesOutbox)
        val _existingOutbox: TableInfo = TableInfo.read(db, "outbox")
        if (!_infoOutbox.equals(_existingOutbox)) {
          return RoomOpenHelper.ValidationResult(false, "outbox(com.dranevio.messenger.data.OutboxEntity).\n Expected:\n" + _infoOutbox + "\n Found:\n" + _existingOutbox)
        }
        // Reached only when all four tables match their expected shapes.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "faa4d6f85aa3d59f1200eace451258e1", "")
    // The callback is wrapped in a configuration that carries the database name from config and is
    // built by whichever factory config supplies.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build())
  }

  /**
   * No shadow or view tables are registered; a write to any of the four named tables notifies
   * observers of that table.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages", "chats", "users", "outbox")
  }

  public override fun clearAllTables() {
    // Rejects calls from the main thread, because the deletes, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All four deletes share one transaction, so the tables are emptied together or, if a delete
      // throws, none of them change.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `messages`")
      _db.execSQL("DELETE FROM `chats`")
      _db.execSQL("DELETE FROM `users`")
      _db.execSQL("DELETE FROM `outbox`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM runs only when the inTransaction() check is false, which keeps it out of any transaction still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, which
   * Room matches against the converters supplied when the database is built.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(MessageDao::class.java, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatDao::class.java, ChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutboxDao::class.java, OutboxDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // Returns an empty set; together with the empty list from getAutoMigrations, no automatic
    // migration is registered for this schema.
    val _autoMigrationSpecs: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecs
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO held by this database instance, so repeated calls
   * give the same object.
   */
  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun chatDao(): ChatDao = _chatDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun outboxDao(): OutboxDao = _outboxDao.value
}
