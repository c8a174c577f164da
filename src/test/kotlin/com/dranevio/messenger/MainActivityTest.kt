/*
 * Builds MainActivity with Robolectric from an intent that carries chat and message ids. It checks
 * that the activity's tokenManager, controller and sync coordinator are the same instances that
 * the application's generated component provides, and that the extras have become pendingChat with
 * chatId 42 and messageId 7.
 */
package com.dranevio.messenger

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchInjectsTheSingletonsAndTurnsANotificationTapIntoAPendingChat() {
        // Accessed only for its side effect, so the server is set up before the activity is built.
        StandIn.server
        val app = ApplicationProvider.getApplicationContext<DranevioApplication>()
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_CHAT_ID, 42).putExtra(MainActivity.EXTRA_MESSAGE_ID, 7)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val component = app.generatedComponent()
        // assertSame checks identity, so a separate but equal instance created by the activity
        // would fail.
        assertSame(component.tokenManager.get(), activity.tokenManager)
        assertSame(component.dranevioController.get(), activity.controller)
        assertSame(component.realtimeSync.get(), activity.getSyncCoordinator())
        assertEquals(42, activity.pendingChat.value?.chatId)
        assertEquals(7, activity.pendingChat.value?.messageId)
    }
}
