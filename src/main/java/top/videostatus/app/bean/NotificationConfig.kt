/*
 * Holds one notification's type, title and summary, each with an empty default, as the list
 * element of the config response.
 */
package top.videostatus.app.bean

class NotificationConfig {
    var type:Int = 0
    var title:String = ""
    var summary:String = ""

    override fun toString(): String {
        return "NotificationConfig(type=$type, title='$title', summary='$summary')"
    }
}
