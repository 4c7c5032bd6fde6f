/*
 * Robolectric tests of COS offers. Offers fetched at app start are stored, read back after a
 * restart and shown by the FineIcon and FineFloatButton widgets on the main and video screens. A
 * click opens the offer's link, raises its click count, persists it under cos_configs and reports
 * an action to the stub server, after which the widget moves on to the next offer. Which offer a
 * widget shows follows the show type and click count rules traced in the third test.
 */
package top.videostatus.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.alsatec.fineadsdk.config.AdsConfigProvider
import com.alsatec.fineadsdk.entities.FineCOSInfoEx
import com.alsatec.fineadsdk.ui.FineFloatButton
import com.alsatec.fineadsdk.ui.FineIcon
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.videostatus.app.R

@RunWith(RobolectricTestRunner::class)
class CosTest : AdsBase() {

    @Test
    fun offersAreFetchedKeptAndShownOnTheMainAndVideoScreens() {
        configs()
        restart()
        assertEquals(listOf("300101", "300102"), manager.getFineCOSInfo("3001").adItems.map { it.fineAdId })
        val main = mainScreen()
        val icon = main.findViewById<FineIcon>(R.id.cosIcon)
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals("Free gift", icon.titleView.text)
        // The floating button is the second child of the layout set as the activity content.
        val float = (main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as FineFloatButton
        assertEquals("300201", float.adInfo.fineAdId)
        videoTab(main)
        val pager = main.findViewById<ViewGroup>(R.id.status_pager)
        // The video page is picked by the post pager it holds rather than by child index.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(R.id.post_pager) != null }
        val postButton = page.findViewById<FineFloatButton>(R.id.cos_float_button)
        assertEquals(View.VISIBLE, postButton.visibility)
        assertEquals("300301", postButton.adInfo.fineAdId)
    }

    @Test
    fun clickOpensTheOfferCountsAndReportsItAndTheNextOfferShows() {
        configs()
        val main = mainScreen()
        val icon = main.findViewById<FineIcon>(R.id.cosIcon)
        icon.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gift", opened.dataString)
        assertEquals(1, manager.getFineCOSInfo("3001").adItems[0].clickCount)
        assertTrue(app.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).getString("3001", "")!!.contains("\"clickCount\":1"))
        // The action reaches the server from another thread and names the offer, its booth and
        // action type 0.
        val action = waitFor { server.cosActions().firstOrNull() }
        assertEquals(listOf(300101L, 3001L, 0L), listOf(action["adId"], action["boothId"], action["actionType"]))
        // The next offer, Coins, replaces the clicked one later rather than at once.
        assertEquals("Free gift", icon.titleView.text)
        waitFor { icon.titleView.text == "Coins" }

        icon.performClick()
        val link = shadowOf(main).nextStartedActivity
        assertEquals("https://www.example.com/coins", link.dataString)
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE))
        waitFor { server.cosActions().size == 2 }
        // Even 1.2 s after its own click, the second offer's title still shows.
        Thread.sleep(1200)
        idle()
        assertEquals("Coins", icon.titleView.text)
    }

    @Test
    fun aWidgetShowsTheFirstOfferNotYetClickedOrAlwaysShownAndHidesWithoutOffers() {
        val image = server.url() + "cdn1/cos_coin.png"
        fun offers(type: Int, vararg items: String) = manager.updateFineCOSInfo(Gson().fromJson(
            """{"fineExAdId":"8","adType":$type,"adItems":[${items.joinToString { "{$it,\"imageUrl\":\"$image\"}" }}]}""", FineCOSInfoEx::class.java))
        val icon = FineIcon(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Item 1 was clicked and is skipped. Item 2, with show type 999, is shown despite four
        // clicks, ahead of unclicked item 3.
        offers(1001, "\"fineAdId\":\"1\",\"showType\":1,\"clickCount\":1", "\"fineAdId\":\"2\",\"showType\":999,\"clickCount\":4", "\"fineAdId\":\"3\",\"showType\":1")
        icon.setCosId("8")
        assertEquals("2", icon.adInfo.fineAdId)
        assertEquals(View.VISIBLE, icon.visibility)
        offers(1001, "\"fineAdId\":\"3\",\"showType\":1")
        icon.initFineAdData()
        assertEquals("3", icon.adInfo.fineAdId)
        // The icon keeps offer 3 through an offer list of another ad type and then through a list
        // whose only item was already clicked.
        offers(1002)
        icon.initFineAdData()
        offers(1001, "\"fineAdId\":\"4\",\"showType\":1,\"clickCount\":1")
        icon.initFineAdData()
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals("3", icon.adInfo.fineAdId)
        // A config with no item list at all, or with an empty one, hides the icon.
        manager.updateFineCOSInfo(Gson().fromJson("""{"fineExAdId":"8","adType":1001}""", FineCOSInfoEx::class.java))
        icon.initFineAdData()
        assertEquals(View.GONE, icon.visibility)
        offers(1001)
        icon.initFineAdData()
        assertEquals(View.GONE, icon.visibility)
    }

    @Test
    fun clickCountsSurviveARefreshOnlyWhileTheOfferKeepsItsUpdateTime() {
        configs()
        val gift = manager.getFineCOSInfo("3001").adItems[0].apply { clickCount = 2 }
        // updateTime 1 differs from the refreshed offer's, so that offer's count is reset while
        // the gift keeps its 2.
        manager.getFineCOSInfo("3003").adItems[0].apply { clickCount = 1; updateTime = 1 }
        AdsConfigProvider.requestServerCOSInfo(app, server.url() + "ads/", "test", arrayOf("3001", "3003"), "en", 1)
        // The refresh replaces the item object, so a change of identity shows when it has landed.
        waitFor { manager.getFineCOSInfo("3001").adItems[0] !== gift }
        assertEquals(2, manager.getFineCOSInfo("3001").adItems[0].clickCount)
        assertEquals(0, manager.getFineCOSInfo("3003").adItems[0].clickCount)
    }
}
