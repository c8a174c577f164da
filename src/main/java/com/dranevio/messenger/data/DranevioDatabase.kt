/*
 * Declares the app's Room database over four tables and hands out one shared instance per process.
 * get builds it lazily under double-checked locking, registers the 6 to 7 and 7 to 8 migrations,
 * and lets Room drop and recreate the tables, losing cached rows, when no chain of registered
 * migrations reaches the declared version.
 */
package com.dranevio.messenger.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The version must rise whenever an entity's columns change, or Room rejects the existing file on
 * open; exportSchema writes each version's schema out at build time.
 */
@Database(
    entities = [ChatEntity::class, MessageEntity::class, UserEntity::class, OutboxEntity::class],
    version = 9,
    exportSchema = true
)
abstract class DranevioDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun messageDao(): MessageDao
    abstract fun userDao(): UserDao
    abstract fun outboxDao(): OutboxDao

    companion object {
        /**
         * Volatile so a thread reading instance outside the lock sees the database another thread
         * published, not a stale null.
         */
        @Volatile
        private var instance: DranevioDatabase? = null

        // Additive only: a new nullable column on chats plus a new users table.
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            // The column definitions must match what Room expects for the entities, because Room
            // checks the migrated schema against them once migrate returns.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing rows get NULL here, which fits the nullable last_seen property.
                db.execSQL("ALTER TABLE chats ADD COLUMN last_seen TEXT")
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS users (
                        id INTEGER NOT NULL,
                        username TEXT,
                        display_name TEXT,
                        avatar_url TEXT,
                        last_seen TEXT,
                        updated_at_ms INTEGER NOT NULL,
                        PRIMARY KEY(id)
                    )
                    """.trimIndent(),
                )
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS outbox (
                        client_temp_id TEXT NOT NULL,
                        chat_id INTEGER NOT NULL,
                        sender_id INTEGER NOT NULL,
                        content TEXT NOT NULL,
                        reply_to_message_id INTEGER,
                        forward_from_id INTEGER,
                        created_at_ms INTEGER NOT NULL,
                        PRIMARY KEY(client_temp_id)
                    )
                    """.trimIndent(),
                )
            }
        }

        /**
         * The first check skips the lock once the database exists; the second, inside
         * synchronized, stops two threads that both saw null from building two instances.
         */
        fun get(context: Context): DranevioDatabase = instance ?: synchronized(this) {
            // The application context keeps the long-lived singleton from holding an Activity.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                DranevioDatabase::class.java,
                "dranevio.db"
            )
                .addMigrations(MIGRATION_6_7, MIGRATION_7_8)
                // Versions without a migration path are rebuilt from scratch.
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }
    }
}
