/*
 * Shows a swipeable pager of status posts fed by a PostStatusViewModel, and for logged-in reward
 * users runs a countdown on each post that reports the view and shows the coins earned. Pager
 * callbacks, the countdown timer and delayed Observables build Message objects and send them out,
 * and onEventArrived dispatches incoming messages by their what code to handlers such as
 * onPageChange, onContentViewed and onNextPage. Those handlers share currentContent, show,
 * isEarnUser, the single timer and viewContentIdList, and each compares a message's contentId with
 * currentContent so that a message about a page the user has left does nothing. Viewed ids are
 * read from shared preferences in onCreate and written back in onStop and after each reward
 * result.
 */
package top.videostatus.status.ui.video

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import top.videostatus.common.BaseApplication
import top.videostatus.common.adapter.BasePageAdapter
import top.videostatus.common.adapter.BindingItemListener
import top.videostatus.common.base.BaseContentFragment
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.ImageLoadUtil
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.MessageUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.common.utils.VideoCacheUtil
import top.videostatus.common.viewmodel.BaseViewModel
import top.videostatus.common.viewmodel.BaseViewModelFactory
import top.videostatus.core.App
import top.videostatus.core.ads.AdConstants
import top.videostatus.core.component.activity.BaseMainActivity
import top.videostatus.core.component.page.VidSaverWebViewActivity
import top.videostatus.core.social.SocialManager
import top.videostatus.common.utils.SpUtil
import top.videostatus.core.widget.VidSaverNativeAdCardLayout
import top.videostatus.core.widget.VidSaverNativeBannerAdCardLayout
import top.videostatus.status.BR
import top.videostatus.status.R
import top.videostatus.status.bean.CommonAdBean
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.databinding.FragmentPostBinding
import top.videostatus.status.databinding.LayoutPostItemBinding
import top.videostatus.status.util.StatusConstants
import top.videostatus.status.util.StatusOperationUtil
import top.videostatus.status.viewmodel.PostStatusViewModel

/**
 * Routed fragment that is its own BindingItemListener, so the page adapter calls onItemBind for
 * each page it binds.
 */
@Route(path = "/status/fragment/post")
class VideoRecommendFragment : BaseContentFragment(), BindingItemListener {

    /**
     * Set in initViewWithDataBind; every method that touches views assumes that call has already
     * run.
     */
    private lateinit var binding: FragmentPostBinding

    /**
     * Created in initView; it holds both status posts and ad beans, in the order they arrived.
     */
    private lateinit var contentAdapter: BasePageAdapter

    /**
     * Assigned in getViewModel, which also subscribes to the list of statuses it loads.
     */
    private lateinit var netStatusViewModel: PostStatusViewModel

    /**
     * True only when the user is logged in and is a motivate user (onCreate), or after
     * setUserStatus(true); gates the countdown, view reporting and auto-advance.
     */
    private var isEarnUser = false

    /**
     * Whether the page is really on screen, driven by onResume, onPause, onStop and
     * setUserVisibleHint; dialogs, auto-play, countdowns and auto-advance all check it.
     */
    private var show = false

    /**
     * True when the activity was opened with the notification enter mode.
     */
    private var shouldAutoPlay = false

    /**
     * At most one countdown exists at a time: countDown returns early while this is non-null, and
     * stopCountDownTimer cancels it and sets it back to null.
     */
    private var timer: CountDownTimer? = null

    /**
     * Starts as an empty StatusInfo, so an empty path means no page has been picked yet;
     * onPageSelected and updateCurrentContent replace it.
     */
    private var currentContent: StatusInfo = StatusInfo()

    /**
     * Ids of posts already viewed or rewarded, restored from JSON in onCreate; countDown never
     * starts for an id in this list, so a post is rewarded at most once per stored list.
     */
    private var viewContentIdList: MutableList<Int?> = ArrayList()

    /**
     * Urls whose media has reported loading or complete; onPageChange restarts the countdown at
     * once only for a url in this list.
     */
    private var loadedContentUrlList: MutableList<String> = ArrayList()

