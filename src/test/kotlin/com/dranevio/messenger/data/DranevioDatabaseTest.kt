/*
 * Round-trips data through the database returned by DranevioDatabase.get: chats through chatDao,
 * messages with reactions through messageDao, and pending sends through outboxDao. The test checks
 * the order in which reads return rows, the conversion between entities and models in both
 * directions, and the pruning of old messages and outbox rows. It also checks that inserting an
 * outbox row with an existing temp id replaces the earlier row.
 */
package com.dranevio.messenger.data

import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.MessageReaction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DranevioDatabaseTest {
    private val db = DranevioDatabase.get(ApplicationProvider.getApplicationContext())

    /**
     * Builds a message from user 7 with fixed text and author; only the id, chat, timestamp and
     * reactions vary between calls.
     */
    private fun message(id: Int, chatId: Int, at: String, reactions: List<MessageReaction>? = null) =
        Message(id, chatId, 7, "text $id", null, false, false, 0, at, "ann", "Ann", null, reactions = reactions)

    @Test
    fun chatsMessagesAndOutboxRoundTrip() = runBlocking {
        val chat = Chat(id = 1, name = "Team", is_group = true, is_channel = false, unread_count = 3,
            last_message_at = "2026-01-02T10:00:00Z", member_ids = listOf(7, 8))
        val pinned = Chat(id = 2, name = "Pinned", is_group = false, is_channel = false, is_pinned = true)
        db.chatDao().replaceAll(listOf(chat.toEntity(), pinned.toEntity()))
        // observeAll lists the pinned chat (id 2) ahead of chat 1, even though chat 2 has no
        // last-message time.
        assertEquals(listOf(2, 1), db.chatDao().observeAll().first().map { it.id })
        // Equality with the original Chat shows that every field survives toEntity followed by
        // toChat.
        assertEquals(chat, db.chatDao().getById(1)!!.toChat())

        val heart = MessageReaction("❤", 2, userIds = listOf(7, 8), users = null)
        db.messageDao().upsertAll(listOf(
            message(10, 1, "2026-01-01T09:00:00Z", listOf(heart)).toEntity(),
            message(11, 1, "2026-01-01T10:00:00Z").toEntity(),
            message(12, 2, "2026-01-01T11:00:00Z").toEntity(),
        ))
        val inChat = db.messageDao().getForChat(1)
        // Messages 10 and 11 share chat 1 and come back with the later timestamp first, so 11
        // comes before 10; message 12 belongs to chat 2 and is left out.
        assertEquals(listOf(11, 10), inChat.map { it.id })
        assertEquals(listOf(heart), inChat.last().toMessage().reactions)
        // A message saved without reactions reads back as null, not as an empty list.
        assertNull(inChat.first().reactions)

        // Pruning chat 1 down to one message keeps its newest, 11, while chat 2 keeps its only
        // message, 12.
        db.messageDao().pruneToRecent(1)
        assertEquals(listOf(11), db.messageDao().getForChat(1).map { it.id })
        assertEquals(listOf(12), db.messageDao().observeForChat(2).first().map { it.id })

        val outbox = db.outboxDao()
        outbox.insert(OutboxEntity("tmp-2", 1, 7, "later", null, null, 2_000))
        outbox.insert(OutboxEntity("tmp-1", 1, 7, "first", 11, null, 1_000))
        // This reuses the temp id tmp-2, so the row is replaced: "later" is gone and "edited",
        // created at 3,000, remains.
        outbox.insert(OutboxEntity("tmp-2", 1, 7, "edited", null, null, 3_000))
        // Rows come back as "first" then "edited", which matches their creation times of 1,000 and
        // 3,000.
        assertEquals(listOf("first", "edited"), outbox.all().map { it.content })
        // A cutoff of 2,000 removes tmp-1 (created at 1,000) and keeps tmp-2 (created at 3,000).
        outbox.pruneOlderThan(2_000)
        assertEquals(listOf("tmp-2"), outbox.all().map { it.client_temp_id })
        outbox.delete("tmp-2")
        assertEquals(emptyList<OutboxEntity>(), outbox.all())
    }
}
