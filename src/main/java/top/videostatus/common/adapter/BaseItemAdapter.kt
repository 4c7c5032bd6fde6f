/*
 * RecyclerView adapter over IRecyclerBinding items. Each item supplies the layout to inflate, used
 * as its view type, and the BR variable id it binds itself to. The optional BindingItemListener
 * receives each bound binding with its position.
 */
package top.videostatus.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * The view type of an item is its layout id. Each holder is kept in its binding root's tag.
 */
class BaseItemAdapter : RecyclerView.Adapter<BaseItemAdapter.BindingViewHolder>() {

    class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<IRecyclerBinding>()
    private var listener: BindingItemListener? = null

    fun setViewBindingListener(listener: BindingItemListener?) {
        this.listener = listener
    }

    fun setItemData(data: List<IRecyclerBinding>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItemData(item: IRecyclerBinding, position: Int, notify: Boolean) {
        // The position must be between 0 and the item count, or the list throws. With notify false
        // the caller has to tell the adapter later.
        items.add(position, item)
        if (notify) {
            notifyItemInserted(position)
        }
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getItemViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        // The view type is passed straight to DataBindingUtil.inflate as a layout id, so items
        // with the same layout share holders.
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
        val holder = BindingViewHolder(binding)
        binding.root.tag = holder
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = items[position]
        holder.binding.setVariable(item.getVariableId(), item)
        // Bindings are applied now, so the listener sees views that are already bound.
        holder.binding.executePendingBindings()
        listener?.onItemBind(holder.binding, position)
    }
}
