package top.videostatus.core.widget

import android.content.Context
import android.util.AttributeSet
import com.alsatec.fineadsdk.ui.ADCardLayout
import top.videostatus.core.App

/**
 * Native ad card of the video page (setFineAdId loads it); its ad events go to App.aDHelper.
 */
class VidSaverNativeAdCardLayout(context: Context, attrs: AttributeSet?) : ADCardLayout(context, attrs) {
    init {
        setAdDialogListener(App.getInstance().aDHelper)
    }
}
