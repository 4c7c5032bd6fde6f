/*
 * Builds the client identity that the ad SDK gets from App. A persistent random UUID is combined
 * with package, version name and locale into one JSON string.
 */
package top.videostatus.common.utils

import android.content.Context
import com.google.gson.JsonObject
import java.util.Locale
import java.util.UUID

object HeadInfoUtils {
    private const val SP_NAME = "sp_name_head_info"
    private const val KEY_UUID = "uuid"

    /**
     * Made on first use and kept in preferences, so it stays the same.
     */
    @JvmStatic
    fun uuid(context: Context): String {
        // When nothing is stored yet or the stored value is empty, a new random UUID is made and
        // saved, so later calls and later launches return it.
        var uuid = SpUtil.getStringValue(context, SP_NAME, KEY_UUID, "")
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            SpUtil.putStringValue(context, SP_NAME, KEY_UUID, uuid)
        }
        return uuid
    }

    /**
     * The JSON sent as the head_info header.
     */
    @JvmStatic
    fun headInfo(context: Context): String {
        val json = JsonObject()
        json.addProperty("uuid", uuid(context))
        json.addProperty("package", context.packageName)
        // The version name is read from this app's own package info on every call.
        json.addProperty("version_name", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        json.addProperty("locale", Locale.getDefault().toString())
        return json.toString()
    }
}
