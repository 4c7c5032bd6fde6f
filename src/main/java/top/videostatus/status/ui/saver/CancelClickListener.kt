/*
 * Dismisses the dialog it is attached to; the companion holds one shared instance for reuse.
 */
package top.videostatus.status.ui.saver

import android.content.DialogInterface

class CancelClickListener : DialogInterface.OnClickListener {
    companion object {
        val instance = CancelClickListener()
    }
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
