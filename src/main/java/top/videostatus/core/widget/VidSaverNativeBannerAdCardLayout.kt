package top.videostatus.core.widget

import android.content.Context
import android.util.AttributeSet
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout
import top.videostatus.core.App

/**
 * Native-banner ad card of the video page (setFineAdId loads it); its ad events go to App.aDHelper.
 */
class VidSaverNativeBannerAdCardLayout(context: Context, attrs: AttributeSet?) : NativeBannerCardLayout(context, attrs) {
    init {
        setAdDialogListener(App.getInstance().aDHelper)
    }
}
