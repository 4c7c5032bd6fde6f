/*
 * Pager adapter that inflates a new page in each instantiateItem call through data binding, binds
 * the item to its variable and hands the binding to the listener. The root view is the page key,
 * compared by identity in isViewFromObject, and destroyItem removes that view, so pages are never
 * reused.
 */
package top.videostatus.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages bound like BaseItemAdapter items. currentContainer is the page shown last.
 */
class BasePageAdapter(private val context: Context) : PagerAdapter() {

    private val items = ArrayList<IRecyclerBinding>()
    private var listener: BindingItemListener? = null

    var currentContainer: View? = null
        private set

    fun setBindingItemListener(listener: BindingItemListener?) {
        this.listener = listener
    }

    fun addDataList(list: List<IRecyclerBinding>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Null for a position outside the list.
     */
    fun getItemData(position: Int): Any? = items.getOrNull(position)

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), item.getItemViewType(), container, false)
        binding.setVariable(item.getVariableId(), item)
        binding.executePendingBindings()
        listener?.onItemBind(binding, position)
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The pager calls setPrimaryItem with the page it shows, so this keeps that page's root
        // view.
        currentContainer = obj as View
    }
}
