/*
 * Sends a status to WhatsApp through an ACTION_SEND Intent bound to the WhatsApp package.
 * shareToWhatsApp picks the path: a local file goes to shareFileToWhatsApp as an image stream plus
 * invite text, and anything else goes to shareNetStatus, which sends the invite text alone. Both
 * build the same message and show a toast when no activity can take the Intent.
 */
package top.videostatus.status.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.LogUtil
import top.videostatus.core.R
import top.videostatus.core.social.SocialManager
import top.videostatus.status.bean.StatusInfo
import java.io.File

class StatusOperationUtil {
    companion object {
        @JvmStatic
        fun shareToWhatsApp(info: StatusInfo, context: Context, suffix: String) {
            val isLocal = !info.path.startsWith("http")
            if (isLocal) {
                shareFileToWhatsApp(info.path, context, suffix)
            } else {
                shareNetStatus(info, context, suffix)
            }
        }

        /**
         * 本地 status 文件发送给 WhatsApp
         */
        fun shareFileToWhatsApp(filePath: String, context: Context, where: String) {
            if (LogUtil.DEBUG) {
                Log.d(LogUtil.TAG, "WHATSAPP : $filePath")
            }
            val fileUri = Uri.fromFile(File(filePath))
            val shareText = StringBuilder()
            // The greeting depends on whether SocialManager reports a motivate user, and the link
            // is appended right after it with no separator.
            if (SocialManager.getInstance().isMotivateUser)
                shareText.append(context.getString(R.string.invite_share_text))
            else shareText.append(context.getString(R.string.invite_share_text_normal))
            shareText.append("https://www.share.example/gp/vds/HomeInvite")

            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
            whatsappIntent.type = "image/*"
            // Binding to one package means no chooser is shown; without that app installed,
            // startActivity throws ActivityNotFoundException, which is handled below.
            whatsappIntent.setPackage(Constants.PACKAGE_WHATSAPP)
            try {
                context.startActivity(whatsappIntent)
            } catch (e: ActivityNotFoundException) {
                if (LogUtil.DEBUG) {
                    Log.e(LogUtil.TAG, "ActivityNotFoundException, intent:$whatsappIntent")
                }
                // The toast text comes from this module's resources, while the share text above
                // comes from core's R.
                Toast.makeText(context, top.videostatus.status.R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 未下载的网络数据发送给 WhatsApp
         */
        fun shareNetStatus(statusInfo: StatusInfo, context: Context, where: String) {
            val shareText = StringBuilder()
            if (SocialManager.getInstance().isMotivateUser)
                shareText.append(context.getString(R.string.invite_share_text))
            else shareText.append(context.getString(R.string.invite_share_text_normal))
            shareText.append("https://www.share.example/gp/vds/HomeInvite")
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            // Only text goes out here, with no EXTRA_STREAM attached.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
            whatsappIntent.type = "text/plain"
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            whatsappIntent.setPackage(Constants.PACKAGE_WHATSAPP)
            try {
                context.startActivity(whatsappIntent)
            } catch (e: ActivityNotFoundException) {
                if (LogUtil.DEBUG) {
                    Log.e(LogUtil.TAG, "ActivityNotFoundException, intent:$whatsappIntent")
                }
                Toast.makeText(context, top.videostatus.status.R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
