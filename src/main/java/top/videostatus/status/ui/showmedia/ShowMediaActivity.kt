/*
 * Full-screen pager over a list of statuses. onCreate rebuilds the EXTRA_DATA list as page items,
 * opens at EXTRA_POSITION and wires the save and share buttons to the current page. Saving copies
 * the file through an Rx stream whose result is handled on the main thread. A successful save is
 * recorded in preferences and its source path is added to saved, which finish returns as the
 * result. Video pages get a player in onItemBind, which the adapter calls as it binds each page.
 */
package top.videostatus.status.ui.showmedia

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard
import io.reactivex.android.schedulers.AndroidSchedulers
import top.videostatus.common.adapter.BasePageAdapter
import top.videostatus.common.adapter.BindingItemListener
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.status.BR
import top.videostatus.status.R
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.databinding.ActivityShowMediaBinding
import top.videostatus.status.databinding.LayoutMediaPageItemBinding
import top.videostatus.status.util.SpConstants
import top.videostatus.status.util.StatusConstants
import top.videostatus.status.util.StatusOperationUtil
import java.util.ArrayList

/**
 * Pages through the list it is given from the tapped position. Source paths of saved files go back
 * to the list as "extra_saved_path" when it finishes.
 */
@Route(path = "/status/ShowMedia")
class ShowMediaActivity : AppCompatActivity(), BindingItemListener {

    private lateinit var binding: ActivityShowMediaBinding
    private lateinit var adapter: BasePageAdapter
    /**
     * Source paths saved during this visit, without duplicates; finish returns them to the caller.
     */
    private val saved = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_show_media)
        // Copies, so the list's own items (handed over as they are when extras are not parcelled) keep their type.
        val statuses = (intent.getParcelableArrayListExtra<StatusInfo>(StatusConstants.EXTRA_DATA) ?: ArrayList()).map {
            // Each page uses layout_media_page_item with the item bound to BR.item; only the path
            // is carried over from the source items.
            StatusInfo().apply {
                path = it.path
                viewType = R.layout.layout_media_page_item
                itemId = BR.item
            }
        }
        adapter = BasePageAdapter(this)
        adapter.setBindingItemListener(this)
        adapter.addDataList(statuses)
        binding.mediaPager.adapter = adapter
        // false jumps straight to the tapped page with no scroll animation; a missing position
        // opens page 0.
        binding.mediaPager.setCurrentItem(intent.getIntExtra(StatusConstants.EXTRA_POSITION, 0), false)
        // The save button shows only when the caller asks for it and is hidden by default.
        binding.saveToLocal.visibility =
            if (intent.getBooleanExtra(StatusConstants.EXTRA_SHOW_SAVE, false)) View.VISIBLE else View.GONE
        // Taps do nothing when there is no current StatusInfo.
        binding.saveToLocal.setOnClickListener { currentItem()?.let { save(it) } }
        binding.shareByWhatsapp.setOnClickListener {
            currentItem()?.let { StatusOperationUtil.shareToWhatsApp(it, this, "/MediaShare") }
        }
    }

    /**
     * Null when the adapter's data at the current page is not a StatusInfo.
     */
    private fun currentItem(): StatusInfo? = adapter.getItemData(binding.mediaPager.currentItem) as? StatusInfo

    @SuppressLint("CheckResult")
    private fun save(info: StatusInfo) {
        // The result is handled on the main thread because both the success and the error branches
        // show toasts.
        SystemUtil.copyToAnotherDirectory(info.path, StatusConstants.SAVED_PATH)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Recorded as the list records its saves: the source path with the save time.
                SpUtil.putLongValue(this, SpConstants.SP_NAME_DOWNLOADED_STATUS, info.path, System.currentTimeMillis())
                // A file saved twice is listed once.
                if (!saved.contains(info.path)) saved.add(info.path)
                Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show()
            }, {
                // A failed copy records nothing and adds no path.
                it.printStackTrace()
                Toast.makeText(this, "Save error", Toast.LENGTH_SHORT).show()
            })
    }

    override fun onItemBind(viewBinding: ViewDataBinding, position: Int) {
        val item = adapter.getItemData(position) as? StatusInfo ?: return
        // Photos load through the page's own binding; a video page inflates its player stub.
        if (viewBinding is LayoutMediaPageItemBinding && item.getMediaType() == Constants.ITEM_TYPE_VIDEO) {
            // The stub inflates only the first time. When the page is bound again, viewStub is
            // null and the view inflated earlier is reused.
            val video = viewBinding.viewStubVideo.viewStub?.inflate() ?: viewBinding.viewStubVideo.root
            video.findViewById<JCVideoPlayerStandard>(R.id.media_video_player)?.setUp(item.path, false, 1)
        }
    }

    override fun finish() {
        // RESULT_OK is returned even when nothing was saved, in which case the list is empty.
        setResult(RESULT_OK, Intent().putStringArrayListExtra(StatusConstants.EXTRA_SAVED_PATH, saved))
        super.finish()
    }
}
