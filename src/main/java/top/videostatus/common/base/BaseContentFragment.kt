package top.videostatus.common.base

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.MessageUtil
import top.videostatus.common.viewmodel.BaseViewModel
import top.videostatus.common.viewmodel.Resource

/**
 * The view comes from getLayoutResourceId(), or from initViewWithDataBind() when that is 0. Once it
 * exists, getViewModel() and then initView() run; the view model's error and empty states call
 * showError() and showEmpty(). Visibility is the user-visible hint while
 * resumed; onFragmentVisibleChange is called only when it changes. With isBindEventBus(), every
 * MessageUtil message reaches onEventArrived on the main thread between onCreate and onDestroy.
 */
abstract class BaseContentFragment : Fragment() {

    private var fragmentVisible = false
    private var first = false
    private val eventReceiver: (Message) -> Unit = { onEventArrived(it) }

    abstract fun getLayoutResourceId(): Int

    abstract fun initViewWithDataBind(inflater: LayoutInflater): ViewGroup?

    abstract fun getViewModel(): BaseViewModel?

    abstract fun isBindEventBus(): Boolean

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isBindEventBus()) {
            MessageUtil.register(eventReceiver)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutResourceId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else initViewWithDataBind(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewModel()?.getLoadState()?.observe(viewLifecycleOwner, Observer {
            when (it) {
                Resource.LoadState.STATE_LOAD_ERROR -> showError()
                Resource.LoadState.STATE_LOAD_EMPTY -> showEmpty()
                else -> {
                }
            }
        })
        initView()
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateVisible(isVisibleToUser && isResumed)
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        updateVisible(userVisibleHint)
    }

    override fun onPause() {
        super.onPause()
        updateVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageUtil.unregister(eventReceiver)
    }

    private fun updateVisible(visible: Boolean) {
        if (visible != fragmentVisible) {
            fragmentVisible = visible
            onFragmentVisibleChange(visible)
        }
    }

    open fun onFragmentVisibleChange(isVisible: Boolean) {
    }

    open fun onEventArrived(message: Message) {
    }

    /**
     * Posts to every registered receiver, this fragment included.
     */
    fun sendEvent(message: Message) {
        MessageUtil.postMessage(message)
    }

    fun getIsFragmentVisible(): Boolean = fragmentVisible

    fun isFirst(): Boolean = first

    fun setFirst(first: Boolean) {
        this.first = first
    }

    open fun showEmpty() {
        LogUtil.d("${javaClass.simpleName}, showEmpty")
    }

    open fun showError() {
        LogUtil.e("${javaClass.simpleName}, showError")
    }
}
