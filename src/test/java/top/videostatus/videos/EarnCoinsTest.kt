/*
 * Checks coin earning on the video page. With the preference sp_name_is_utm_user set and a user
 * signed in, the page shows its earn and reward views and times how long an item is shown. When
 * the time is up, it posts a content view to the server and adds the coins from the answer to the
 * shown total. The tests use two clocks: elapse idles the main looper, which the progress bar
 * follows, while advance moves the Rx computation clock, which moves the page on to the next item.
 * Posted views are read back from server.contentViews(), which VideoPageTest empties before each
 * test.
 */
package top.videostatus.videos

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import top.videostatus.app.R
import top.videostatus.app.VidStatusActivity
import top.videostatus.common.utils.Constants
import top.videostatus.core.component.page.VidSaverWebViewActivity
import top.videostatus.core.social.SocialManager
import top.videostatus.core.widget.RoundProgressBar
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.ui.video.VideoRecommendFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EarnCoinsTest : VideoPageTest() {

    /**
     * Its max reads 5900 once a motivated user's viewing timer is set and stays 100 when the user
     * earns nothing; its progress follows elapse.
     */
    private val VidStatusActivity.bar get() = findViewById<RoundProgressBar>(R.id.current_progress)

    private fun VidStatusActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun VidStatusActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * Unlike advance, which moves the Rx clock, this runs the main-looper tasks due within millis;
     * settle then runs the io work and layout those tasks lead to.
     */
    private fun VidStatusActivity.elapse(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle(this)
    }

    /** Shows the video item (content 4, 20 coins); its player starts a second later. */
    private fun VidStatusActivity.playVideo() {
        showPage(3)
        advance(1000, this)
    }

    /**
     * Content ids of the view posts the server received, in order; each id is read as any Number
     * so the list compares equal to Int lists.
     */
    private fun viewed() = server.contentViews().map { (it["contentId"] as Number).toInt() }

    @Test
    fun signedInMotivatedUserEarnsCoinsForAViewedItem() {
        signIn(motivated = true)
        val page = openVideoPage()
        assertEquals(View.VISIBLE, page.visibility(R.id.earn_layout))
        assertEquals(View.VISIBLE, page.visibility(R.id.reward_layout))
        assertEquals("0", page.text(R.id.earn_coin_text))
        // The block settles and checks again until the bar's max reaches 5900, so item 0's timer
        // is running before time moves on.
        waitFor { settle(page); page.bar.max == 5900 }
        // 5000 ms put the progress between 5000 and 5800 and post nothing; the next 900 ms reach
        // the 5900 max and post the view of content 1.
        page.elapse(5000)
        assertTrue(page.bar.progress in 5000..5800)
        assertEquals(listOf<Int>(), viewed())
        page.elapse(900)
        assertEquals(listOf(1), viewed())
        assertEquals("+10", page.text(R.id.view_result))
        assertEquals("10", page.text(R.id.earn_coin_text))
        // Moving to the next item runs on the Rx clock: after 1999 ms item 0 is still current, and
        // the 2000th ms shows item 1.
        advance(1999, page)
        assertEquals(0, page.pager.currentItem)
        advance(1, page)
        assertEquals(1, page.pager.currentItem)
        // Item 1 gets its own timer and post, which raise the total from 10 to 20.
        waitFor { page.elapse(1000); viewed().size == 2 }
        assertEquals("20", page.text(R.id.earn_coin_text))
    }

    @Test
    fun aUserWhoIsNotMotivatedEarnsNothing() {
        // With the preference off, the user is signed in but earns nothing: the earn and reward
        // views are gone, the bar keeps max 100, and 6000 ms of play post no view.
        signIn(motivated = false)
        val page = openVideoPage()
        assertEquals(View.GONE, page.visibility(R.id.earn_layout))
        assertEquals(View.GONE, page.visibility(R.id.reward_layout))
        page.playVideo()
        page.elapse(6000)
        assertEquals(100, page.bar.max)
        assertEquals(listOf<Int>(), viewed())
    }

    @Test
    fun theFinishDialogSignsAMotivatedUserInAndThenOpensTheEarningCentre() {
        // Only the preference is set and nobody signs in, so the earn view stays gone and the
        // watched video posts nothing.
        app.getSharedPreferences("sp_name_status", Context.MODE_PRIVATE).edit().putBoolean("sp_name_is_utm_user", true).commit()
        val page = openVideoPage()
        assertEquals(View.GONE, page.visibility(R.id.earn_layout))
        page.playVideo()
        page.elapse(6000)
        assertEquals(listOf<Int>(), viewed())
        // Swiping up from item 9, the last of the first ten, opens the finish dialog; for this
        // user it offers the earning centre.
        page.showPage(9)
        page.swipeUp()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.content_finish), dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals(app.getString(R.string.earning_center), dialog.findViewById<TextView>(R.id.dialog_action).text.toString())
        // The first tap signs the user in and shows the earn views but starts no activity; only
        // the tap on a second dialog opens the centre.
        dialog.findViewById<View>(R.id.dialog_action).performClick()
        idle()
        assertTrue(SocialManager.getInstance().isUserLogin())
        assertEquals(View.VISIBLE, page.visibility(R.id.earn_layout))
        assertEquals(View.VISIBLE, page.visibility(R.id.reward_layout))
        assertNull(shadowOf(page).nextStartedActivity)
        page.swipeUp()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_action).performClick()
        val center = shadowOf(page).nextStartedActivity
        assertEquals(app.getString(R.string.earning_center), center.getStringExtra(Constants.EXTRA_WEB_TITLE))
        // Builds the web activity from the captured intent; its WebView is the second child of the
        // content view's first child, and it must have loaded server.url() + "center/".
        val web = Robolectric.buildActivity(VidSaverWebViewActivity::class.java, center).setup().get()
        val webView = (web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as WebView
        assertEquals(server.url() + "center/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun eachContentEarnsOnceAndAFinishedVideoMovesOn() {
        signIn(motivated = true)
        val page = openVideoPage()
        page.playVideo()
        // 5900 ms of viewing post content 4 once, and the item shows +20.
        page.elapse(5900)
        assertEquals(listOf(4), viewed())
        assertEquals("+20", page.text(R.id.view_result))
        advance(2000, page)
        // The finished video moves the pager on to item 4 after 2000 ms on the Rx clock.
        assertEquals(4, page.pager.currentItem)
        // playVideo goes back to item 3; a second full viewing of content 4 posts nothing, and the
        // total stays 20.
        page.playVideo()
        page.elapse(6000)
        assertEquals(listOf(4), viewed())
        assertEquals("20", page.text(R.id.earn_coin_text))
    }

    @Test
    fun anAnswerArrivingAfterThePageChangedStillCountsButIsNotShown() {
        signIn(motivated = true)
        val page = openVideoPage()
        page.playVideo()
        // Idling without settle lets the timer fire but leaves its io work queued, so the post is
        // still unanswered when the pager moves to item 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900))
        page.pager.currentItem = 4
        settle(page)
        // The answer then arrives: content 4 is credited to the total, but the item's result stays
        // empty and the pager stays on item 4.
        advance(2000, page)
        assertEquals(listOf(4), viewed())
        assertEquals("20", page.text(R.id.earn_coin_text))
        assertEquals("", page.text(R.id.view_result))
        assertEquals(4, page.pager.currentItem)
    }

    @Test
    fun aFailedPostToastsAndEarnsNothing() {
        signIn(motivated = true)
        val page = openVideoPage()
        page.playVideo()
        // The server setting points at a closed server before the timer ends, so the post at 5900
        // ms fails: an error toast, a total of 0 and no result.
        serverGone()
        page.elapse(5900)
        assertEquals(app.getString(R.string.post_view_error), ShadowToast.getTextOfLatestToast())
        assertEquals("0", page.text(R.id.earn_coin_text))
        assertEquals("", page.text(R.id.view_result))
    }

    @Test
    fun anAnswerWithoutItsIdOrCoinsCreditsWhatItHas() {
        signIn(motivated = true)
        val page = openVideoPage()
        // Feeds answers straight to the page's only VideoRecommendFragment, with no timer or
        // server involved.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<VideoRecommendFragment>().single()
        // An answer holding only rewardCoin 5 raises the total from 0 to 5.
        fragment.putContentViewResult(Gson().fromJson("""{"rewardCoin":5}""", ContentResult::class.java))
        assertEquals("5", page.text(R.id.earn_coin_text))
        // An answer holding only item 0's contentId adds nothing to the total and shows +0.
        fragment.putContentViewResult(Gson().fromJson("""{"contentId":${page.item(0).contentId}}""", ContentResult::class.java))
        assertEquals("5", page.text(R.id.earn_coin_text))
        assertEquals("+0", page.text(R.id.view_result))
    }
}
