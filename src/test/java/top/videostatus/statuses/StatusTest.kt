/*
 * Shared setup for the statuses screen tests. Every subclass gets a FileObserver shadow. Before
 * each test the WhatsApp and VidStatus folders under sdcard are wiped, and the save counter and
 * logged analytics events are reset. Every screen started through start is paused, stopped and
 * destroyed after the test. The helpers copy sample files with fixed modification times, grant or
 * answer the storage permission, register a WhatsApp activity, and read the rows the list shows
 * after a forced layout pass.
 */
package top.videostatus.statuses

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.FileObserver
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowFileObserver
import top.videostatus.AppTest
import top.videostatus.common.adapter.BaseItemAdapter
import top.videostatus.common.utils.SystemUtil
import top.videostatus.status.R
import top.videostatus.status.databinding.LayoutStatusItemBinding
import java.io.File
import java.io.IOException

/**
 * FileObserver as the platform has it: a folder that does not exist is not watched. Robolectric's own shadow watches
 * through java.nio's WatchService (real events) but throws NoSuchFileException there.
 */
@Implements(FileObserver::class)
class PlatformFileObserver : ShadowFileObserver() {
    @Implementation
    override fun startWatching() {
        try {
            // An IOException from the parent, such as NoSuchFileException for a missing folder, is
            // dropped, which leaves that folder unwatched.
            super.startWatching()
        } catch (e: IOException) {
        }
    }
}

/** The statuses screens' tests: server stand-in, empty status folders, and the screens started as the app starts them. */
@Config(shadows = [PlatformFileObserver::class])
abstract class StatusTest : AppTest() {

    companion object {
        /**
         * Relative paths, resolved against the test's working directory.
         */
        val WHATSAPP = File("sdcard/WhatsApp/Media/.Statuses")
        val SAVED = File("sdcard/VidStatus/Statuses")
    }

    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds each controller built by start, so closeScreens can end every screen.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun emptyFolders() {
        File("sdcard/WhatsApp").deleteRecursively()
        File("sdcard/VidStatus").deleteRecursively()
        // Reset here so that counts of saves and enter events begin at zero in each test.
        SystemUtil.downLoadCount = 0
        FirebaseAnalytics.getInstance(app).loggedEvents.clear()
    }

    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    /** The sample statuses, copied into [dir] oldest first; returns their names newest first. */
    fun samples(dir: File = WHATSAPP): List<String> {
        dir.mkdirs()
        val files = File("stubs/statuses").listFiles()!!.sorted()
        // Sorted by name, each file gets a modification time one minute after the one before it,
        // counted from a fixed base. The last name is therefore the newest, which is why the names
        // are returned reversed.
        files.forEachIndexed { i, file -> file.copyTo(File(dir, file.name)).setLastModified(1_600_000_000_000 + i * 60_000L) }
        return files.map { it.name }.reversed()
    }

    fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Runs the activity through setup, records its controller for closeScreens, and calls idle
     * before returning.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get().also { idle() }

    /** The status items the list shows, in order (after a layout pass). */
    fun items(activity: Activity): List<LayoutStatusItemBinding> {
        // The list creates child views only after a measure and layout pass, done here for a 1080
        // by 1920 screen.
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val list = activity.findViewById<RecyclerView>(R.id.status_recycler)
        // Each child's tag holds its view holder. Holders without a position are dropped and the
        // rest are sorted by position, so the result follows list order.
        return (0 until list.childCount).map { list.getChildAt(it).tag as BaseItemAdapter.BindingViewHolder }
            .filter { it.adapterPosition >= 0 }.sortedBy { it.adapterPosition }.map { it.binding as LayoutStatusItemBinding }
    }

    fun names(activity: Activity) = items(activity).map { File(it.item!!.path).name }

    fun answerPermission(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // A grant is also recorded for the whole app, so later permission checks pass.
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Answered as the platform answers: through the request's activity result.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
            Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result }))
        // idle lets the screen act on the answer before the test goes on.
        idle()
    }

    /**
     * Registers a com.whatsapp activity with the given filter, so intents matching it resolve.
     * Called again, it only adds the new filter to the existing activity.
     */
    fun installWhatsApp(filter: IntentFilter) {
        val activity = ComponentName("com.whatsapp", "com.whatsapp.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(activity, filter)
    }

    /**
     * Returns the status_count of each user_enter_status event, in logging order. Each such event
     * must carry a bundle.
     */
    fun enterEvents() = FirebaseAnalytics.getInstance(app).loggedEvents
        .filter { it.first == "user_enter_status" }.map { it.second!!.getInt("status_count") }
}
