package top.videostatus.app

import android.annotation.SuppressLint
import android.util.Log
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import top.videostatus.common.base.AppBaseActivity
import top.videostatus.common.utils.LogUtil
import java.util.concurrent.TimeUnit

open class SplashActivity : AppBaseActivity() {

    private var delay: Disposable? = null

    @SuppressLint("CheckResult")
    override fun setUpView() {
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        if (LogUtil.DEBUG)
            Log.d(LogUtil.TAG, "setUpView $fragmentContainer")

        // Emits once after 2000 ms, waiting off the main thread. Routing and finish run on the
        // main thread, and finish keeps Back from returning to the splash. Leaving the splash
        // first (onDestroy) cancels it.
        delay = Observable.just("")
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (LogUtil.DEBUG)
                        Log.d(LogUtil.TAG, "start StatusMain")
                    ARouter.getInstance().build("/status/main").navigation()
                    finish()
                }
    }

    override fun onDestroy() {
        delay?.dispose()
        super.onDestroy()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_splash
    }
}
