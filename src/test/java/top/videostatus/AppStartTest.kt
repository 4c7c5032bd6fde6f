/*
 * Robolectric tests of app start. The Application must register itself as the App instance, take
 * the device language, log the device country and build a router that maps media paths onto server
 * domains. The splash screen must open the main screen after two seconds and then finish. The
 * splash delay runs on the computation scheduler, so the second test swaps in a TestScheduler and
 * moves its clock by hand.
 */
package top.videostatus

import android.widget.FrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import top.videostatus.app.AppApplication
import top.videostatus.app.R
import top.videostatus.app.SplashActivity
import top.videostatus.app.VidStatusActivity
import top.videostatus.core.App
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun applicationSetsUpTheAppAndItsMediaRouter() {
        val app = RuntimeEnvironment.getApplication() as AppApplication
        assertSame(app, App.getInstance())
        assertEquals(Locale.getDefault().language, app.getUserLocale())
        val country = FirebaseAnalytics.getInstance(app).loggedEvents.last { it.first == "user_country" }.second
        assertEquals(Locale.getDefault().country + "____", country.getString("status_country_code"))
        val url = app.router!!.getUrl("en_quote.png")
        // The router hashes the path onto one of two CDN prefixes, so either answer is accepted.
        assertTrue(url, url == App.getServerUrl() + "cdn1/en_quote.png" || url == App.getServerUrl() + "cdn2/en_quote.png")
        // Passing null drops the router instead of building a new one.
        app.updateDomainRouter(null)
        assertNull(app.router)
    }

    @Test
    fun splashRoutesToTheMainScreenAfterTwoSeconds() {
        val clock = TestScheduler()
        // Delays on the computation scheduler fire only when this clock is advanced, and IO work
        // runs inline on the trampoline.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppApplication)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(splash.findViewById<FrameLayout>(R.id.fragment_container))
        // At 1900 ms nothing has started yet; the next 100 ms reaches the two-second mark.
        clock.advanceTimeBy(1900, TimeUnit.MILLISECONDS)
        idle()
        assertEquals(null, shadowOf(app).peekNextStartedActivity())

        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        // The start is handed back through the main looper, so it is polled rather than read once.
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(VidStatusActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
