/*
 * Drives the WhatsApp statuses list on the main screen and the saved list on SavedStatusActivity.
 * The tests cover the storage permission flow, the list following file changes, the empty-state
 * button, saving, sharing and deleting. Each test fills the folders through samples, starts the
 * screens with start, and reads rows through items and names from StatusTest. enterEvents checks
 * the status_count logged when a list is entered.
 */
package top.videostatus.statuses

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.TextView
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import top.videostatus.app.VidStatusActivity
import top.videostatus.status.R
import top.videostatus.status.ui.saver.SavedStatusActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalStatusTest : StatusTest() {

    /**
     * The same view id serves as the permission button and as the empty-state button on both
     * screens.
     */
    private fun button(activity: android.app.Activity) = activity.findViewById<TextView>(R.id.action_open_whatsapp)

    @Test
    fun withoutPermissionTheButtonAsksForItThenLoadsAndTellsTheOtherList() {
        samples()
        val main = start(VidStatusActivity::class.java)
        val saved = start(SavedStatusActivity::class.java)
        // Without storage permission, both screens show the let-us-go text.
        assertTrue(button(main).isShown)
        assertEquals(main.getString(R.string.let_us_go), button(main).text)
        assertEquals(main.getString(R.string.let_us_go), button(saved).text)

        button(main).performClick()
        // A denied answer only shows a toast, and the list stays empty.
        answerPermission(main, false)
        assertEquals("No granted Permission!!", ShadowToast.getTextOfLatestToast())
        button(main).performClick()
        answerPermission(main, true)
        // waitFor needs a non-null result. takeIf turns a count of 0 into null, so the call waits
        // for the first rows and returns their count.
        assertEquals(3, waitFor { names(main).size.takeIf { it > 0 } })
        assertFalse(button(main).isShown)
        // The storage-permission event made the saved list load too: its folder is missing, so it shows the empty state.
        waitFor { button(saved).text == saved.getString(R.string.open_whatsapp_status) }
        // Exactly one enter event is logged, with a count of -1.
        assertEquals(listOf(-1), enterEvents())
    }

    @Test
    fun listShowsTheFolderNewestFirstAndFollowsItsChanges() {
        grantStorage()
        val names = samples()
        val main = start(VidStatusActivity::class.java)
        assertEquals(names, waitFor { names(main).takeIf { it.isNotEmpty() } })
        // One enter event is logged, counting the three samples.
        assertEquals(listOf(3), enterEvents())

        // The copy has the current modification time, newer than the samples, so it heads the
        // list.
        File("stubs/statuses", names[1]).copyTo(File(WHATSAPP, "new.png"))
        // The FileObserver shadow from StatusTest delivers real folder events, so the list follows
        // the create and then the delete.
        waitFor { names(main) == listOf("new.png") + names }
        File(WHATSAPP, "new.png").delete()
        waitFor { names(main) == names }
    }

    @Test
    fun aStatusThatArrivedWhileShownAndWasSavedIsNotListedAgain() {
        grantStorage()
        val names = samples()
        val main = start(VidStatusActivity::class.java)
        waitFor { names(main).size == 3 }
        File("stubs/statuses", names[1]).copyTo(File(WHATSAPP, "new.png"))
        waitFor { names(main) == listOf("new.png") + names }
        // On this list statusAction1 saves the status. The new status, once saved, leaves the
        // list.
        items(main)[0].statusAction1.performClick()
        waitFor { names(main) == names }
        // A freshly started main screen still leaves it out, because the saved record outlives the
        // screen that made it.
        assertEquals(names, waitFor { names(start(VidStatusActivity::class.java)).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun missingOrEmptyFolderShowsTheEmptyStateWhoseButtonOpensWhatsApp() {
        grantStorage()
        val main = start(VidStatusActivity::class.java)
        // Permission is granted but the folder is missing, so the button switches to the
        // open-WhatsApp text.
        assertTrue(button(main).isShown)
        assertEquals(main.getString(R.string.open_whatsapp_status), button(main).text)
        button(main).performClick()
        // No com.whatsapp activity is known yet, so the tap only shows a toast.
        assertEquals(main.getString(R.string.whatsapp_no_install), ShadowToast.getTextOfLatestToast())

        // Once a launcher activity is registered for com.whatsapp, the same tap starts it.
        installWhatsApp(IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        button(main).performClick()
        assertEquals("com.whatsapp", shadowOf(app).nextStartedActivity.component!!.packageName)

        SAVED.mkdirs()
        val saved = start(SavedStatusActivity::class.java)
        // The only logged enter event has a count of 0, for the empty saved folder.
        waitFor { enterEvents() == listOf(0) }
        assertTrue(button(saved).isShown)
        assertEquals(main.getString(R.string.open_whatsapp_status), button(saved).text)
    }

    @Test
    fun saveCopiesRecordsAndDropsTheStatusAndEveryThirdSaveShowsTheAdDialog() {
        grantStorage()
        val names = samples()
        val main = start(VidStatusActivity::class.java)
        waitFor { names(main).size == 3 }
        // Each pass saves the top row. After n + 1 saves the list has lost the n + 1 newest names.
        // Each file is copied to SAVED and its source path is recorded.
        for (n in 0..2) {
            items(main)[0].statusAction1.performClick()
            waitFor { names(main) == names.drop(n + 1) }
            assertTrue(File(SAVED, names[n]).exists())
            assertTrue(app.getSharedPreferences("sp_name_downloaded", Context.MODE_PRIVATE).contains(File(WHATSAPP, names[n]).absolutePath))
        }
        // Three saves give only two toasts, while the third save shows the dialog tagged ads. The
        // save counter is reset before each test, so the count starts at zero.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        val ad = main.supportFragmentManager.findFragmentByTag("ads")
        assertTrue(ad is NativeBannerDialogFragment && ad.dialog!!.isShowing)
        // With all three statuses saved the list is empty, and the empty-state button shows.
        assertTrue(button(main).isShown)
    }

    @Test
    fun saveTappedTwiceBeforeTheCopyEndsDropsOnlyThatStatus() {
        grantStorage()
        val names = samples()
        val main = start(VidStatusActivity::class.java)
        waitFor { names(main).size == 3 }
        // From here on, io work runs on the calling thread. Two taps on the top row drop only the
        // first status, and the second status is not recorded as saved.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        repeat(2) { items(main)[0].statusAction1.performClick() }
        waitFor { names(main).size < 3 }
        assertEquals(names.drop(1), names(main))
        assertFalse(app.getSharedPreferences("sp_name_downloaded", Context.MODE_PRIVATE).contains(File(WHATSAPP, names[1]).absolutePath))
    }

    @Test
    fun shareSendsTheStatusToWhatsAppOrToastsWhenItIsMissing() {
        grantStorage()
        val names = samples()
        // Starting an activity that nothing resolves now throws, as it would on a device.
        shadowOf(app).checkActivities(true)
        val main = start(VidStatusActivity::class.java)
        waitFor { names(main).size == 3 }
        // statusAction2 on the second row shares it. With no WhatsApp installed, only a toast
        // shows.
        items(main)[1].statusAction2.performClick()
        assertEquals(main.getString(R.string.whatsapp_no_install), ShadowToast.getTextOfLatestToast())

        // A send filter for images lets the share intent resolve, and names[1] is one of the
        // images.
        installWhatsApp(IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        items(main)[1].statusAction2.performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        // The stream is the file URI of the source file's absolute path, not of a copy.
        assertEquals(Uri.fromFile(File(WHATSAPP, names[1]).absoluteFile), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(main.getString(R.string.invite_share_text_normal)))
    }

    @Test
    fun savedScreenFromTheToolbarDeletesAStatusAfterConfirmation() {
        grantStorage()
        // Three samples are copied into SAVED, then the oldest is deleted and the two newest names
        // are kept.
        val names = samples(SAVED).also { File(SAVED, it[2]).delete() }.take(2)
        val main = start(VidStatusActivity::class.java)
        // The toolbar action starts SavedStatusActivity, and the test then starts it itself from
        // that intent.
        main.findViewById<android.view.View>(R.id.toolbar_action).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SavedStatusActivity::class.java.name, intent.component!!.className)
        val saved = start(SavedStatusActivity::class.java, intent)
        assertEquals(names, waitFor { names(saved).takeIf { it.isNotEmpty() } })

        items(saved)[0].statusAction1.performClick()
        // On the saved list statusAction1 deletes after a dialog. The negative button keeps the
        // list, while the positive one removes the top file from both disk and list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(names, names(saved))
        items(saved)[0].statusAction1.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(names.drop(1), names(saved))
        assertFalse(File(SAVED, names[0]).exists())
    }
}
