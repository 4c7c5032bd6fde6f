package top.videostatus.ads

import android.Manifest
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alsatec.fineadsdk.FineAdHelper
import com.alsatec.fineadsdk.FineAdManager
import com.alsatec.fineadsdk.callbacks.FineAdRewordStatusListener
import com.alsatec.fineadsdk.config.AdsConfigProvider
import com.alsatec.fineadsdk.entities.FineAdEntity
import com.alsatec.fineadsdk.entities.FineAdError
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import top.videostatus.AppTest
import top.videostatus.app.R
import top.videostatus.app.VidStatusActivity
import top.videostatus.common.utils.SystemUtil
import top.videostatus.status.data.StatusRepository
import java.io.File

/**
 * Ad and COS tests: FineAdManager, Mintegral mode, logged events, the save count and the status
 * repository are statics, so each test starts them afresh (keeping the host helper the new App handed in).
 */
abstract class AdsBase : AppTest() {

    val app get() = RuntimeEnvironment.getApplication()
    val manager get() = FineAdManager.getIns(app)
    val events get() = FirebaseAnalytics.getInstance(app).loggedEvents

    @Before
    fun resetAdStatics() {
        restart()
        AdsConfigProvider.initMobVista = false
        events.clear()
        server.cosActions().clear()
        SystemUtil.downLoadCount = 0
        StatusRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** A new FineAdManager, as at the app's next start: it reads the stored configs and gets the host helper. */
    fun restart() {
        val helperField = FineAdManager::class.java.getDeclaredField("fineAdCosHelper").apply { isAccessible = true }
        val helper = helperField.get(FineAdManager.getIns(app))
        FineAdManager::class.java.getDeclaredField("ins").apply { isAccessible = true }.set(null, null)
        helperField.set(FineAdManager.getIns(app), helper)
    }

    /** Waits for the ad and COS configs App.onCreate asked for. */
    fun configs() = waitFor { manager.getFineAdInfo("1005")?.let { manager.getFineCOSInfo("3003") } }

    /** The main screen as the splash opens it, with [statuses] sample files in the WhatsApp folder and none saved. */
    fun mainScreen(statuses: Int = 0): VidStatusActivity {
        File("sdcard/VidStatus/Statuses").deleteRecursively()
        val dir = File("sdcard/WhatsApp/Media/.Statuses").apply { deleteRecursively(); mkdirs() }
        File("stubs/statuses").listFiles()!!.sorted().take(statuses).forEach { it.copyTo(File(dir, it.name)) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(VidStatusActivity::class.java).setup().get().also { layout(it.window.decorView) }
    }

    fun videoTab(main: VidStatusActivity) {
        main.findViewById<ViewPager>(R.id.status_pager).currentItem = 1
        waitFor { main.findViewById<ViewPager>(R.id.post_pager)?.adapter?.count?.let { it > 0 } }
        layout(main.window.decorView)
    }

    fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Loads [id] through FineAdHelper as the ad views do and waits for its answer. */
    fun load(id: String) = Answers().also { FineAdHelper(app, id, 0, it, 1).loadNetAD(); waitFor<Boolean> { it.all.isNotEmpty() } }

    class Answers : FineAdRewordStatusListener {
        val all = mutableListOf<Any>()
        override fun onFineAdLoadSuccess(entity: FineAdEntity<*>?) { all += entity!! }
        override fun onFineAdLoadSuccess(entities: List<FineAdEntity<*>>?) { all += entities!![0] }
        override fun onFineAdLoadError(entity: FineAdEntity<*>?, error: FineAdError<*>?) { all += error!! }
        override fun onFineAdClick(entity: FineAdEntity<*>?) {}
        override fun onInterstitialDisplayed() {}
        override fun onInterstitialDismissed() {}
        override fun onRewardedVideoCompleted() {}
        override fun onRewardedVideoClosed() {}
    }
}
