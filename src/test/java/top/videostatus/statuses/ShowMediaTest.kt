/*
 * Covers ShowMediaActivity opened from a list row. The viewer starts at the tapped item, saves and
 * shares the shown status, and returns a result that makes the main list drop the saved status.
 * Opened from the saved screen, the viewer hides its save button. Each viewer is started by hand
 * from the intent the list passed to startActivityForResult, and its result is fed back with
 * receiveResult.
 */
package top.videostatus.statuses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import top.videostatus.app.VidStatusActivity
import top.videostatus.status.R
import top.videostatus.status.ui.saver.SavedStatusActivity
import top.videostatus.status.ui.showmedia.ShowMediaActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShowMediaTest : StatusTest() {

    @Test
    fun tapOpensTheViewerAtThatStatusWhoseSaveDropsItFromTheList() {
        grantStorage()
        val names = samples()
        val main = start(VidStatusActivity::class.java)
        waitFor { names(main).size == 3 }
        items(main)[1].statusPreview.performClick()
        // The tap starts the viewer for a result, and the viewer opens at position 1, the tapped
        // row.
        val started = shadowOf(main).nextStartedActivityForResult
        val viewer = start(ShowMediaActivity::class.java, started.intent)
        val pager = viewer.findViewById<ViewPager>(R.id.media_pager)
        assertEquals(1, pager.currentItem)
        // findViewById searches every page the pager holds, not only the current one.
        assertNotNull(pager.findViewById<JCVideoPlayerStandard>(R.id.media_video_player))

        viewer.findViewById<View>(R.id.save_to_local).performClick()
        // The copy into SAVED can finish after the click, so the test waits for the file.
        waitFor { File(SAVED, names[1]).exists() }
        val source = File(WHATSAPP, names[1]).absoluteFile
        assertTrue(app.getSharedPreferences("sp_name_downloaded", Context.MODE_PRIVATE).contains(source.path))
        viewer.findViewById<View>(R.id.share_by_whatsapp).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals("com.whatsapp", share.`package`)
        // The share sends the WhatsApp source file, not the saved copy.
        assertEquals(Uri.fromFile(source), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        viewer.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
        // The result is delivered by hand. Afterwards, the saved name is missing from the main
        // list.
        shadowOf(main).receiveResult(started.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        assertEquals(names - names[1], names(main))
    }

    @Test
    fun viewerFromTheSavedScreenHidesSave() {
        grantStorage()
        samples(SAVED)
        val saved = start(SavedStatusActivity::class.java)
        waitFor { names(saved).size == 3 }
        items(saved)[0].statusPreview.performClick()
        val viewer = start(ShowMediaActivity::class.java, shadowOf(saved).nextStartedActivityForResult.intent)
        // Opened from the saved list, the viewer sets its save button to GONE.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.save_to_local).visibility)
    }
}
