package testing

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * A compose rule on a plain ComponentActivity, for screens tested outside MainActivity. The app's
 * manifest does not declare that activity, so it is registered with Robolectric first.
 */
fun componentActivityComposeRule() = createAndroidComposeRule<ComponentActivity>()

/**
 * The outer rule, so the activity is registered before the compose rule launches it.
 */
fun withComponentActivity(composeRule: TestRule): RuleChain = RuleChain.outerRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // Adds the activity only if absent, so repeat runs in one sandbox leave it as is.
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
            base.evaluate()
        }
    }
}.around(composeRule)
