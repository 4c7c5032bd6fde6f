/*
 * Hosts the saved-status list. onCreate builds a container with a fresh view id, then asks ARouter
 * for /status/fragment/local with the saved folder path and the saved tag as arguments. The
 * fragment it returns is placed in that container.
 */
package top.videostatus.status.ui.saver

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import top.videostatus.status.util.StatusConstants

/**
 * Lists the saved folder through a tag 1 LocalStatusFragment (delete and share actions).
 */
@Route(path = "/status/saved")
class SavedStatusActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Saved"
        // An id from generateViewId gives the fragment transaction a container to address, since
        // this view comes from no layout file.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        val args = Bundle().apply {
            putString(StatusConstants.EXTRA_PATH, StatusConstants.SAVED_PATH)
            putInt(StatusConstants.EXTRA_STATUS_TAG, StatusConstants.STATUS_TAG_SAVED)
        }
        // navigation() returns the routed fragment with args as its arguments; the cast fails if
        // the route does not produce a Fragment.
        val fragment = ARouter.getInstance().build("/status/fragment/local").with(args).navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }
}
