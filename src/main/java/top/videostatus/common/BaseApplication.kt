/*
 * Application base that keeps a static reference to itself and sets up routing, system and
 * preference utilities only in the main process. It also holds a domain router that is rebuilt
 * from media domain lists. getInstance returns null until onCreate has run.
 */
package top.videostatus.common

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import top.videostatus.common.router.ConsistentHashRouter
import top.videostatus.common.router.DomainRouter
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.core.App
import top.videostatus.core.device.entity.DomainItem

open class BaseApplication: App() {
    companion object {
        private var app: BaseApplication? = null
        fun getInstance(): BaseApplication? {
            return app
        }
    }
    var router: DomainRouter? = null
        private set

    /**
     * Finds this process's name by matching its PID among the running app processes. Returns null
     * for a null context or when no entry matches.
     */
    override fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 本应用的  PID
        val pid = Process.myPid()
        for (pro in manager.runningAppProcesses) {
            if (pro.pid == pid) return pro.processName
        }
        return null
    }

    override fun onCreate(){
        super.onCreate()
        app = this
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BaseApplication " + getProcessName(this) + " " + this.packageName)
        }
        // Only the main process, whose name equals the package name, runs the set-up below. If
        // ARouter.init throws, debug mode is turned on and init is tried once more.
        if(TextUtils.equals(getProcessName(this), this.getPackageName())){
            try {
                ARouter.init(this)
            } catch (e: Exception){
                e.printStackTrace()
                ARouter.openDebug()
                ARouter.init(this)
            }
            SystemUtil.init(this)
            SpUtil.init(this)
            LogUtil.DEBUG = false
        }
    }

    override fun updateDomainRouter(mediaDomains: List<DomainItem?>?) {
        super.updateDomainRouter(mediaDomains)
        // A non-empty list builds a new router from the previous one and the domains. A null or
        // empty list clears it to null.
        if (mediaDomains != null && mediaDomains.size > 0) {
            router = ConsistentHashRouter.createConsistentHashRouter(router, mediaDomains)
        } else {
            router = null
        }
        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "updateDomainRouter, mediaDomains:$mediaDomains")
        }
    }

}