    /**
     * Saves straight away when storage permission is already granted; otherwise asks for it and
     * saves only if the user grants it, or shows a toast if not.
     */
    @SuppressLint("CheckResult")
    private fun checkPermissionAndSave(info: StatusInfo, context: Context) {
        if(RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            savePostItem(info)
        }else{
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe{granted->
                    if (granted) {
                        savePostItem(info)
                    }else{
                        Toast.makeText(context, "No granted Permission!!", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }


    /**
     * Three guards run in order: a timer already running, the page hidden or the user not a reward
     * user, and the id already viewed; any of them skips the countdown. The progress bar's max is
     * set to millisInFuture so that it fills as the time runs out.
     */
    private fun countDown(contentId: Int, millisInFuture: Int) {
        LogUtil.d("VideoRecommendFragment, countDown, millisInFuture:$millisInFuture show:$show, isEarnUser:$isEarnUser contentId: $contentId")
        if (timer != null) {
            LogUtil.e("VideoRecommendFragment, countDown already run!")
            return
        }
        if (!show || !isEarnUser) {
            LogUtil.e("VideoRecommendFragment, countDown not show! or not earn user!")
            return
        }
        if (viewContentIdList.contains(contentId)) {
            LogUtil.e("VideoRecommendFragment, countDown viewed!")
            return
        }
        binding.currentProgress.max = millisInFuture
        // Ticks every 100 ms. When it finishes it does not report the view itself; it posts
        // WHAT_CONTENT_VIEW so that onEventArrived checks show and isEarnUser again when the
        // message is handled.
        timer = object : CountDownTimer(millisInFuture.toLong(), 100) {
            override fun onFinish() {
                // With millisInFuture at MAX_TIME the bar fills to its max. Every caller passes
                // MAX_TIME.
                binding.currentProgress.progress = StatusConstants.MAX_TIME
                sendMessage("Timeout", WHAT_CONTENT_VIEW, contentId)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Progress counts up from 0 against the fixed MAX_TIME (5900), ticking every 100 ms.
                // For example, with 1000 ms left it shows 4900.
                binding.currentProgress.progress = StatusConstants.MAX_TIME - millisUntilFinished.toInt()
            }
        }.apply { start() }
    }

    /**
     * Returns an empty list when the preference is missing or empty. When the JSON is malformed,
     * the parse throws before it can assign, so the empty list is returned and the stack trace is
     * printed.
     */
    private fun getViewContentIds(context: Context): MutableList<Int?> {
        var idJson = ""
        var contentIds: MutableList<Int?> = ArrayList()
        try {
            val json = SpUtil.getStringValue(context, "app_prefs", "view_ids", "")
            if (!TextUtils.isEmpty(json)) {
                idJson = json
            }
            LogUtil.i("VideoRecommendFragment id, getViewContentIds:$idJson")
            if (idJson.isNotEmpty()) {
                contentIds = Gson().fromJson(idJson, object : TypeToken<MutableList<Int?>>() {}.type)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        LogUtil.i("VideoRecommendFragment, getViewContentIds, contentIds:${contentIds.size}")
        return contentIds
    }

    /**
     * The id comes from a message sent after the TIME_AUTO_PLAY delay. Playback starts only if
     * that page is still current, and it uses the player found in the adapter's current container;
     * with no container or no player nothing happens.
     */
    private fun onAutoPlay(contentId: Int) {
        if (currentContent.contentId == contentId) {

            val currentContainer = contentAdapter.currentContainer
            val player = currentContainer?.findViewById<JCVideoPlayerStandard>(R.id.video_player)

            LogUtil.e("VideoRecommendFragment, onAutoPlay, JieCaoVideoPlayer: " + player?.tag)

            player?.startVideo()
        }
    }

    /**
     * The dialog needs showDialog, an attached context and a visible page. After that, one item or
     * none swaps the pager and reward bar for the finish tip. WHAT_CONTENT_FINISH passes true; the
     * load timeout passes false and only when nothing has loaded.
     */
    private fun onContentFinish(showDialog: Boolean) {
        val context = context
        if (showDialog && context != null && show) {
            showFinishDialog(context)
        }
        if (contentAdapter.count <= 1) {
            binding.postTip.text = resources.getText(R.string.content_finish_normal)
            binding.postTip.visibility = View.VISIBLE
            binding.postPager.visibility = View.GONE
            binding.rewardLayout.visibility = View.GONE
        }
    }

    /**
     * A result for a page the user has already left is dropped. The id is added to the viewed list
     * before the network call, so countDown will not start again for it even if the post fails.
     */
    private fun onContentViewed(contentId: Int) {
        LogUtil.d("VideoRecommendFragment, contentId:$contentId, $currentContent")
        if (contentId != currentContent.contentId) {
            LogUtil.w("VideoRecommendFragment, onContentViewed, not same content")
            return
        }
        if (!viewContentIdList.contains(contentId)) {
            viewContentIdList.add(contentId)
        }
        // Reports the fixed MAX_TIME as the viewed duration. The result is handled on the main
        // thread: onNext hands it to putContentViewResult, and an error shows a toast only while a
        // context is attached.
        netStatusViewModel.postContentView(contentId, StatusConstants.MAX_TIME)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ContentResult> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    LogUtil.d("VideoRecommendFragment, postContentView onError:" + e.message)
                    val context = context
                    if (context != null) {
                        Toast.makeText(context, R.string.post_view_error, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(result: ContentResult) {
                    LogUtil.d("VideoRecommendFragment, postContentView onNext:$result")
                    putContentViewResult(result)
                }
            })
    }

    /**
     * Does nothing for users who are not motivate users. A user who is not logged in is sent to
     * login with mode 2 instead of the center, so one tap never does both.
     */
    private fun onEarnCenter(context: Context) {
        if (!SocialManager.getInstance().isMotivateUser()) {
            return
        }

        if (!SocialManager.getInstance().isUserLogin()) {
            SocialManager.getInstance().login(context, 2)
            return
        }
        VidSaverWebViewActivity.startCenterActivity(context)
    }

    /**
     * pagesAfter counts the pages to the right of the current one. For example, with 10 pages at
     * index 7 it is 2 and the pager moves to 8; at index 9 it is 0 and the pager stays. The id
     * must also still match currentContent, so a delayed message for a page already left is
     * ignored.
     */
    private fun onNextPage(contentId: Int) {

        // 最后一页没有下一页
        val postPager = binding.postPager
        val pagesAfter = contentAdapter.count - postPager.currentItem - 1
        LogUtil.i("VideoRecommendFragment, onNextPage, contentId:$contentId  has:$pagesAfter")
        if (pagesAfter > 0 && currentContent.contentId == contentId) {
            postPager.currentItem = postPager.currentItem + 1
        }
    }

    /**
     * Always clears the timer and the coin display first. The countdown restarts here only if this
     * url has already reported loading; otherwise onUpdateContentState starts it when the loading
     * message arrives. Video pages also get a delayed auto-play request.
     */
    private fun onPageChange(url: String) {
        stopCountDownTimer()
        if (url.isNotEmpty() && loadedContentUrlList.contains(url) && currentContent.path == url) {
            countDown(currentContent.contentId, StatusConstants.MAX_TIME)
        }

        if (currentContent.getMediaType() == Constants.ITEM_TYPE_VIDEO) {
            sendMessageDelay("video auto play", WHAT_VIDEO_AUTO_PLAY, currentContent.contentId, StatusConstants.TIME_AUTO_PLAY)
        }

        // load more when four items remain after the current one
        if (contentAdapter.count - binding.postPager.currentItem - 1 == 4) {
            // For example, with 20 items at index 15, 20 - 15 - 1 = 4 triggers a load. Because the
            // test is equality, the load fires only on the page where exactly four items remain
            // after the current one.
            netStatusViewModel.loadMoreStatus()
        }
    }

    /**
     * Loading events can come before WHAT_UPDATE_FIRST_PAGE has set currentContent, so an empty
     * path is first filled from the pager's current position.
     */
    private fun onUpdateContentState(state: Int, url: String) {
        LogUtil.d("VideoRecommendFragment, onUpdateContentState state:$state, url:$url, $currentContent")
        if (currentContent.path.isEmpty()) {
            updateCurrentContent()
        }

        when (state) {
            // Both loading and complete try to start the countdown, and countDown ignores the
            // second call while a timer runs. The url is recorded even for pages that are not
            // current, so onPageChange can start the countdown at once later.
            WHAT_CONTENT_LOADING, WHAT_CONTENT_LOADING_COMPLETE -> {
                if (currentContent.path == url) {
                    countDown(currentContent.contentId, StatusConstants.MAX_TIME)
                }
                loadedContentUrlList.add(url)
            }

            // A finished video asks to advance after TIME_AUTO_NEXT_PAGE; onEventArrived passes
            // that on only for visible reward users, and onNextPage checks the id again.
            WHAT_VIDEO_PLAY_COMPLETE -> {
                if (currentContent.path == url) {
                    sendMessageDelay("NextPage--video complete", WHAT_NEXT_PAGE, currentContent.contentId, StatusConstants.TIME_AUTO_NEXT_PAGE)
                }
            }
        }
    }


    /**
     * Ids of zero or below are ignored. On becoming visible only image pages restart their
     * countdown through onPageChange; on hiding, all players are released and the timer is
     * stopped.
     */
    private fun onVisibleChange(contentId: Int) {
        LogUtil.e("VideoRecommendFragment, onVisibleChange, show: $show, $contentId, $currentContent")
        if (contentId <= 0) {
            return
        }
        if (show) {
            if (currentContent.getMediaType() == Constants.ITEM_TYPE_IMAGE) {
                onPageChange(currentContent.path)
            }
        } else {
            JCVideoPlayer.releaseAllVideos()
            stopCountDownTimer()
        }
    }

    /**
     * Only video items are preloaded. The load goes through the cache proxy url, the file handed
     * back to the success callback is deleted, and the log shows whether VideoCacheUtil now
     * reports the original url as cached.
     */
    private fun preLoadNextVideoSource(item: StatusInfo) {
        if (item.contentType != StatusConstants.STATUS_ITEM_VIDEO) {
            return
        }
        val originUrl = item.path
        val videoProxyUrl = VideoCacheUtil.getVideoProxyUrl(originUrl, requireContext())
        ImageLoadUtil.preLoad(requireContext(), videoProxyUrl, { cached ->
            cached?.delete()
            LogUtil.d("VideoRecommendFragment preLoadNextVideoSource success ${VideoCacheUtil.isCached(item.path)}")
        }) { throwable ->
            throwable.printStackTrace()
            LogUtil.e("VideoRecommendFragment preLoadNextVideoSource Error " + throwable.localizedMessage)
        }
    }

    /**
     * A null or empty batch shows the empty state and changes nothing. Ad beans are left unchanged
     * but are still added to the adapter with the other items.
     */
    private fun putStatusInfo(statuses: List<StatusInfo>?) {
        if (statuses == null || statuses.isEmpty()) {
            showEmpty()
            return
        }
        LogUtil.d("VideoRecommendFragment putStatusInfo ${statuses.size},  $contentAdapter")
        for (entity in statuses) {
            LogUtil.d("VideoRecommendFragment putStatusInfo entity: $entity")
            if (entity is CommonAdBean) {
                continue
            }
            // Every post item gets the same page layout and binding variable, and its path and
            // preview are made absolute before the adapter sees them.
            entity.viewType = R.layout.layout_post_item
            entity.itemId = BR.item
            updateMediaUrl(entity)
        }
        // The count is taken before adding, so that oldSize == 0 marks the first batch.
        val oldSize = contentAdapter.count

        binding.postTip.visibility = View.GONE
        binding.postPager.visibility = View.VISIBLE
        if (isEarnUser) {
            binding.rewardLayout.visibility = View.VISIBLE
        }

        netStatusViewModel.resetData()
        contentAdapter.addDataList(statuses)
        if (oldSize == 0) {
            LogUtil.e("VideoRecommendFragment putStatusInfo set postPager.currentItem")
            // The first page is never selected through onPageSelected, so after 200 ms a
            // WHAT_UPDATE_FIRST_PAGE message lets updateCurrentContent read position 0 from the
            // pager.
            sendMessageDelay("First Page", WHAT_UPDATE_FIRST_PAGE, 0, 200)
        }
    }

    /**
     * An empty path does nothing. The download runs with a progress dialog, and a success toast
     * appears only when the returned file exists; any error shows a toast if a context is still
     * attached.
     */
    private fun savePostItem(info: StatusInfo) {
        if (TextUtils.isEmpty(info.path)) {
            return
        }
        requireActivity().let {
            SystemUtil.saveMediaFileWithProgressDialog(it, info.path, StatusConstants.SAVED_PATH, "Downloading...", true,object :
                Consumer<File?> {
                override fun accept(file: File?) {
                    if(file!= null && file.exists()){
                        context?.let { Toast.makeText(it, "Save success", Toast.LENGTH_SHORT).show() }
                    }
                }
            },{throwable: Throwable ->
                LogUtil.d("VideoRecommendFragment copyToAnotherDirectory error " + throwable.localizedMessage)
                throwable.printStackTrace()
                context?.let { Toast.makeText(it, "Save error", Toast.LENGTH_SHORT).show() }
            })
        }
    }

    /**
     * Writes the whole list under the same key that getViewContentIds reads; a serialization or
     * storage failure is caught and only printed.
     */
    private fun saveViewContentIds(context: Context, contentIds: List<Int?>) {
        LogUtil.i("VideoRecommendFragment, saveViewContentIds, contentIds:${contentIds.size}")
        try {
            val json = Gson().toJson(contentIds)
            SpUtil.putStringValue(context, "app_prefs", "view_ids", json)
            LogUtil.e("VideoRecommendFragment id, saveViewContentIds: $json")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * arg1 carries the content id that the handlers compare with currentContent.contentId.
     */
    private fun sendMessage(reason: String, what: Int, contentId: Int) {
        LogUtil.d("VideoRecommendFragment, sendMessage, $reason, postId:$contentId")
        val message = Message()
        message.what = what
        message.arg1 = contentId
        MessageUtil.postMessage(message)
    }

    /**
     * Delays on an Observable and posts on the main thread. The subscription is not kept, so the
     * message is always posted after the delay, and the receiving handler's show and id checks
     * decide whether it still applies.
     */
    @SuppressLint("CheckResult")
    private fun sendMessageDelay(reason: String, what: Int, contentId: Int, delayMilliSeconds: Int) {
        LogUtil.d("VideoRecommendFragment, sendMessageDelay, contentId:$contentId, by $reason")
        Observable.just("")
            .delay(delayMilliSeconds.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                val next = Message()
                next.what = what
                next.arg1 = contentId
                MessageUtil.postMessage(next)
            }

    }

    /**
     * Fills the bar and shows the reward, with null read as 0; for example, rewardCoin 15 shows
     * "+15". The coin icon is replaced by a transparent background until stopCountDownTimer puts
     * it back.
     */
    private fun showContentViewResult(result: ContentResult) {
        LogUtil.i("VideoRecommendFragment, showContentViewResult, result: $result")
        binding.currentProgress.progress = StatusConstants.MAX_TIME
        binding.viewResult.text = "+" + (result.rewardCoin ?: 0)
        binding.viewResult.setBackgroundColor(0x00ffffff)
    }

    /**
     * Motivate users see the content-finished title and an earning-center button; other users see
     * the normal title, and their button only dismisses the dialog.
     */
    private fun showFinishDialog(context: Context) {
        val dialog = Dialog(context, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_tip_status)

        if (SocialManager.getInstance().isMotivateUser()) {
            dialog.findViewById<TextView>(R.id.dialog_title).setText(R.string.content_finish)
            dialog.findViewById<TextView>(R.id.dialog_action).setText(R.string.earning_center)
        } else {
            dialog.findViewById<TextView>(R.id.dialog_title).setText(R.string.content_finish_normal)
        }

        dialog.findViewById<View>(R.id.dialog_action).setOnClickListener {
            if (SocialManager.getInstance().isMotivateUser()) {
                onEarnCenter(context)
            }
            dialog.dismiss()
        }
        dialog.show()
        dialog.setOnDismissListener { }
    }

    /**
     * Resets the reward text, icon and progress every time, even when no timer is running, so
     * every page change starts from a blank bar.
     */
    private fun stopCountDownTimer() {
        binding.viewResult.text = ""
        binding.viewResult.setBackgroundResource(R.drawable.ic_coin)
        binding.currentProgress.progress = 0
        if (timer != null) {
            timer!!.cancel()
            timer = null
            LogUtil.i("VideoRecommendFragment, stopCountDownTimer")
        }
    }

    /**
     * Keeps the previous currentContent when the adapter has no item at the current position; a
     * non-null item is cast to StatusInfo.
     */
    private fun updateCurrentContent() {
        val postPager = binding.postPager
        val position = postPager.currentItem

        val itemData = contentAdapter.getItemData(position)
        if (itemData != null) {
            currentContent = itemData as StatusInfo
        }
        LogUtil.d("VideoRecommendFragment, updateCurrentContent position:$position, $currentContent")
    }

    /**
     * Rewrites only when both the path and the preview lack an http prefix; if either one is
     * already absolute, both are left as they are. The router is tried first, and if it is missing
     * or throws, each non-empty value gets a fixed base url prefix.
     */
    private fun updateMediaUrl(contentItem: StatusInfo) {
        val router = BaseApplication.getInstance()?.router
        val postPath = contentItem.path
        val previewUrl = contentItem.mediaPreviewUrl
        var succeed = false
        if (!postPath.startsWith("http") && !previewUrl.startsWith("http")) {
            if (router != null) {
                try {
                    contentItem.path = router.getUrl(postPath)
                    contentItem.mediaPreviewUrl = router.getUrl(previewUrl)
                    succeed = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!succeed) {
                if (!TextUtils.isEmpty(postPath)) {
                    contentItem.path = "http://content.example/" + postPath
                }
                if (!TextUtils.isEmpty(previewUrl)) {
                    contentItem.mediaPreviewUrl = "http://content.example/" + previewUrl
                }
            }
        }
    }

    /**
     * Works on the item current at call time. With storage permission, the file is downloaded and
     * handed to ShareFileConsumer, or to ShareErrorConsumer on failure. Without it, the method
     * asks, and on grant calls itself again, and the second call then finds the permission
     * granted.
     */
    @SuppressLint("CheckResult")
    fun downLoadAndShareItem(context: FragmentActivity) {
        val currentContent: StatusInfo = this.currentContent
        if(TextUtils.isEmpty(currentContent.path)){
            return
        }
        if(RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            context.let {
                SystemUtil.saveMediaFileWithProgressDialog(it, currentContent.path, StatusConstants.SAVED_PATH, getString(R.string.dialog_sharing_title), true,
                    ShareFileConsumer(currentContent, context),
                    ShareErrorConsumer(context)
                )
            }
        }else{
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe{granted->
                    if (granted) {
                        downLoadAndShareItem(context)
                    }else{
                        Toast.makeText(context, "No granted Permission!!", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Creates the view model and observes its list: each emission is appended through
     * putStatusInfo, and after that the tip is made invisible.
     */
    override fun getViewModel(): BaseViewModel {
        netStatusViewModel = BaseViewModelFactory.of(this, PostStatusViewModel::class.java)
        netStatusViewModel.getNetStatusesLiveData().observe(this, androidx.lifecycle.Observer { listResource ->
            putStatusInfo(listResource.data)
            requireView().findViewById<TextView>(R.id.post_tip)
                .visibility = View.INVISIBLE
        })
        return netStatusViewModel
    }

    /**
     * Sets up the adapter and pager listener, loads the first batch after passing in the viewed
     * ids, and schedules WHAT_UPDATE_DATA_TIMEOUT to show the finish tip if nothing has arrived by
     * TIME_LOAD_TIMEOUT.
     */
    override fun initView() {
        contentAdapter = BasePageAdapter(requireContext())
        contentAdapter.setBindingItemListener(this)
        binding.postPager.adapter = contentAdapter
        binding.postPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Set only by a drag, so a finish message comes only when a user drag settles on the
            // last page. For example, with 5 items a drag that ends at index 4 sends it, but a
            // programmatic move to index 4 does not.
            var isScrolled = false
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> isScrolled = true
                    ViewPager.SCROLL_STATE_IDLE ->{
                        if (isScrolled && contentAdapter.count == binding.postPager.currentItem + 1) {
                            val finishMessage = Message()
                            finishMessage.what = WHAT_CONTENT_FINISH
                            sendEvent(finishMessage)

                            if (currentContent.path.isEmpty()) {
                                updateCurrentContent()
                            }
                            if (!viewContentIdList.contains(currentContent.contentId)) {
                                viewContentIdList.add(currentContent.contentId)
                            }

                            LogUtil.d("VideoRecommendFragment, onPageScrollStateChanged currentContent:${currentContent.toString()}")
                        }
                        isScrolled = false
                    }
                }
            }

            // currentContent changes and a page-change message with the new path is sent only when
            // the content id really differs. The page being left is marked viewed when its id is
            // positive, and all players are released so the old video stops.
            override fun onPageSelected(position: Int) {
                val contentItem = contentAdapter.getItemData(position) as StatusInfo
                val lastViewId = currentContent.contentId
                LogUtil.d("VideoRecommendFragment, onPageSelected position:$position, lastViewId:$lastViewId, contentItem:$contentItem")
                if(lastViewId != contentItem.contentId){
                    currentContent = contentItem
                    val message = Message()
                    message.what = WHAT_PAGE_CHANGE
                    message.obj = contentItem.path
                    sendEvent(message)
                }
                if (lastViewId > 0 && !viewContentIdList.contains(lastViewId)) {
                    viewContentIdList.add(lastViewId)
                    LogUtil.e("VideoRecommendFragment id, onPageSelected, append:$lastViewId")
                }
                JCVideoPlayer.releaseAllVideos()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // Tapping the tip loads again only when the adapter is empty.
        binding.postTip.setOnClickListener(View.OnClickListener {
            val listSize: Int = contentAdapter.getCount()
            if (listSize == 0) {
                netStatusViewModel.loadMoreStatus()
            }
        })
        netStatusViewModel.updateViewedContentIds(viewContentIdList)
        netStatusViewModel.loadMoreStatus()

        sendMessageDelay("Loading timeout", WHAT_UPDATE_DATA_TIMEOUT, 0, StatusConstants.TIME_LOAD_TIMEOUT)
    }

    /**
     * Builds the view from the data binding; binding must be assigned here before initView or any
     * handler uses it.
     */
    override fun initViewWithDataBind(inflater: LayoutInflater): ViewGroup? {
        binding = FragmentPostBinding.inflate(inflater)
        return binding.root as ViewGroup
    }

    /**
     * Reads the enter mode from the activity intent, decides reward eligibility from the login and
     * motivate flags, and restores the viewed ids before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            val intent = requireActivity().intent
            if (intent != null) {
                shouldAutoPlay = intent.getIntExtra(Constants.EXTRA_ENTER_MODE, 0) == Constants.EXTRA_ENTER_MODE_NOTIFICATION
            }
        }
        if (SocialManager.getInstance().isUserLogin()) {
            if (SocialManager.getInstance().isMotivateUser()) {
                isEarnUser = true
            }
        }
        viewContentIdList = getViewContentIds(requireContext())

        LogUtil.d("VideoRecommendFragment shouldAutoPlay $shouldAutoPlay")
    }

    /**
     * Handles page change and loading-state messages by casting obj to the url String. View
     * reporting and auto-advance also need a visible reward user, and auto-play needs only
     * visibility.
     */
    override fun onEventArrived(message: Message) {
        LogUtil.d("VideoRecommendFragment, onEventArrived , what: ${message.what}, show:$show")
        when (message.what) {

            WHAT_PAGE_CHANGE -> onPageChange(message.obj as String)

            WHAT_CONTENT_VIEW -> if (show && isEarnUser) {
                onContentViewed(message.arg1)
            }

            WHAT_CONTENT_FINISH -> onContentFinish(true)

            WHAT_CONTENT_LOADING, WHAT_CONTENT_LOADING_COMPLETE, WHAT_VIDEO_PLAY_COMPLETE ->
                onUpdateContentState(message.what, message.obj as String)

            WHAT_NEXT_PAGE -> if (show && isEarnUser) {
                onNextPage(message.arg1)
            }

            WHAT_VISIBLE_CHANGE -> onVisibleChange(message.arg1)

            WHAT_VIDEO_AUTO_PLAY -> if (show) {
                onAutoPlay(message.arg1)
            }

            // The timeout matters only if no items have arrived; it shows the finish tip without
            // the dialog.
            WHAT_UPDATE_DATA_TIMEOUT -> {
                if(contentAdapter.count == 0){
                    onContentFinish(false)
                }
            }
            WHAT_UPDATE_FIRST_PAGE->{
                updateCurrentContent()
            }
        }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            setFirst(true)
        }
    }

    /**
     * Exactly one of the two native ad cards on a page is used, chosen by mtg mode: it gets a
     * random ad id and the other card is hidden.
     */
    override fun onItemBind(viewBinding: ViewDataBinding, position: Int) {
        if (viewBinding is LayoutPostItemBinding) {
            LogUtil.e("VideoRecommendFragment onItemBind  isMtgMode:" + App.getInstance().isMtgMode())
            if (App.getInstance().isMtgMode()) {
                viewBinding.post.findViewById<VidSaverNativeAdCardLayout>(R.id.content_ad_native).setFineAdId(
                    AdConstants.getNativeRandomAdId()
                )
                viewBinding.post.findViewById<VidSaverNativeBannerAdCardLayout>(R.id.content_ad_native_banner)
                    .visibility = View.GONE
            } else {
                viewBinding.post.findViewById<VidSaverNativeBannerAdCardLayout>(R.id.content_ad_native_banner).setFineAdId(
                    AdConstants.getNativeRandomAdId()
                )
                viewBinding.post.findViewById<VidSaverNativeAdCardLayout>(R.id.content_ad_native)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * Reports hiding only when the page was shown; onVisibleChange then releases players and stops
     * the timer.
     */
    override fun onPause() {
        super.onPause()
        if (show) {
            show = false
            sendMessage("show", WHAT_VISIBLE_CHANGE, currentContent.contentId)
        }

        LogUtil.e("VideoRecommendFragment onPause, show: $show")
    }

    /**
     * Reports showing only when the base class says the fragment is visible and it was not already
     * shown, so onResume of an off-screen page sends nothing.
     */
    override fun onResume() {
        super.onResume()
        if (getIsFragmentVisible() && !show) {
            show = true
            sendMessage("show", WHAT_VISIBLE_CHANGE, currentContent.contentId)
        }
        LogUtil.e("VideoRecommendFragment onResume, show:$show")
    }

    /**
     * Tears down directly, not through a message: timer, players and view model are stopped, and
     * the viewed ids are saved while a context exists.
     */
    override fun onStop() {
        super.onStop()
        show = false
        stopCountDownTimer()
        JCVideoPlayer.releaseAllVideos()
        netStatusViewModel.onDestroy()
        context?.let { saveViewContentIds(it, viewContentIdList) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.d("VideoRecommendFragment onViewCreated")
    }

    /**
     * A result whose id is missing or differs from the current page only logs a warning. A
     * matching one shows the reward, and image pages then auto-advance; video pages advance on
     * play completion instead.
     */
    fun putContentViewResult(result: ContentResult) {
        LogUtil.d("VideoRecommendFragment, putContentViewResult ContentResult:$result, $currentContent")
        val contentId = currentContent.contentId
        if (result.id == null || contentId != result.id) {
            LogUtil.w("VideoRecommendFragment, putContentViewResult not show content!")
        } else {
            showContentViewResult(result)
            if (currentContent.getMediaType() == Constants.ITEM_TYPE_IMAGE) {
                sendMessageDelay("NextPage--Image Result:", WHAT_NEXT_PAGE, result.id!!, StatusConstants.TIME_AUTO_NEXT_PAGE)
            }
        }
        // onContentViewed already marked the posted id viewed; an unset reward credits nothing.
        if (result.id != null && !viewContentIdList.contains(result.id)) {
            viewContentIdList.add(result.id!!)
        }

        // The list is saved on every result, and the activity's coin total is updated with the
        // reward, or 0 when it is null; the activity is cast to BaseMainActivity.
        context?.let { saveViewContentIds(it, viewContentIdList) }
        activity?.let {(it as BaseMainActivity).updateUserCoin(result.rewardCoin ?: 0)}
    }

    /**
     * Calling with the current value does nothing. Otherwise it only shows or hides the reward
     * bar; a running timer is left alone.
     */
    fun setUserStatus(earn: Boolean) {
        if (earn == isEarnUser) {
            return
        }
        isEarnUser = earn
        if (earn){
            binding.rewardLayout.visibility = View.VISIBLE
        }else {
            binding.rewardLayout.visibility = View.GONE
        }
    }

    /**
     * Sends a visibility change only when the hint differs from show, so repeated calls with the
     * same value send nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (show != isVisibleToUser) {
            show = isVisibleToUser
            sendMessage("show", WHAT_VISIBLE_CHANGE, currentContent.contentId)
        }
        LogUtil.e("VideoRecommendFragment setUserVisibleHint $isVisibleToUser $isVisibleToUser, show: $show")
    }

    override fun getLayoutResourceId(): Int {
        return 0
    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    /**
     * Points info at the downloaded local file before sharing. The info passed by
     * downLoadAndShareItem is the fragment's current item object itself, so its path changes too.
     */
    class ShareFileConsumer internal constructor(private val info: StatusInfo, private val activity: FragmentActivity) : Consumer<File> {
        override fun accept(file: File) {
            info.path = file.absolutePath
            StatusOperationUtil.shareToWhatsApp(info, activity, "/VideoShare")
        }
    }

    /**
     * Logs the failure and shows a share-error toast on the given activity.
     */
    class ShareErrorConsumer internal constructor(private val activity: FragmentActivity) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LogUtil.d("VideoRecommendFragment copyToAnotherDirectory error " + throwable.localizedMessage)
            throwable.printStackTrace()
            Toast.makeText(activity, "Share error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Message what codes, kept distinct from one another. arg1 carries a content id, and obj
     * carries a url String for page-change and content-state messages.
     */
    companion object {
        private const val WHAT_PAGE_CHANGE = 6001
        private const val WHAT_CONTENT_VIEW = 6002
        private const val WHAT_CONTENT_LOADING = 6003
        private const val WHAT_CONTENT_LOADING_COMPLETE = 6004
        private const val WHAT_VIDEO_PLAY_COMPLETE = 6005
        private const val WHAT_NEXT_PAGE = 6006
        private const val WHAT_VIDEO_AUTO_PLAY = 6007
        private const val WHAT_VISIBLE_CHANGE = 6008
        private const val WHAT_CONTENT_FINISH = 6009
        private const val WHAT_UPDATE_DATA_TIMEOUT = 6010
        private const val WHAT_UPDATE_FIRST_PAGE = 6011
    }
}
