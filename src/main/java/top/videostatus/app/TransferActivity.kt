/*
 * Forwards an incoming intent to the ARouter route named by its "path" extra, or to "/status/main"
 * when that extra is missing. All extras are passed on, and the activity then finishes so it
 * leaves no screen behind.
 */
package top.videostatus.app

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import top.videostatus.common.base.AppBaseActivity

class TransferActivity : AppBaseActivity() {

    override fun setUpView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra("path")
        val postcard = ARouter.getInstance()
                .build(path ?: "/status/main")
        postcard.with(intent.extras)
        postcard.navigation()
        finish()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_splash
    }
}
