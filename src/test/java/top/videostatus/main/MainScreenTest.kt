/*
 * Robolectric tests of the main screen and the transfer screen. The main screen pages between a
 * local statuses tab and a videos tab, switches its toolbar action per tab and goes back to the
 * first tab before finishing. It needs storage permission to open saved statuses, and at start it
 * clears download records once the last clearing is more than two days old. The transfer screen
 * forwards its extras to the screen named by its path, or to the main screen when there is no
 * path.
 */
package top.videostatus.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import top.videostatus.AppTest
import top.videostatus.app.R
import top.videostatus.app.TransferActivity
import top.videostatus.app.VidStatusActivity
import top.videostatus.common.adapter.FragmentPagerAdapter
import top.videostatus.common.utils.HeadInfoUtils
import top.videostatus.status.ui.saver.LocalStatusFragment
import top.videostatus.status.ui.saver.SavedStatusActivity
import top.videostatus.status.ui.video.VideoRecommendFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun whatsAppFolder() {
        // Robolectric's FileObserver fails on a missing folder; a phone with WhatsApp has it.
        File("sdcard/WhatsApp/Media/.Statuses").mkdirs()
    }

    private fun startMain() = Robolectric.buildActivity(VidStatusActivity::class.java).setup().get()

    /**
     * Returns the resource id the toolbar action's drawable was created from, which tells the two
     * tab icons apart.
     */
    private fun iconOf(main: VidStatusActivity) =
        shadowOf(main.findViewById<ImageView>(R.id.toolbar_action).drawable).createdFromResId

    @Test
    fun twoTabsToolbarActionPerTabAndBack() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.status_tab)
        assertEquals(listOf("Statuses", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = main.findViewById<ViewPager>(R.id.status_pager)
        val pages = pager.adapter as FragmentPagerAdapter
        val local = pages.getItem(0) as LocalStatusFragment
        assertEquals("sdcard/WhatsApp/Media/.Statuses", local.requireArguments().getString("extra_path"))
        assertEquals(0, local.requireArguments().getInt("extra_status_tag", -1))
        assertTrue(pages.getItem(1) is VideoRecommendFragment)
        // Opening the screen logs status_zone_open with the device uuid under enter_app.
        val opened = FirebaseAnalytics.getInstance(app).loggedEvents.last { it.first == "status_zone_open" }.second
        assertEquals(HeadInfoUtils.uuid(app), opened.getString("enter_app"))

        pager.currentItem = 1
        assertEquals(R.drawable.status_ic_whatsapp_white, iconOf(main))
        // Pressing back on the second tab returns to the first one instead of finishing.
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        assertEquals(R.drawable.status_ic_gallery, iconOf(main))
        assertFalse(main.isFinishing)

        // With the permission granted, the toolbar action on the first tab opens the saved
        // statuses.
        main.findViewById<ImageView>(R.id.toolbar_action).performClick()
        assertEquals(SavedStatusActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun toolbarActionAsksForStorageWhenNotGranted() {
        val main = startMain()
        main.findViewById<ImageView>(R.id.toolbar_action).performClick()
        idle()
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The only started intent has no component, so no screen of the app was opened.
        assertNull(shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun downloadRecordsAreClearedOnceTheyAreOlderThanTwoDays() {
        // The clearing runs on the IO scheduler; run inline, it has finished when startMain
        // returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val downloaded = app.getSharedPreferences("sp_name_downloaded", Context.MODE_PRIVATE)
        val status = app.getSharedPreferences("sp_name_status", Context.MODE_PRIVATE)
        val day = 24 * 60 * 60 * 1000L
        downloaded.edit().putLong("/saved/a.jpg", 1).commit()
        status.edit().putLong("sp_name_last_clear_download", System.currentTimeMillis() - day).commit()
        startMain()
        // One day since the last clearing is too soon, so the record stays.
        assertTrue(downloaded.contains("/saved/a.jpg"))

        // Two days and a minute ago passes the limit, so the records are cleared and the clearing
        // time is set to now.
        status.edit().putLong("sp_name_last_clear_download", System.currentTimeMillis() - 2 * day - 60_000).commit()
        startMain()
        assertFalse(downloaded.contains("/saved/a.jpg"))
        assertTrue(System.currentTimeMillis() - status.getLong("sp_name_last_clear_download", 0) < 60_000)
    }

    @Test
    fun transferOpensItsPathWithAllExtrasAndFinishes() {
        // The path extra selects the target, and the other extras are carried over to it.
        val intent = Intent(app, TransferActivity::class.java).putExtra("path", "/status/saved").putExtra("k", 7)
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, intent).setup().get()
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(SavedStatusActivity::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("k", 0))
        assertTrue(transfer.isFinishing)

        // Without a path extra the main screen opens.
        Robolectric.buildActivity(TransferActivity::class.java).setup()
        assertEquals(VidStatusActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)
    }
}
