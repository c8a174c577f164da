package testing

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Runs in each sandbox before every test's application is set up, so the app's RetrofitClient,
 * whichever test or screen first loads it, talks to this sandbox's stand-in and never to the real
 * host or to another sandbox's stand-in.
 */
class StandInPlugin : TestEnvironmentLifecyclePlugin {
    /**
     * Repeated before every test, as another sandbox may have reset the shared properties
     * meanwhile.
     */
    override fun onSetupApplicationState() = StandIn.pointTheAppAtIt()
}
