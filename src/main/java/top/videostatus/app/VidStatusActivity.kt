/*
 * Main screen at route "/status/main", with a two-page ViewPager tied to a TabLayout. Page 0 shows
 * local statuses from the WhatsApp status path, and page 1 shows the video page. onCreate sets the
 * layout, builds the adapter, tabs and pages, then schedules download-record cleanup and registers
 * the earn layout ids. selectTab, updated by the page listener, decides what the toolbar action
 * and Back do.
 */
package top.videostatus.app

import android.Manifest
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import top.videostatus.common.adapter.FragmentPageBean
import top.videostatus.common.adapter.FragmentPagerAdapter
import top.videostatus.common.utils.EventConstants
import top.videostatus.common.utils.HeadInfoUtils
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.MessageUtil
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.core.bean.UserInfo
import top.videostatus.core.component.activity.BaseMainActivity
import top.videostatus.core.social.SocialManager
import top.videostatus.status.ui.saver.StatusCenterFragment
import top.videostatus.status.util.SpConstants
import top.videostatus.status.util.StatusConstants
import top.videostatus.status.ui.video.VideoRecommendFragment

@Route(path = "/status/main")
class VidStatusActivity : BaseMainActivity() {

    companion object {
        /**
         * These codes are compared with the type field of the fetched notification config in
         * AppApplication.
         */
        const val NOTIFICATION_TYPE_MORNING = 1
        const val NOTIFICATION_TYPE_NOON = 2
        const val NOTIFICATION_TYPE_NIGHT = 3
    }

    private var pagerAdapter: FragmentPagerAdapter? = null
    private var logging = false
    private var clickTip = false
    /**
     * Index of the last selected page. It starts at 0 and changes only in onPageSelected.
     */
    private var selectTab = 0

    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * The safe cast yields null when the adapter is not built yet or when page 1 is not a
     * VideoRecommendFragment.
     */
    private fun getContentFragment(): VideoRecommendFragment? {
        return pagerAdapter?.getItem(1) as? VideoRecommendFragment
    }

