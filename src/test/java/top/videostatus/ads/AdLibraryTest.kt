/*
 * Robolectric tests of the ad library inside the app. Configs fetched from the stub server at app
 * start are stored, read back after a manager restart and looked up by id. Native cards, banners,
 * dialogs, interstitials and rewarded videos load from them, and each show and click is reported
 * as an ad_event analytics event. Each test first waits for the configs through configs(), then
 * drives screens or FineAdHelper and reads the answers collected in Answers or the logged events.
 * Load limits are checked by editing a config's lastTime, in seconds, and its curFrequency
 * directly.
 */
package top.videostatus.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alsatec.fineadsdk.FineAdHelper
import com.alsatec.fineadsdk.FineAdManager
import com.alsatec.fineadsdk.config.AdsConfigProvider
import com.alsatec.fineadsdk.entities.FeedAdInfo
import com.alsatec.fineadsdk.entities.FineAdEntity
import com.alsatec.fineadsdk.entities.FineAdError
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced
import com.alsatec.fineadsdk.ui.ADBottomDialog
import com.alsatec.fineadsdk.ui.FineAdBanner
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout
import com.facebook.ads.InterstitialAd
import com.google.gson.Gson
import com.mintegral.msdk.out.MTGRewardVideoHandler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import top.videostatus.app.R
import top.videostatus.common.adapter.BasePageAdapter
import top.videostatus.core.App
import top.videostatus.core.widget.VidSaverNativeAdCardLayout
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdLibraryTest : AdsBase() {

    /** (click, event id) of the ad events reported for the ad with this id. */
    private fun adEvents(id: String) = events.filter { it.first == "ad_event" && it.second.getString("id") == id }
        .map { it.second.getBoolean("click") to it.second.getString("event_id") }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun configsAreFetchedStoredAndGivenBackById() {
        configs()
        assertTrue(App.getInstance().isMtgMode())
        // The first item's card id is expected as three ids joined by four underscores, starting
        // with the booth id 1002.
        assertEquals("1002____10021____100211", manager.getFineAdInfo("1002").adInfoExItems[0].adItems[0].fineAdIdCard)
        // The fetched configs are persisted as five entries in the fine_ad_new_configs
        // preferences.
        assertEquals(5, app.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).all.size)
        // Booth 7 of the feed lists advanced ad 1002; saving it lets getFeedAds answer after the
        // restart below.
        val feed = Gson().fromJson("""{"feedBoothId":"7","feedBoothAdItems":[{"fineAdvancedAdId":"1002"}]}""", FeedAdInfo::class.java)
        AdsConfigProvider.saveFeedAdInfos(app, listOf(feed))
        val answers = Answers()
        FineAdHelper(app, "1002", 0, answers, 1).loadNetAD()
        // A load ends in exactly one callback, either success or error.
        assertEquals(1, answers.all.size)

        // A fresh manager has only storage to read from, so both lookups prove that the configs
        // and the feed booth were persisted.
        restart()
        assertEquals("fb_banner", manager.getFineAdInfo("1003").adInfoExItems[0].adItems[0].placementId)
        assertEquals(listOf("1002"), manager.getFeedAds("7"))
    }

    @Test
    fun videoPageCardShowsMintegralAdAndReportsLoadAndClickWithOneEventId() {
        configs()
        val main = mainScreen()
        videoTab(main)
        // The ad loads asynchronously, so the slot counts only once it has a child.
        val card = waitFor { main.findViewById<ViewGroup>(R.id.content_ad_native)?.takeIf { it.childCount > 0 } }
        // In Mintegral mode the Mintegral native slot is used and the banner slot stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.content_ad_native_banner).visibility)
        assertEquals("App mtg_slide_unit_1", text(card, R.id.ad_title_mintegral))
        card.getChildAt(0).performClick()
        // Events with click false are the show reports. The click must carry one of their event
        // ids, so a load and its click share an id.
        val shows = adEvents("mtg_mtg_slide_unit_1").filter { !it.first }.map { it.second }
        val click = adEvents("mtg_mtg_slide_unit_1").last()
        assertTrue(click.first)
        assertTrue(click.second in shows)
    }

    @Test
    fun videoPageFacebookCardOnScreenKeepsItsClickWhenTheNextPageLoadsTheSameId() {
        configs()
        FineAdManager.clearAdData()
        // 1002 now holds a single Facebook item with show type 10, which the pages show in their
        // banner slot.
        manager.updateFineAdInfo(Gson().fromJson("""{"fineAdvancedAdId":"1002","showType":10,"adInfoExItems":[{"adItems":[
            {"fineAdId":"100213","adSource":1,"placementId":"fb_slide_banner","showType":10}]}]}""", FineAdInfoAdvanced::class.java))
        val main = mainScreen()
        videoTab(main)
        val pager = main.findViewById<ViewPager>(R.id.post_pager)
        // There is more than one page, so a neighbour page also loads 1002 after the visible one.
        assertTrue(pager.childCount > 1)
        val page = waitFor { (pager.adapter as BasePageAdapter).currentContainer }
        val card = waitFor { page.findViewById<NativeBannerCardLayout>(R.id.content_ad_native_banner).takeIf { it.childCount > 0 } }
        card.findViewById<View>(R.id.ad_action_fb).performClick()
        // The click is reported with the visible card's own event id, not the id of the page
        // loaded later.
        assertEquals(true to card.eventId, adEvents("fb_fb_slide_banner").last())
    }

    @Test
    fun nativeCardFallsToTheNextNetworkOnError() {
        configs()
        // Item 91 has an empty placement, so the card is expected to fall through to Facebook item
        // 92.
        manager.updateFineAdInfo(Gson().fromJson("""{"fineAdvancedAdId":"9","showType":1,"adInfoExItems":[{"adItems":[
            {"fineAdId":"91","adSource":2,"placementId":"","showType":1},{"fineAdId":"92","adSource":1,"placementId":"fb_x","showType":1}]}]}""",
            FineAdInfoAdvanced::class.java))
        val item = LayoutInflater.from(Robolectric.buildActivity(Activity::class.java).setup().get()).inflate(R.layout.layout_post_item, null)
        val card = item.findViewById<VidSaverNativeAdCardLayout>(R.id.content_ad_native)
        card.setFineAdId("9")
        waitFor { card.childCount > 0 }
        assertEquals("Advertiser fb_x", text(card, R.id.ad_title_fb))
        card.findViewById<View>(R.id.ad_action_fb).performClick()
        // The card reports one show and then one click, both under a single event id.
        assertEquals(listOf(false, true), adEvents("fb_fb_x").map { it.first })
        assertEquals(1, adEvents("fb_fb_x").map { it.second }.distinct().size)

        // With both placements empty no network is left, so the load answers with a single error.
        manager.getFineAdInfo("9").adInfoExItems[0].adItems[1].placementId = ""
        assertTrue(load("9").all.single() is FineAdError<*>)
    }

    @Test
    fun everyThirdSaveShowsTheNativeBannerAdDialog() {
        configs()
        val main = mainScreen(3)
        // Three sample statuses are copied in, so the list starts with three items.
        val list = waitFor { main.findViewById<RecyclerView>(R.id.status_recycler)?.takeIf { it.adapter!!.itemCount == 3 } }
        repeat(3) {
            assertNull(main.supportFragmentManager.findFragmentByTag("ads"))
            // Laying out again gives the recycler a child to click after the previous one was
            // removed.
            layout(main.window.decorView)
            list.getChildAt(0).findViewById<View>(R.id.status_action1).performClick()
            // Each save removes the item from the list, leaving 2, then 1, then 0. The lambda
            // returns false until then, which waitFor treats as not ready.
            waitFor<Boolean> { list.adapter!!.itemCount == 2 - it }
        }
        // The dialog tagged ads appears only after the third save.
        val dialog = main.supportFragmentManager.findFragmentByTag("ads") as DialogFragment
        val content = waitFor { dialog.view?.takeIf { it.findViewById<ViewGroup>(R.id.ad_native_banner_layout).childCount > 0 } }
        assertEquals(main.getString(R.string.save_success), text(content, R.id.dialog_ad_summary))
        assertEquals("Advertiser fb_save_native_banner", text(content, R.id.ad_title_fb))
        content.findViewById<View>(R.id.ad_action_fb).performClick()
        assertEquals(listOf(false, true), adEvents("fb_fb_save_native_banner").map { it.first })
        content.findViewById<View>(R.id.dialog_ad_close).performClick()
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("ads"))
    }

    @Test
    fun bottomSheetAndImageDialogShowTheirTitlesAndAd() {
        configs()
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val sheet = ADBottomDialog(activity, "1002", "Title", "Summary")
        sheet.show()
        waitFor { sheet.findViewById<ViewGroup>(R.id.ad_layout)!!.childCount > 0 }
        assertEquals("Summary", sheet.findViewById<TextView>(R.id.dialog_content)!!.text)
        assertEquals("App mtg_slide_unit_1", sheet.findViewById<TextView>(R.id.ad_title_mintegral)!!.text)
        sheet.findViewById<View>(R.id.btn_close)!!.performClick()
        assertFalse(sheet.isShowing)

        ImageAdDialogFragment.getInstance("1002", "Title", "Summary", true, true, null).show(activity.supportFragmentManager, "img")
        // The dialog is found through its ad layout once the ad arrives, and rootView gives the
        // whole dialog content.
        val content = waitFor { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.ad_layout)?.takeIf { it.childCount > 0 }?.rootView }
        assertEquals("Title", text(content, R.id.dialog_ad_title))
        // The close button starts invisible, and four seconds of main-looper time pass before it
        // is clicked.
        assertEquals(View.INVISIBLE, content.findViewById<View>(R.id.dialog_ad_close).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        content.findViewById<View>(R.id.dialog_ad_close).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("img"))
    }

    @Test
    fun bannerLoadsIntoItselfAndCountsTheShow() {
        configs()
        val banner = FineAdBanner(app)
        banner.setFineAdId("1003")
        waitFor { banner.childCount > 0 }
        assertEquals("Ad fb_banner", (banner.bannerView as TextView).text)
        // Showing the banner counts once against the config's frequency.
        assertEquals(1, manager.getFineAdInfo("1003").curFrequency)
    }

    @Test
    fun interstitialAndRewardedVideoLoadThroughTheHelper() {
        configs()
        // The interstitial config 1004 loads a Facebook InterstitialAd. The rewarded config 1005
        // gives its Mintegral unit id as the entity and a reward handler as the ad object.
        assertTrue((load("1004").all.single() as FineAdEntity<*>).oriEntity is InterstitialAd)
        val reward = load("1005").all.single() as FineAdEntity<*>
        assertEquals("mtg_reward_unit", reward.oriEntity)
        assertTrue(reward.adObject is MTGRewardVideoHandler)
    }

    @Test
    fun dailyFrequencyAndTimeSpacingLimitLoadsAndTheCountSurvivesARefresh() {
        configs()
        val info = manager.getFineAdInfo("1004")
        // The first load passes, but an immediate second one fails on the time spacing.
        assertFalse(load("1004").all.single() is FineAdError<*>)
        assertTrue(load("1004").all.single() is FineAdError<*>)
        // lastTime is in seconds, so moving it back 121 s clears the spacing.
        info.lastTime -= 121
        assertFalse(load("1004").all.single() is FineAdError<*>)
        info.lastTime -= 121
        // With five shows already counted, the daily limit refuses the load even though the
        // spacing allows it.
        info.curFrequency = 5
        assertTrue(load("1004").all.single() is FineAdError<*>)
        // A day later the load passes again and the count restarts at 1.
        info.lastTime -= 86400
        assertFalse(load("1004").all.single() is FineAdError<*>)
        assertEquals(1, info.curFrequency)

        // On a refresh, 1004 keeps its count of 3 from today, while 1005, last shown a day ago,
        // restarts at 0.
        info.curFrequency = 3
        manager.getFineAdInfo("1005").apply { curFrequency = 2; lastTime = System.currentTimeMillis() / 1000 - 86400 }
        AdsConfigProvider.requestServerAdInfo(app, server.url() + "ads/", "test", arrayOf("1004", "1005"), 1)
        // The refresh replaces the config object, so a change of identity shows when it has
        // landed.
        waitFor { manager.getFineAdInfo("1004") !== info }
        assertEquals(3, manager.getFineAdInfo("1004").curFrequency)
        assertEquals(0, manager.getFineAdInfo("1005").curFrequency)
    }

    @Test
    fun anEmptyConfigClearsTheAdsAndOffersAndAFailedRequestKeepsThem() {
        configs()
        // IO work runs inline, so the failed request has finished once the looper is idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Nothing listens on port 1, so the request fails and the five stored configs stay.
        AdsConfigProvider.requestServerAdInfo(app, "http://127.0.0.1:1/", "test", arrayOf("1001"), 1)
        idle()
        assertEquals(5, app.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).all.size)
        // Asking for id 404 yields an empty config. That clears the stored ads and turns Mintegral
        // mode off, and the COS request below does the same for offers.
        AdsConfigProvider.requestServerAdInfo(app, server.url() + "ads/", "test", arrayOf("404"), 1)
        waitFor { manager.getFineAdInfo("1001") == null }
        assertTrue(app.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).all.isEmpty())
        assertFalse(App.getInstance().isMtgMode())
        AdsConfigProvider.requestServerCOSInfo(app, server.url() + "ads/", "test", arrayOf("404"), "en", 1)
        waitFor { manager.getFineCOSInfo("3001") == null }
    }
}
