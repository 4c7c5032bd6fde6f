package top.videostatus.status.ui.saver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Routed as "/status/fragment/center"; no page builds that path, so it shows an empty view.
 */
class StatusCenterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    fun permissionContactsGrant() {
    }
}