    private fun initViewPager() {
        // The order of the adds fixes the page indices: local is 0 and post is 1. The toolbar,
        // Back and permission code all rely on these indices.
        val list = arrayListOf<FragmentPageBean>().apply {
            Bundle().run {
                putString(StatusConstants.EXTRA_PATH, StatusConstants.WHATSAPP_STATUS_PATH)
                putInt(StatusConstants.EXTRA_STATUS_TAG, StatusConstants.STATUS_TAG_LOCAL)
                this
            }.let {
                add(FragmentPageBean("/status/fragment/local", it, getString(R.string.activity_status_main_title)))
            }
            add(FragmentPageBean("/status/fragment/post", null, getString(R.string.activity_video_title)))
        }
        // setUpView creates the adapter before calling this. If it were null, these calls would do
        // nothing.
        pagerAdapter?.setPageBean(list)
        pagerAdapter?.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.status_pager).run {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Stops any playing video whenever the page changes.
                    JCVideoPlayer.releaseAllVideos()
                    selectTab = position
                    if (position == 0)
                        this@VidStatusActivity.findViewById<ImageView>(R.id.toolbar_action).setImageResource(R.drawable.status_ic_gallery)
                    else
                        this@VidStatusActivity.findViewById<ImageView>(R.id.toolbar_action).setImageResource(R.drawable.status_ic_whatsapp_white)
                }

            })
        }

    }

    private fun setUpData() {
        // Clears the downloaded records once they are older than two days
        SystemUtil.setTimeOut(Runnable {
            // With a default of 0, the first run always clears the records because the elapsed
            // time is huge.
            val lastClearDownLoadTime = SpUtil.getLongValue(this, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_LAST_CLEAR_DOWNLOAD_TIME, 0)
            val time = System.currentTimeMillis()
            // The threshold is 172,800,000 ms. If the last clear was at T, nothing happens at T
            // plus one day, and a clear happens at T plus two days and 1 ms.
            if (time - lastClearDownLoadTime > 1000 * 60 * 60 * 24 * 2) {
                SpUtil.clearPreference(this, SpConstants.SP_NAME_DOWNLOADED_STATUS)
                // The new timestamp is stored only after clearing, so the next clear waits another
                // two days.
                SpUtil.putLongValue(this, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_LAST_CLEAR_DOWNLOAD_TIME, System.currentTimeMillis())
            }
        }, 0)
    }

    private var fistFocus = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The layout id is reset only on the first gain of focus. The flag stops later focus
        // changes from repeating it.
        if (fistFocus && hasFocus) {
            resetMainLayoutId(R.id.cos_float_button)
            fistFocus = false
        }
    }

    private fun setUpView() {
        traceEnterApp()
        // The adapter is attached with no pages. initViewPager supplies the pages and then
        // notifies the adapter.
        pagerAdapter = FragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.status_pager).run {
            adapter = pagerAdapter
        }
        findViewById<TabLayout>(R.id.status_tab).run {
            setupWithViewPager(this@VidStatusActivity.findViewById(R.id.status_pager))
        }
        initViewPager()
        findViewById<ImageView>(R.id.toolbar_action).setOnClickListener {
            toolbarActionClick()
        }

        if (LogUtil.DEBUG)
            Log.e(LogUtil.TAG, "setUpView, isShowAppEarn:${isShowAppEarn()}")
    }

    private fun toolbarActionClick() {
        if (selectTab == 0) {
            // Storage permission is already granted, so the saved screen opens directly.
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ARouter.getInstance()
                        .build("/status/saved")
                        .navigation()
            else
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it) {
                                // The re-click runs toolbarActionClick again, which now sees the
                                // permission granted and navigates. The message with arg1 -1 then
                                // announces the grant.
                                findViewById<ImageView>(R.id.toolbar_action).performClick()
                                Message.obtain().let {
                                    it.what = EventConstants.MSG_EVENT_STORAGE_PERMISSION_GRANTED
                                    it.arg1 = -1
                                    MessageUtil.postMessage(it)
                                }
                            } else
                                Toast.makeText(this@VidStatusActivity, "No granted Permission!!", Toast.LENGTH_SHORT).show()
                        }
        } else {
            // On page 1, the video fragment downloads and shares. Nothing happens if that fragment
            // is absent.
            getContentFragment()?.downLoadAndShareItem(this)
        }
    }

    private fun traceEnterApp() {
        val bundle = Bundle()
        bundle.putString("enter_app", HeadInfoUtils.uuid(this))
        // The version is a fixed literal, not read from the package.
        bundle.putString("version_code", "V1.0.2")
        SystemUtil.traceSystemEvent("status_zone_open", this, bundle)
    }

    override fun onBackPressed() {
        if (LogUtil.DEBUG)
            Log.e(LogUtil.TAG, "onBackPressed, selectTab:$selectTab")
        // Back on page 1 first returns to page 0. The default Back runs only from page 0 or when
        // the tab layout is missing.
        if (selectTab <= 0 || findViewById<TabLayout>(R.id.status_tab) == null)
            super.onBackPressed()
        else
            findViewById<TabLayout>(R.id.status_tab).run {
                getTabAt(0)?.select()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutResourceId() != 0)
            // The content view must be set before setUpView looks up its views.
            setContentView(getLayoutResourceId())
        setUpView()
        setUpData()
        setMainLayoutId(R.id.earn_layout, 0, R.id.cosIcon, 0, R.id.cos_float_button)
    }

    override fun onSocialSuccess(user: UserInfo) {
        super.onSocialSuccess(user)
        getContentFragment()?.run {
            // After a social login, the video page is told whether the user is a motivate user.
            setUserStatus(SocialManager.getInstance().isMotivateUser())
        }
    }

    override fun permissionGrant(requestCode: Int) {
        if (LogUtil.DEBUG)
            Log.e(LogUtil.TAG, "permissionGrant requestCode:$requestCode")
        // Acts only on request code 105, and only while the pager shows page 1 and that page is a
        // StatusCenterFragment.
        if (requestCode == 105) {
            if (findViewById<ViewPager>(R.id.status_pager).currentItem == 1) {
                val fragment = pagerAdapter?.getItem(1)
                if (LogUtil.DEBUG)
                    Log.e(LogUtil.TAG, "permissionGrant fragment:$fragment")
                if (fragment is StatusCenterFragment)
                    fragment.permissionContactsGrant()
            }
        }
    }

    override fun setVisibleEarnAppView(show: Boolean) {
        if (LogUtil.DEBUG)
            Log.e(LogUtil.TAG, "setVisibleEarnAppView, show:$show")
        super.setVisibleEarnAppView(show)
        if (show) {
            if (pagerAdapter?.count == 1) {
                if (LogUtil.DEBUG)
                    Log.e(LogUtil.TAG, "setVisibleEarnAppView, show money")
            }
        } else {
            if (pagerAdapter?.count == 2) {
                if (LogUtil.DEBUG)
                    Log.e(LogUtil.TAG, "setVisibleEarnAppView, remove")
            }
        }
    }

    /**
     * onCreate checks this value is nonzero before setting the content view.
     */
    private fun getLayoutResourceId(): Int {
        return R.layout.activity_status_main
    }
}
