/*
 * Base activity that a subclass sets up through setMainLayoutId. That call stores the earn layout
 * id, shows or hides the layout from SocialManager's login and motivated checks, and reloads each
 * COS view. earnLayoutId is the only state, shared by setVisibleEarnAppView and showUserCoin;
 * while it is 0, both leave the screen untouched. A successful sign-in calls back into
 * onSocialSuccess to re-check visibility. Permission results in which every permission was granted
 * are forwarded to permissionGrant.
 */
package top.videostatus.core.component.activity

import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alsatec.fineadsdk.callbacks.AdViewInterface
import top.videostatus.common.utils.LogUtil
import top.videostatus.core.R
import top.videostatus.core.bean.UserInfo
import top.videostatus.core.social.SocialManager

/**
 * Main screen base: the earn layout (shown by the user's state, with the user's coins) and the
 * COS views, found by the ids the subclass gives.
 */
open class BaseMainActivity : AppCompatActivity() {

    private var earnLayoutId = 0

    fun setMainLayoutId(earnLayoutId: Int, cosId1: Int, cosIconId: Int, cosId2: Int, cosFloatButtonId: Int) {
        // Stored before the visibility check because setVisibleEarnAppView and showUserCoin read
        // it; 0 means there is no earn layout.
        this.earnLayoutId = earnLayoutId
        setVisibleEarnAppView(isShowAppEarn())
        for (id in intArrayOf(cosId1, cosIconId, cosId2, cosFloatButtonId)) {
            resetMainLayoutId(id)
        }
    }

    /**
     * Reloads the COS offer of the view with this id; 0 or a view that is no COS view is skipped.
     */
    fun resetMainLayoutId(id: Int) {
        if (id == 0) return
        (findViewById<View>(id) as? AdViewInterface)?.initFineAdData()
    }

    fun isShowAppEarn(): Boolean =
        SocialManager.getInstance().isUserLogin() && SocialManager.getInstance().isMotivateUser()

    open fun onSocialSuccess(user: UserInfo) {
        LogUtil.d("BaseMainActivity, onSocialSuccess:$user")
        setVisibleEarnAppView(isShowAppEarn())
    }

    open fun permissionGrant(requestCode: Int) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as for an interrupted request, or any denied permission skips
        // permissionGrant.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionGrant(requestCode)
        }
    }

    open fun setVisibleEarnAppView(show: Boolean) {
        val earnLayout = if (earnLayoutId == 0) null else findViewById<View>(earnLayoutId)
        earnLayout?.visibility = if (show) View.VISIBLE else View.GONE
        // Coins are refreshed only when the layout is shown, so a hidden layout keeps its last
        // text.
        if (show) showUserCoin()
    }

    fun updateUserCoin(coin: Int) {
        // Without a signed-in user the change is dropped. Otherwise the shared UserInfo is
        // changed: 10 coins plus 5 shows 15, and a negative amount lowers the count.
        val user = SocialManager.getInstance().getUser() ?: return
        user.coins += coin
        showUserCoin()
    }

    private fun showUserCoin() {
        val user = SocialManager.getInstance().getUser() ?: return
        if (earnLayoutId == 0) return
        // The coin text is looked up inside the earn layout only, so a TextView with the same id
        // elsewhere is left alone.
        findViewById<View>(earnLayoutId)?.findViewById<TextView>(R.id.earn_coin_text)?.text = user.coins.toString()
    }
}
