/*
 * Shared setup for the video page tests. Before each test, Rx io and computation work are routed
 * to two TestSchedulers, the download folder is wiped, static receivers and the signed-in user are
 * dropped, and the server's logs are emptied. After each test, the activities still open are
 * destroyed and the server setting is restored. Tests then drive the page with settle, advance and
 * the pager helpers. settle repeats eight rounds of running queued io work, idling the main looper
 * and laying the window out at 1080x1920, so results that start further work also land.
 */
package top.videostatus.videos

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubserver.StatusServer
import top.videostatus.AppTest
import top.videostatus.app.R
import top.videostatus.app.VidStatusActivity
import top.videostatus.common.adapter.BasePageAdapter
import top.videostatus.common.utils.MessageUtil
import top.videostatus.core.social.SocialManager
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.StatusRepository
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The video page (page 1 of the main screen) against the server stand-in. Rx io work runs when [settle] triggers
 * it and Rx delays follow [clock]; the singletons the page uses start empty in each test.
 */
abstract class VideoPageTest : AppTest() {


    val app: Application = RuntimeEnvironment.getApplication()
    private val io = TestScheduler()
    /**
     * Rx timers such as delay, timer and interval default to the computation scheduler, so they
     * wait for advance.
     */
    private val clock = TestScheduler()
    /**
     * Controllers of the activities still open; close removes one, and closePages destroys the
     * rest.
     */
    private val opened = ArrayList<ActivityController<VidStatusActivity>>()

    @Before
    fun resetState() {
        // The handlers apply to each later Schedulers.io() and Schedulers.computation() call, so
        // they are set before any activity starts.
        RxJavaPlugins.setIoSchedulerHandler { io }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        File("sdcard/WhatsApp/Media/.Statuses").mkdirs()
        // Downloads go under sdcard/VidStatus, so each test starts without files saved by another.
        File("sdcard/VidStatus").deleteRecursively()
        (field(MessageUtil::class.java, "receivers").get(null) as MutableList<*>).clear()
        field(StatusRepository::class.java, "instance").set(null, null)
        // A null user signs out whoever an earlier test signed in.
        field(SocialManager::class.java, "user").set(SocialManager.getInstance(), null)
        JCVideoPlayer.releaseAllVideos()
        server.requests().clear()
        server.contentViews().clear()
    }

    @After
    fun closePages() {
        // Loops over a copy, because close removes each controller from opened while the loop
        // runs.
        opened.toList().forEach { close(it.get()) }
        // Undoes serverGone, which points the setting at a closed server.
        System.setProperty("videostatus.server", server.url())
        File("sdcard/VidStatus").deleteRecursively()
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    fun signIn(motivated: Boolean) {
        // commit writes the preference at once; idle then runs any main-looper work the login
        // queued.
        app.getSharedPreferences("sp_name_status", Context.MODE_PRIVATE).edit().putBoolean("sp_name_is_utm_user", motivated).commit()
        SocialManager.getInstance().login(app, 1)
        idle()
    }

    /** Starts the main screen as the app does, shows its page 1 and lets the first batch arrive. */
    fun openVideoPage(): VidStatusActivity {
        val controller = Robolectric.buildActivity(VidStatusActivity::class.java).setup()
        opened += controller
        // No smooth scroll, so page 1 is current at once.
        controller.get().findViewById<ViewPager>(R.id.status_pager).setCurrentItem(1, false)
        settle(controller.get())
        return controller.get()
    }

    fun close(activity: VidStatusActivity) {
        // Takes the activity down in lifecycle order; first throws if the activity was not opened
        // here or was already closed.
        opened.first { it.get() === activity }.also { opened.remove(it) }.pause().stop().destroy()
    }

    /** The setting pointed at a server that has gone. */
    fun serverGone() = System.setProperty("videostatus.server", StatusServer.start(0).let { val url = it.url(); it.stop(); url })

    /**
     * Eight rounds let chained work land: an io result posted to the main looper can change views,
     * and layout can start new io. With a null activity only the io and looper steps run.
     */
    fun settle(activity: VidStatusActivity?) = repeat(8) {
        io.triggerActions()
        idle()
        val root = activity?.window?.decorView ?: return@repeat
        // A fixed 1080x1920 measure and layout give views real sizes; swipeUp takes its
        // coordinates from the pager's laid-out size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // Runs the pre-draw listeners by hand, since measure and layout alone do not call them.
        root.viewTreeObserver.dispatchOnPreDraw()
    }

    fun advance(millis: Long, activity: VidStatusActivity) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        settle(activity)
    }

    val VidStatusActivity.pager: ViewPager get() = findViewById(R.id.post_pager)

    fun VidStatusActivity.item(position: Int) = (pager.adapter as BasePageAdapter).getItemData(position) as StatusInfo

    /** The shown page of the item at [position]. */
    fun VidStatusActivity.page(position: Int): View =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.getTag(R.id.tag_post_id) == item(position).contentId }

    fun VidStatusActivity.showPage(position: Int) {
        pager.setCurrentItem(position, false)
        settle(this)
    }

    /** A finger moving up the pager. */
    fun VidStatusActivity.swipeUp() {
        val start = SystemClock.uptimeMillis()
        val x = pager.width / 2f
        val h = pager.height.toFloat()
        fun send(action: Int, y: Float, step: Int) =
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, h * 0.8f, 0)
        // DOWN at 80% of the height, then eight moves of 8% each, 10 ms apart, then UP at 16%: 64%
        // of the height upward in 90 ms.
        for (step in 1..8) send(MotionEvent.ACTION_MOVE, h * (0.8f - 0.08f * step), step)
        send(MotionEvent.ACTION_UP, h * 0.16f, 9)
        settle(this)
    }
}
