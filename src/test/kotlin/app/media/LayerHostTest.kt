/*
 * Drives the layer host through its composition local. Content inside the host reads the
 * LayerList, adds layers by key, and gives each layer a dismiss callback. The first test adds the
 * same key twice in one click, then checks that only one layer is kept, shown, and removed after
 * dismiss. The second test stacks two layers and dismisses the lower one from a button inside the
 * upper one. Both tests wait on the list's size, not on the screen, because removal follows the
 * exit transition.
 */
package app.media

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** The overlay layers (profiles, comments, chat info): one per key, shown above the content, gone after dismiss. */
@RunWith(RobolectricTestRunner::class)
class LayerHostTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun aLayerOpensOncePerKeyAndLeavesOnDismiss() {
        // This is captured from inside the composition so the test can read the layer list from
        // outside it after each click.
        var list: LayerList? = null
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioLayerHost {
                    val layers = LocalLayerList.current!!
                    list = layers
                    Button(onClick = {
                        repeat(2) {
                            layers.addLayer("profile-1") { dismiss ->
                                Column {
                                    Text("Профиль")
                                    Button(onClick = dismiss) { Text("Закрыть") }
                                }
                            }
                        }
                    }) { Text("Открыть") }
                }
            }
        }
        composeRule.onNodeWithText("Открыть").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Профиль").assertExists()
        assertEquals(1, list!!.layers.size)

        composeRule.onNodeWithText("Закрыть").performClick()
        // The layer leaves the list once its exit transition has run (on the test's frame clock).
        composeRule.waitUntil(5_000) { list!!.layers.isEmpty() }
        composeRule.onNodeWithText("Профиль").assertDoesNotExist()
    }

    @Test
    fun dismissingTheLowerLayerKeepsTheOneAboveOnScreen() {
        var list: LayerList? = null
        var dismissLower: (() -> Unit)? = null
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioLayerHost { list = LocalLayerList.current!! } }
        }
        composeRule.waitForIdle()
        // Layers are added on the UI thread only after waitForIdle, so the host has composed and
        // list is already set.
        composeRule.runOnUiThread {
            // The lower layer hands its dismiss callback out through a variable so that the upper
            // layer's button can call it.
            list!!.addLayer("profile-1") { dismiss -> dismissLower = dismiss; Text("Профиль 1") }
            list!!.addLayer("profile-2") { Button(onClick = { dismissLower!!() }) { Text("Профиль 2") } }
        }
        composeRule.onNodeWithText("Профиль 2").performClick()
        // Only the lower layer should leave, so the size drops from 2 to 1 and the upper layer's
        // text must still exist.
        composeRule.waitUntil(5_000) { list!!.layers.size == 1 }
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Профиль 2").assertExists()
    }
}
