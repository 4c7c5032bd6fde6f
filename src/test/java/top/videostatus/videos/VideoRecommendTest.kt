/*
 * Checks the recommended list of the video page and the StatusRepository that feeds it. Page tests
 * open the page, which shows ten items in the order of ids, and check what shown items display and
 * what tapping, swiping and downloading do. Repository tests call StatusRepository.getInstance()
 * with no activity, settle without layout, and read either the request paths the server logged or
 * the final load state, which shows which ids are asked for and when. Ids saved as viewed under
 * view_ids are left out of later batches.
 */
package top.videostatus.videos

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import top.videostatus.app.R
import top.videostatus.app.VidStatusActivity
import top.videostatus.common.BaseApplication
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.viewmodel.Resource
import top.videostatus.core.widget.VerticalViewPager
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.StatusRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoRecommendTest : VideoPageTest() {

    /**
     * The order in which ids appear on the page; 6, 7 and 8 never appear, so from position 5 on, a
     * position no longer matches its content id minus one.
     */
    private val ids = listOf(1, 2, 3, 4, 5, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18)

    /**
     * Content ids of every item the adapter holds, in position order.
     */
    private fun VidStatusActivity.ids() = (0 until pager.adapter!!.count).map { item(it).contentId }

    @Test
    fun firstBatchShowsInTheVerticalPager() {
        val page = openVideoPage()
        assertTrue(page.pager is VerticalViewPager)
        assertEquals(View.VISIBLE, page.pager.visibility)
        assertEquals(ids.take(10), page.ids())
        // One swipe up moves one item.
        page.swipeUp()
        assertEquals(1, page.pager.currentItem)
    }

    @Test
    fun moreLoadWhenFourItemsRemainAfterTheCurrentOne() {
        val page = openVideoPage()
        // At position 4, five items follow and the count stays 10; at position 5 only four follow,
        // which loads the other five ids.
        page.showPage(4)
        assertEquals(10, page.pager.adapter!!.count)
        page.showPage(5)
        assertEquals(ids, page.ids())
    }

    @Test
    fun imagesAndVideosShowByMediaType() {
        val page = openVideoPage()
        page.showPage(3)
        // Positions 2 and 4 are images and 3 is the video; an image shows the first child of
        // post_swipe_card and hides the player, and a video does the reverse.
        for ((position, video) in listOf(2 to false, 3 to true, 4 to false)) {
            val item = page.page(position)
            assertEquals(if (video) View.GONE else View.VISIBLE, item.findViewById<ViewGroup>(R.id.post_swipe_card).getChildAt(0).visibility)
            assertEquals(if (video) View.VISIBLE else View.GONE, item.findViewById<View>(R.id.video_player).visibility)
        }
    }

    @Test
    fun videoPlaysByItselfASecondAfterItsPageShows() {
        val page = openVideoPage()
        page.showPage(3)
        val player = page.page(3).findViewById<JCVideoPlayer>(R.id.video_player)
        // The player is tagged with the item's path.
        assertEquals(page.item(3).path, player.tag)
        // Autoplay runs on the Rx clock: 999 ms leave the player idle, and the 1000th ms starts
        // it.
        advance(999, page)
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
        advance(1, page)
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
    }

    @Test
    fun tipShowsWhenNothingLoadedInSixSecondsAndATapLoadsAgain() {
        // The server is gone before the page opens, so no batch arrives: the loading text holds
        // for 5999 ms, and at 6000 ms the tip replaces the pager.
        serverGone()
        val page = openVideoPage()
        val tip = page.findViewById<TextView>(R.id.post_tip)
        advance(5999, page)
        assertEquals(app.getString(R.string.post_loading), tip.text.toString())
        advance(1, page)
        assertEquals(app.getString(R.string.content_finish_normal), tip.text.toString())
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(View.GONE, page.pager.visibility)
        // Pointing back at the server and tapping the tip loads the first ten and shows the pager
        // again.
        System.setProperty("videostatus.server", server.url())
        tip.performClick()
        settle(page)
        assertEquals(ids.take(10), page.ids())
        assertEquals(View.VISIBLE, page.pager.visibility)
        assertFalse(tip.isShown)
    }

    @Test
    fun swipingPastTheLastItemShowsTheFinishDialog() {
        val page = openVideoPage()
        // Without the preference, the finish dialog shows the plain title and its action only
        // closes it.
        page.showPage(9)
        page.swipeUp()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.content_finish_normal), dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        dialog.findViewById<View>(R.id.dialog_action).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun viewedIdsAreKeptAndNotShownAgain() {
        val first = openVideoPage()
        first.showPage(1)
        first.showPage(2)
        close(first)
        // Items 0, 1 and 2 were shown, but only ids 1 and 2 are saved; the next open skips them
        // and starts at id 3, showing 3, 4, 5 and 9 to 15.
        assertEquals("[1,2]", SpUtil.getStringValue(app, "app_prefs", "view_ids", ""))
        assertEquals(ids.drop(2).take(10), openVideoPage().ids())
    }

    @Test
    fun toolbarActionDownloadsTheCurrentItemAndSharesItToWhatsApp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = openVideoPage()
        // With write permission, the toolbar action saves item 0's image under a progress dialog,
        // which closes once settle runs the io work.
        page.findViewById<View>(R.id.toolbar_action).performClick()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        settle(page)
        assertFalse(progress.isShowing)
        val file = File("sdcard/VidStatus/Statuses/en_sunrise.jpg")
        // The saved file holds the served bytes, and the share intent targets com.whatsapp with
        // that file's Uri as EXTRA_STREAM.
        assertArrayEquals(File("stubs/server/data/media/en_sunrise.jpg").readBytes(), file.readBytes())
        val share = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        assertEquals(Uri.fromFile(file.absoluteFile), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun sharingTheSameItemAgainSharesTheDownloadedFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = openVideoPage()
        // A second save and share of the same item leaves the same file and no Share error toast.
        repeat(2) {
            page.findViewById<View>(R.id.toolbar_action).performClick()
            settle(page)
        }
        val file = File("sdcard/VidStatus/Statuses/en_sunrise.jpg")
        assertArrayEquals(File("stubs/server/data/media/en_sunrise.jpg").readBytes(), file.readBytes())
        assertNotEquals("Share error", ShadowToast.getTextOfLatestToast())
        // Each nextStartedActivity call takes one intent off Robolectric's list, so two calls
        // check both shares.
        repeat(2) { assertEquals(Uri.fromFile(file.absoluteFile), shadowOf(page).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)) }
    }

    @Test
    fun aFailedDownloadToastsShareError() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File("sdcard/VidStatus").mkdirs()
        // A plain file where the Statuses folder goes makes the save fail: a Share error toast and
        // no share intent.
        File("sdcard/VidStatus/Statuses").writeText("not a folder")
        val page = openVideoPage()
        page.findViewById<View>(R.id.toolbar_action).performClick()
        settle(page)
        assertEquals("Share error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun mediaUrlsGoThroughTheDomainRouterElseTheFallback() {
        val first = openVideoPage()
        val routed = first.item(3)
        // Routed media urls start with one of two server paths, and either one is accepted.
        val domains = listOf("cdn1/", "cdn2/").map { server.url() + it }
        assertTrue(routed.path, domains.any { routed.path == it + "en_clip.mp4" })
        assertTrue(routed.mediaPreviewUrl, domains.any { routed.mediaPreviewUrl == it + "en_clip.jpg" })
        close(first)
        (app as BaseApplication).updateDomainRouter(null)
        val page = openVideoPage()
        assertEquals("http://content.example/en_clip.mp4", page.item(3).path)
        assertEquals("http://content.example/en_clip.jpg", page.item(3).mediaPreviewUrl)
    }

    @Test
    fun repositoryTakesTenUnviewedIdsAtATimeFetchingWhenFewerThanFiveQueuedAndAppends() {
        // Clears the request log, starts a load by observing the LiveData, settles with no
        // activity, and returns the part of each /v1/ request path after view-content/.
        fun load(repository: StatusRepository): List<String> {
            server.requests().clear()
            repository.getNetStatusList().observeForever { }
            settle(null)
            return server.requests().filter { it.contains("/v1/") }.map { it.substringAfter("view-content/") }
        }
        val idsPath = "ids/?locale=en"
        val repository = StatusRepository.getInstance()
        // With id 3 viewed: two ids requests, then content for the first ten other ids, 1, 2, 4, 5
        // and 9 to 14.
        repository.updateViewedContentIds(listOf(3))
        assertEquals(listOf(idsPath, idsPath, "?content_ids=1,2,4,5,9,10,11,12,13,14"), load(repository))
        // After onDestroy and resetStatusLiveData, id 3 is asked for again, and only one ids
        // request comes before the ten.
        repository.onDestroy()
        repository.resetStatusLiveData()
        assertEquals(listOf(idsPath, "?content_ids=1,2,3,4,5,9,10,11,12,13"), load(repository))
        // Removing six of the ten queued items leaves four (10 to 13), under five, so one ids
        // request is followed by content for the five remaining ids, 14 to 18, appended after the
        // four: the list becomes ids without its first six.
        repeat(6) { repository.removeAtIndex(0) }
        assertEquals(listOf(idsPath, "?content_ids=14,15,16,17,18"), load(repository))
        assertEquals(ids.drop(6), repository.getCurrentStatusList().map(StatusInfo::contentId))
    }

    @Test
    fun repositoryFinishesLoadingWhenNoFetchedIdIsNewOrTheFetchFails() {
        // Returns the state of the last Resource the LiveData gave during the settle, or null if
        // it gave none.
        fun state(repository: StatusRepository): Resource.LoadState? {
            var last: Resource<List<StatusInfo>>? = null
            repository.getNetStatusList().observeForever { last = it }
            settle(null)
            return last?.state
        }
        val repository = StatusRepository.getInstance()
        // With every id viewed, no fetched id is new, and loading ends in success with an empty
        // list.
        repository.updateViewedContentIds(ids)
        assertEquals(Resource.LoadState.STATE_LOAD_SUCCESS, state(repository))
        assertEquals(listOf<StatusInfo>(), repository.getCurrentStatusList())
        // With the server gone, the load ends in error.
        serverGone()
        assertEquals(Resource.LoadState.STATE_LOAD_ERROR, state(repository))
    }
}
