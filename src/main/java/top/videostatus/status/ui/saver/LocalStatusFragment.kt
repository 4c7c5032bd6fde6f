/*
 * Lists the status media of one folder in a two-column grid, acting as the local or the saved list
 * according to an integer tag from its arguments. The view model's LiveData feeds putStatusInfo,
 * which fills both statuses and the adapter. Every later change, whether from file-system events,
 * saves, deletes or viewer results, must update both at the same index so click positions stay
 * aligned. A FileObserver started in onCreate and stopped in onDestroy reports new and deleted
 * files, applied on the main thread. Storage permission gates loading, and a grant in one instance
 * is broadcast so instances with another tag reload.
 */
package top.videostatus.status.ui.saver

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.FileObserver
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alsatec.fineadsdk.entities.FineAdEntity
import com.alsatec.fineadsdk.ui.ADEventListener
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import top.videostatus.common.adapter.BaseItemAdapter
import top.videostatus.common.adapter.BindingItemListener
import top.videostatus.common.base.BaseContentFragment
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.EventConstants
import top.videostatus.common.utils.LogUtil.DEBUG
import top.videostatus.common.utils.LogUtil.TAG
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.common.viewmodel.BaseViewModel
import top.videostatus.common.viewmodel.BaseViewModelFactory
import top.videostatus.common.widget.CommonItemDecoration
import top.videostatus.core.App
import top.videostatus.core.ads.AdConstants
import top.videostatus.status.BR
import top.videostatus.status.R
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.databinding.FragmentLocalStatusBinding
import top.videostatus.status.databinding.LayoutStatusItemBinding
import top.videostatus.status.util.SpConstants
import top.videostatus.status.util.StatusConstants
import top.videostatus.status.util.StatusOperationUtil
import top.videostatus.status.viewmodel.LocalStatusViewModel

/**
 * Registered with ARouter under this path; it also receives item bind callbacks from the adapter
 * and ad events from the save dialog.
 */
@Route(path = "/status/fragment/local")
class LocalStatusFragment : BaseContentFragment(), BindingItemListener, ADEventListener {

    @JvmField
    var tag = 0
    /**
     * Mirrors the adapter's items in the same order, because click handlers index into it with the
     * holder's layout position. Every insert or removal must be applied here and in the adapter at
     * the same index.
     */
    private val statuses = ArrayList<StatusInfo>()
    /**
     * The folder being shown, taken from the arguments; loadStatus and onEventArrived require it
     * to be set.
     */
    private var statusPath: String? = null
    private var observer: StatusObserver? = null
    private var adapter: BaseItemAdapter? = null
    private var localStatusViewModel: LocalStatusViewModel? = null
    private var binding: FragmentLocalStatusBinding? = null
    /**
     * Created on first use and bound to this fragment; it checks and requests
     * WRITE_EXTERNAL_STORAGE.
     */
    private val rxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * Set after the first call to traceUserStatusCount, so the analytics count is logged at most
     * once per instance, whichever value comes first.
     */
    private var hasTraceStatusCount = false

    override fun getLayoutResourceId(): Int {
        return 0
    }

    /**
     * Keeps the binding for later visibility changes, passes the integer tag into the layout's tag
     * variable and returns the root as the fragment's view.
     */
    override fun initViewWithDataBind(inflater: LayoutInflater): ViewGroup {
        binding = FragmentLocalStatusBinding.inflate(inflater)
        binding?.tag = tag
        return binding!!.root as ViewGroup
    }

