/*
 * Immutable notification data for NotificationUtil.sendNotification. Its only way of being made is
 * the nested Builder, whose setters fill fields one by one before build() copies them into a new
 * bean.
 */
package top.videostatus.common.base

import android.graphics.Bitmap

/**
 * The constructor is private, so every bean comes from Builder.build().
 */
class NotificationBean private constructor(
    val title: String?,
    val summary: String?,
    val bigIcon: Bitmap?,
    val smallIconId: Int,
    val displayTime: Long,
    val msgId: Int
) {

    /**
     * Any field never set stays null or 0. Each setter returns the same builder for chaining, and
     * build() can be called again to make more beans from the current values.
     */
    class Builder {
        private var title: String? = null
        private var summary: String? = null
        private var bigIcon: Bitmap? = null
        private var smallIconId = 0
        private var displayTime = 0L
        private var msgId = 0

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setSummary(summary: String): Builder = apply { this.summary = summary }

        fun setBigIcon(bigIcon: Bitmap): Builder = apply { this.bigIcon = bigIcon }

        fun setSmallIconId(smallIconId: Int): Builder = apply { this.smallIconId = smallIconId }

        fun setDisplayTime(displayTime: Long): Builder = apply { this.displayTime = displayTime }

        fun setMsgId(msgId: Int): Builder = apply { this.msgId = msgId }

        fun build(): NotificationBean = NotificationBean(title, summary, bigIcon, smallIconId, displayTime, msgId)
    }
}
