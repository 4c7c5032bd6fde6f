/*
 * Runs the app in Robolectric from its splash screen to the earning view and saves a 1080 x 1920
 * PNG of each step. putStatuses first copies every file in stubs/statuses into
 * sdcard/WhatsApp/Media/.Statuses. start then sets the motivated-user flag, grants storage
 * permissions and follows the activity the splash starts. It opens the statuses and video pages,
 * signs in and waits for the coin count to change. layout measures and lays out the window at that
 * fixed size before view state is read and before each capture.
 */
package top.videostatus

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import top.videostatus.app.R
import top.videostatus.app.SplashActivity
import top.videostatus.common.adapter.BasePageAdapter
import top.videostatus.core.social.SocialManager
import top.videostatus.core.widget.RoundProgressBar
import top.videostatus.status.bean.StatusInfo
import java.time.Duration
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): starts the server stand-in, puts sample statuses where WhatsApp keeps them, grants
 * storage permission, starts the app from its launcher as a phone would, follows it to the main screen and leaves a
 * screenshot of each screen under target/screens. Not part of the test run: `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    companion object {
        /** The server stand-in is AppTest's; the statuses go where WhatsApp keeps them. */
        @BeforeClass
        @JvmStatic
        fun putStatuses() {
            val statuses = File("sdcard/WhatsApp/Media/.Statuses").apply { mkdirs() }
            // listFiles returns null when stubs/statuses is absent, so the !! fails the class
            // setup; copies from earlier runs are overwritten.
            File("stubs/statuses").listFiles()!!.forEach { it.copyTo(File(statuses, it.name), true) }
        }
    }

    private fun layout(activity: Activity): View {
        val root = activity.window.decorView
        // EXACTLY specs force the window to 1080 x 1920 whatever size it asks for, so its views
        // have real sizes to draw and report.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return root
    }

    private fun screenshot(activity: Activity, name: String, description: String) {
        val root = layout(activity)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        // The quality of 100 is ignored for PNG, which is lossless.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN $name (${file.path}): $description")
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the flag is set before the splash starts. It is the flag
        // SocialManager.isMotivateUser reads, which lets the earn layout show after sign-in.
        app.getSharedPreferences("sp_name_status", Context.MODE_PRIVATE).edit().putBoolean("sp_name_is_utm_user", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        screenshot(splash, "1-splash", "splash screen")
        // The intent the splash starts names the main activity class, which is then loaded by
        // name.
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        // Building from the captured intent gives the main activity the same extras the splash
        // sent.
        val main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.status_tab)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text }
        // Laid out first so the pages have sizes before the statuses list is polled.
        layout(main)
        val recycler = waitFor { main.findViewById<RecyclerView>(top.videostatus.status.R.id.status_recycler)?.takeIf { it.adapter?.itemCount ?: 0 > 0 } }
        layout(main)
        screenshot(main, "2-main-statuses", "tabs $titles, statuses page holds ${recycler?.adapter?.itemCount} items")
        // Switches the main pager to its second page, then waits until post_pager has items.
        main.findViewById<ViewPager>(R.id.status_pager).currentItem = 1
        waitFor { main.findViewById<ViewPager>(top.videostatus.status.R.id.post_pager)?.adapter?.count?.let { it > 0 } }
        // A real 1.5 s sleep followed by idle gives work running off the main looper time to
        // finish and post its results.
        Thread.sleep(1500)
        idle()
        val pager = main.findViewById<ViewPager>(top.videostatus.status.R.id.post_pager)
        // Evaluated on each call, so it reports whichever page is current at that moment.
        val item = { (pager.adapter as BasePageAdapter).getItemData(pager.currentItem) as StatusInfo }
        screenshot(main, "3-main-videos", "video page holds ${pager.adapter?.count} items, showing item " +
            "${item().contentId} (${item().path})")

        // The user is motivated (README); signing in as the finish dialog's button does starts the earning flow.
        SocialManager.getInstance().login(main, 2)
        // Sign-in completes through a callback, so the looper is idled before paging on.
        idle()
        pager.currentItem = 1
        layout(main)
        // The window is laid out again on each poll until current_progress rises above 0.
        waitFor { layout(main); main.findViewById<RoundProgressBar>(top.videostatus.status.R.id.current_progress).progress > 0 }
        // Moves the main looper's clock forward 5900 ms without real waiting, so timed work posted
        // to it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900))
        // Waits until the coin text is anything but 0, the count shown right after sign-in.
        val coins = waitFor { main.findViewById<TextView>(R.id.earn_coin_text).text.toString().takeIf { it != "0" } }
        screenshot(main, "4-earning", "signed in, item ${item().contentId} viewed: " +
            "'${main.findViewById<TextView>(top.videostatus.status.R.id.view_result).text}', coins $coins")
    }
}
