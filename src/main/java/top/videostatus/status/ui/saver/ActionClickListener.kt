/*
 * Routes a status item's first action button by the fragment's tag: the local tab saves the item,
 * and any other tab deletes it only after a confirmation dialog.
 */
package top.videostatus.status.ui.saver

import android.app.AlertDialog
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import top.videostatus.status.util.StatusConstants

class ActionClickListener(
        private val fragment: LocalStatusFragment,
        private val binding: ViewDataBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.tag == StatusConstants.STATUS_TAG_LOCAL) {
            // The position comes from the ViewHolder stored in the binding root's tag and is read
            // at click time, so it follows items shifted by earlier removals.
            fragment.saveStatusToLocal((binding.root.tag as RecyclerView.ViewHolder).layoutPosition)
        } else {
            AlertDialog.Builder(fragment.activity)
                    .setMessage("Are you sure to delete this?")
                    .setPositiveButton("I'm sure"
                    ) { di, _ ->
                        di.dismiss()
                        fragment.deleteStatus((binding.root.tag as RecyclerView.ViewHolder).layoutPosition)
                    }
                    .setNegativeButton("No", CancelClickListener.instance)
                    .show()
        }
    }
}