    /**
     * Creates the view model and observes its all-media LiveData for this fragment's lifetime, so
     * each emission replaces the list through putStatusInfo. Nothing is scanned here; scanning
     * starts only when loadStatus runs.
     */
    override fun getViewModel(): BaseViewModel? {
        localStatusViewModel =
                BaseViewModelFactory.of(this, LocalStatusViewModel::class.java)
        if (DEBUG) Log.e(TAG, "LocalStatusFragment${tag}, getViewModel, tag: $tag,  type: 101")
        localStatusViewModel!!.getLocalStatusLiveData(Constants.MEDIA_TYPE_ALL)
                .observe(this, Observer { list ->
                    putStatusInfo(list)
                })
        return localStatusViewModel
    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    /**
     * Sets up the grid, spacing and adapter, then picks the first visible state from the storage
     * permission. Without the permission, the empty group is shown and the button reads let_us_go.
     * With it, only the saved tab loads here; the local tab loads in onFragmentVisibleChange.
     */
    override fun initView() {
        val layoutManager =
                GridLayoutManager(
                        context,
                        2, GridLayoutManager.VERTICAL, false
                )

        binding?.statusRecycler?.layoutManager = layoutManager
        // 8dp converted to pixels, used for both spacing arguments of the single decoration entry
        // keyed 0.
        val space = SystemUtil.dp2px(context!!, 8f)
        val statusSpace = SparseArray<CommonItemDecoration.ItemDecorationProps>()
        statusSpace.put(
                0,
                CommonItemDecoration.ItemDecorationProps(
                        space,
                        space, false, false
                )
        )
        val itemDecoration =
                CommonItemDecoration(statusSpace)
        binding?.statusRecycler?.addItemDecoration(itemDecoration)
        adapter = BaseItemAdapter()
        // Makes the adapter call onItemBind on this fragment for every bound item.
        adapter!!.setViewBindingListener(this)
        binding?.statusRecycler?.adapter = adapter

        val recyclerView = binding?.statusRecycler
        val groupEmtpty = binding?.noStatusGroup
        val action = binding?.actionOpenWhatsapp
        if(rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(tag == StatusConstants.STATUS_TAG_SAVED){
                groupEmtpty?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                loadStatus()
            }
        }else {
            groupEmtpty?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            binding!!.actionOpenWhatsapp.text = getString(R.string.let_us_go)
        }


        // With the permission, the button opens WhatsApp. Otherwise it requests the permission
        // and, once granted, broadcasts the grant with this tag in arg1 and loads this list.
        action?.setOnClickListener {
            if(rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                launchWhatsApp()
            }else {
                rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it) {
                                val message = Message.obtain()
                                message.what = EventConstants.MSG_EVENT_STORAGE_PERMISSION_GRANTED
                                message.arg1 = tag
                                sendEvent(message)
                                loadStatus()
                            } else {
                                // The permission result can arrive after the fragment has
                                // detached, so the toast needs the context check.
                                if (context != null) {
                                    Toast.makeText(context!!, "No granted Permission!!", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

            }
        }

        val showAction1 = tag == StatusConstants.STATUS_TAG_SAVED || TextUtils.equals("in", getUserCountry())
        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, show Action 1 $showAction1")
    }

    /**
     * Returns the first non-empty value among SIM country, network country and default locale
     * country, lowercased. For example, with no SIM country and network country "IN", the result
     * is "in". When all three are empty it falls through to the else value. It requires an
     * attached context.
     */
    private fun getUserCountry(): String {
        val context = context!!
        val tm = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        val simCountry = tm?.simCountryIso
        val netcountry = tm?.networkCountryIso
        val systemCountry = Locale.getDefault().country
        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, getUserCounty $simCountry $systemCountry $netcountry")
        val bundle = Bundle()
        bundle.putString("user_country","$simCountry" + "__$systemCountry" + "__$netcountry")
        return when {
            !TextUtils.isEmpty(simCountry) -> simCountry!!.lowercase(Locale.getDefault())
            !TextUtils.isEmpty(netcountry) -> netcountry!!.lowercase(Locale.getDefault())
            !TextUtils.isEmpty(systemCountry) -> systemCountry.lowercase(Locale.getDefault())
            else -> ""
        }
    }

    /**
     * Starts WhatsApp's launch intent when the package is installed, and a failure to start is
     * only logged; otherwise it shows the not-installed toast.
     */
    private fun launchWhatsApp(){
        if(context != null
            &&
            SystemUtil.isPackageInstalled(
                context!!,
                Constants.PACKAGE_WHATSAPP
            )
        ){
            try {
                startActivity(context!!.packageManager.getLaunchIntentForPackage(Constants.PACKAGE_WHATSAPP))
            }catch (e:Exception){
                if(DEBUG)Log.d(TAG, "LocalStatusFragment$tag, launchWhatsApp :${e.localizedMessage}")
            }
        }else {
            Toast.makeText(
                context,
                R.string.whatsapp_no_install,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A missing folder shows the empty state without scanning. Otherwise the view model scans the
     * folder, and the result returns through the LiveData observed in getViewModel.
     */
    private fun loadStatus() {
        val statusFolder = File(statusPath!!)
        if (!statusFolder.exists()) {
            showEmpty()
            return
        }

        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, loadStatuses statusPath:$statusPath, tag:$tag, $localStatusViewModel")
        statusPath?.let {
            localStatusViewModel?.loadStatuses(it)
        }
    }

    /**
     * A null or empty result shows the empty state and reports a count of 0. Otherwise each item
     * is stamped with this tag, the count is reported, and statuses and the adapter are both
     * replaced with the new list.
     */
    private fun putStatusInfo(list: List<StatusInfo>?) {
        if (list == null || list.isEmpty()) {
            showEmpty()
            traceUserStatusCount(0)
            return
        }
        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, putStatusInfo  tag: $tag,  size: ${list.size}")
        list.forEach {
            it.tag = tag
        }
        traceUserStatusCount(list.size)
        statuses.clear()
        statuses.addAll(list)
        showLoadSuccess()
        adapter?.setItemData(list)
    }

    // Mirrors files created in or deleted from the watched folder into the list.
    inner class StatusObserver(path: String) : FileObserver(path) {
        /**
         * Runs on the FileObserver's own thread, which is why addStatus and deleteStatus move
         * their work to the main thread. Masking with ALL_EVENTS strips flag bits outside the
         * event set, so CREATE and DELETE compare exactly; all other events are ignored.
         */
        override fun onEvent(event: Int, path: String?) {
            when (event and FileObserver.ALL_EVENTS) {
                FileObserver.CREATE -> {
                    if (!TextUtils.isEmpty(path) && path != null) {
                        addStatus(path)
                    }
                }
                FileObserver.DELETE -> {
                    if (!TextUtils.isEmpty(path) && path != null) {
                        deleteStatus(path)
                    }
                }
            }
        }
    }

    /**
     * Swaps the empty group for the grid and hides the open-WhatsApp button and both info texts;
     * callers use it when the list becomes non-empty.
     */
    private fun showLoadSuccess() {
        binding?.statusRecycler?.visibility = View.VISIBLE
        binding?.noStatusGroup?.visibility = View.GONE
        if (DEBUG) Log.e(TAG, "LocalStatusFragment$tag, local showLoadSuccess")
        binding?.actionOpenWhatsapp?.visibility = View.GONE
        binding?.statusInfoAlert?.visibility = View.GONE
        binding?.statusTitleInfo?.visibility = View.GONE
    }

    /**
     * Shows the empty group instead of the grid and sets the button text to open_whatsapp_status,
     * replacing let_us_go.
     */
    override fun showEmpty() {
        binding?.statusRecycler?.visibility = View.GONE
        binding?.noStatusGroup?.visibility = View.VISIBLE
        binding?.actionOpenWhatsapp?.setText(R.string.open_whatsapp_status)
    }

    override fun showError() {
        showEmpty()
    }

    /**
     * Only the local tab reacts, and it does so each time it becomes visible. Without the
     * permission it shows the empty group and reports -1, which separates a missing permission
     * from an empty folder (0) in the analytics event. With the permission it rescans the folder.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, onFragmentVisibleChange $isVisible, $tag, ${isFirst()}")
        if (isVisible && tag == StatusConstants.STATUS_TAG_LOCAL) {
            if(!rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                binding?.noStatusGroup?.visibility = View.VISIBLE
                binding?.statusRecycler?.visibility = View.GONE
                traceUserStatusCount(-1)
            }else {
                if(tag == StatusConstants.STATUS_TAG_LOCAL){
                    binding?.noStatusGroup?.visibility = View.GONE
                    binding?.statusRecycler?.visibility = View.VISIBLE
                    loadStatus()
                }
            }
            setFirst(true)
        }
    }

    /**
     * Logs one user_enter_status event with status_count. If there is no activity the event is
     * skipped, yet the flag is still set, so no later call logs either.
     */
    private fun traceUserStatusCount(count: Int) {
        if (hasTraceStatusCount) return
        val bundle = Bundle()
        bundle.putInt("status_count", count)
        activity?.run {
            FirebaseAnalytics.getInstance(this).logEvent("user_enter_status", bundle)
        }
        hasTraceStatusCount = true
    }

    /**
     * Called from the observer thread; Observable.just with observeOn moves the body to the main
     * thread before it touches statuses, the adapter or views. A new file goes to index 0 of both
     * lists.
     */
    @SuppressLint("CheckResult")
    fun addStatus(filename: String) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, addStatus $filename $statusPath")
            val statusInfo = StatusInfo()
            // The name is relative to the watched folder; the path is absolute, as the loader forms
            // it. For example, "a.jpg" in "x/Statuses" gives "<working dir>/x/Statuses/a.jpg".
            statusInfo.path = File(statusPath, filename).absolutePath
            statusInfo.viewType = R.layout.layout_status_item
            statusInfo.itemId = BR.item
            statusInfo.tag = tag
            adapter?.addItemData(statusInfo, 0, true)
            statuses.add(0, statusInfo)
            // A size of 1 means the list was empty before this insert, so the empty state has to
            // give way to the grid.
            if (statuses.size == 1) {
                showLoadSuccess()
            }
        }
    }

    /**
     * Reads the path and tag and starts watching the folder. With no arguments, the tag stays 0
     * and no observer exists; with an empty path, no observer is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            statusPath = it.getString(StatusConstants.EXTRA_PATH)
            tag = it.getInt(StatusConstants.EXTRA_STATUS_TAG, StatusConstants.STATUS_TAG_LOCAL)
            if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, onCreate $statusPath")
            if (!TextUtils.isEmpty(statusPath)) {
                observer = StatusObserver(statusPath!!)
                observer!!.startWatching()
            }
        }
    }

    /**
     * Wires the three item controls each time an item view is bound. Every handler reads the
     * position from the ViewHolder in the root's tag at click time, not the bound position, so it
     * stays correct after removals.
     */
    override fun onItemBind(viewBinding: ViewDataBinding, position: Int) {

        if (viewBinding is LayoutStatusItemBinding) {
            viewBinding.statusPreview.setOnClickListener {
                // Opens the media viewer with the whole list and the clicked index, offering save
                // only in the local tab. ARouter's completion resolves the destination class so a
                // plain Intent can be started for a result, which onActivityResult then handles.
                val postcard = ARouter.getInstance()
                    .build("/status/ShowMedia")
                    .withParcelableArrayList(
                        StatusConstants.EXTRA_DATA,
                        statuses
                    )
                    .withInt(
                        StatusConstants.EXTRA_POSITION,
                        (viewBinding.root.tag as RecyclerView.ViewHolder).layoutPosition
                    )
                    .withBoolean(
                        StatusConstants.EXTRA_SHOW_SAVE,
                        tag == StatusConstants.STATUS_TAG_LOCAL
                    )
                LogisticsCenter.completion(postcard)
                val intent = Intent(context, postcard.destination)
                intent.putExtras(postcard.extras)
                startActivityForResult(intent, StatusConstants.REQUEST_CODE_SHOW_MEDIA)
            }

            viewBinding.statusAction1.setOnClickListener(ActionClickListener(this, viewBinding))

            // Shares the clicked item, labelled /SaverShare in the local tab and /GalleryShare in
            // any other.
            viewBinding.statusAction2.setOnClickListener {
                context?.let { cxt ->
                    val statusInfo =
                            statuses[(viewBinding.root.tag as RecyclerView.ViewHolder).layoutPosition]
                    StatusOperationUtil.shareToWhatsApp(
                            statusInfo,
                            cxt,
                            if (tag == StatusConstants.STATUS_TAG_LOCAL) "/SaverShare" else "/GalleryShare"
                    )
                }
            }
        }
    }

    /**
     * Called after the delete confirmation: it deletes the file, removes the entry at that index
     * from statuses and the adapter, and shows the empty state when none remain. If the file lay
     * in the watched folder, the observer's later DELETE event finds no remaining entry for it.
     */
    internal fun deleteStatus(position: Int) {
        val statusInfo = statuses[position]
        val file = File(statusInfo.path)
        try {
            file.delete()
            statuses.removeAt(position)
            adapter?.removeAt(position)
            adapter?.notifyDataSetChanged()
            if (statuses.isEmpty()) {
                showEmpty()
            }
        } catch (e: IOException) {
            if (DEBUG) Log.v(TAG, e.localizedMessage)
        }
    }

    @SuppressLint("CheckResult")
    fun deleteStatus(fileName: String) {
        // Handles the observer's DELETE on the main thread, as addStatus does; remove drops the
        // first equal entry, the one found at index.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe {
            val statusInfo = StatusInfo()
            // The match uses the watched folder plus the name, under StatusInfo equality.
            // With no match, nothing changes.
            statusInfo.path = statusPath + File.separatorChar + fileName
            val index = statuses.indexOf(statusInfo)
            if (index >= 0) {
                statuses.remove(statusInfo)
                adapter?.removeAt(index)
                if (statuses.isEmpty()) {
                    showEmpty()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun saveStatusToLocal(position: Int) {
        // The entry is held by reference rather than by position, because the list can change
        // while the copy runs.
        val info = statuses[position]
        SystemUtil.copyToAnotherDirectory(
                info.path,
                StatusConstants.SAVED_PATH
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The counter lives in SystemUtil, so saves from anywhere advance it: going
                    // from 5 to 6 gives 6 % 3 == 0 and picks the ad, while 7 and 8 show toasts.
                    // The save time is then stored under the source path in shared preferences.
                    SystemUtil.downLoadCount++
                    // Every third save shows an ad dialog instead of a toast.
                    if (SystemUtil.downLoadCount % 3 == 0) {
                        val ad = NativeBannerDialogFragment.getInstance(
                                AdConstants.getNativeBannerRandomAdId(),
                                getString(R.string.save_success),
                                null, false, false, this
                        )
                        ad.show(fragmentManager!!, "ads")
                    } else {
                        Toast.makeText(activity!!, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                    }
                    SpUtil.putLongValue(
                            context!!,
                            SpConstants.SP_NAME_DOWNLOADED_STATUS,
                            info.path,
                            System.currentTimeMillis()
                    )
                    // The item is removed from both lists, where it stands now, so the saved
                    // status no longer shows here.
                    val index = statuses.indexOf(info)
                    if (index >= 0) {
                        statuses.removeAt(index)
                        adapter?.removeAt(index)
                    }
                    if (statuses.isEmpty()) {
                        showEmpty()
                    }
                    adapter?.notifyDataSetChanged()
                }, {
                    // On failure, nothing is removed, and a toast reports the error.
                    it.printStackTrace()
                    Toast.makeText(context, "Save error", Toast.LENGTH_SHORT).show()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (DEBUG) Log.e(
                TAG,
                "LocalStatusFragment$tag, onActivityResult, requestCode: $requestCode, resultCode: $resultCode"
        )
        // The viewer returns the paths it saved. Each one is matched against statuses by equality
        // with an entry holding only that path and is removed from both lists. For example, two
        // returned paths, of which only one is listed, remove one item. Other requests go to the
        // superclass.
        if (requestCode == StatusConstants.REQUEST_CODE_SHOW_MEDIA && resultCode == Activity.RESULT_OK) {
            val paths =
                    data?.getStringArrayListExtra(StatusConstants.EXTRA_SAVED_PATH)
            val size = paths?.size ?: 0
            if (size > 0) {
                paths?.forEach {
                    val info = StatusInfo()
                    info.path = it
                    val i = statuses.indexOf(info)
                    if (i >= 0) {
                        statuses.remove(info)
                        adapter?.removeAt(i)
                    }
                }
                adapter?.notifyDataSetChanged()
                if (statuses.isEmpty()) {
                    showEmpty()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onEventArrived(message: Message) {
        // Messages whose what is 6001 or above are ignored by this fragment.
        if (message.what >= 6001) {
            return
        }

        if (DEBUG) Log.d(TAG, "LocalStatusFragment$tag, onEventArrived   what: ${message.what}")
        // MSG_EVENT_STORAGE_PERMISSION_GRANTED is broadcast after a grant, with the sender's tag. Only the other instance reloads,
        // because the sender already called loadStatus.
        if (message.what == EventConstants.MSG_EVENT_STORAGE_PERMISSION_GRANTED) {
            if (message.arg1 != tag) {
                localStatusViewModel?.loadStatuses(statusPath!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the folder watch started in onCreate, so no file events reach the fragment after
        // it is destroyed.
        observer?.stopWatching()
    }

    override fun onAdClick(adEntity: FineAdEntity<*>?) {
        // Ad clicks and loads from the save dialog are both forwarded to the app's ad helper, with
        // true for a click and false for a load.
        App.getInstance().aDHelper.sendAdEvent(adEntity, true)
    }

    override fun onAdDismiss(adEntity: FineAdEntity<*>?) {
    }

    override fun onAdLoad(adEntity: FineAdEntity<*>?) {
        App.getInstance().aDHelper.sendAdEvent(adEntity, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (DEBUG) Log.e(TAG, "LocalStatusFragment$tag, MainFragment onActivityCreated")
    }
}
