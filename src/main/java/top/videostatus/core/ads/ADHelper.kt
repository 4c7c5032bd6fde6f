/*
 * Turns ad callbacks into analytics events. onAdLoad and onAdClick both pass the entity to
 * sendAdEvent with a click flag. sendAdEvent keeps only entities that carry an event id and an ad
 * type of 2 or 8, and asks the matching utils class for an info object. It then copies that
 * object's fields into a Bundle and hands it to SystemUtil.traceSystemEvent under "ad_event".
 * Dismissals report nothing.
 */
package top.videostatus.core.ads

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alsatec.fineadsdk.ADFacebookUtils
import com.alsatec.fineadsdk.ADMIntegralUtils
import com.alsatec.fineadsdk.entities.FineAdEntity
import com.alsatec.fineadsdk.ui.ADEventListener
import top.videostatus.common.utils.SystemUtil

/**
 * Reports shown and clicked ads as "ad_event" events (bundle "click" tells which).
 */
class ADHelper(private val context: Context) : ADEventListener {

    fun sendAdEvent(entity: FineAdEntity<*>?, click: Boolean) {
        // getADInfoVo needs the event id the ad cards give an entity when it is shown.
        if (entity == null || TextUtils.isEmpty(entity.eventId)) return
        // Type 2 goes to ADFacebookUtils and type 8 to ADMIntegralUtils. Any other type, or a null
        // info object from either, ends the call without an event.
        val vo = when (entity.adType) {
            2 -> ADFacebookUtils.getADInfoVo(click, entity)
            8 -> ADMIntegralUtils.getADInfoVo(click, entity)
            else -> null
        } ?: return
        val bundle = Bundle().apply {
            putString("id", vo.id)
            putInt("source", vo.source)
            putString("package_name", vo.packageName)
            putString("app_name", vo.appName)
            putString("ad_headline", vo.adHeadline)
            putString("advertiser_name", vo.advertiserName)
            putString("event_id", vo.eventId)
            // The flag is taken from the info object, not from the click parameter itself.
            putBoolean("click", vo.isClick)
        }
        SystemUtil.traceSystemEvent("ad_event", context, bundle)
    }

    override fun onAdLoad(entity: FineAdEntity<*>?) = sendAdEvent(entity, false)

    override fun onAdClick(entity: FineAdEntity<*>?) = sendAdEvent(entity, true)

    override fun onAdDismiss(entity: FineAdEntity<*>?) {
    }
}
