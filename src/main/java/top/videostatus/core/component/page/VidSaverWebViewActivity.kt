/*
 * Opens a web page in a screen built in code. startCenterActivity fills the title and URL extras
 * for the earning-center page under the server URL. onCreate reads those extras back into a
 * toolbar title and a WebView that fills the rest of the screen.
 */
package top.videostatus.core.component.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import top.videostatus.common.utils.Constants
import top.videostatus.core.App
import top.videostatus.core.R

/**
 * Shows the page of EXTRA_WEB_URL under a toolbar titled EXTRA_WEB_TITLE.
 */
class VidSaverWebViewActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startCenterActivity(context: Context) {
            val intent = Intent(context, VidSaverWebViewActivity::class.java)
                .putExtra(Constants.EXTRA_WEB_TITLE, context.getString(R.string.earning_center))
                .putExtra(Constants.EXTRA_WEB_URL, App.getServerUrl() + "center/")
            // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity; an activity context starts it in its own task without the flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(Constants.EXTRA_WEB_TITLE)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        val webView = WebView(this).apply { webViewClient = WebViewClient() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(Toolbar(this@VidSaverWebViewActivity).apply { title = this@VidSaverWebViewActivity.title })
            // Height 0 with weight 1 gives the WebView all the height left under the toolbar.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Without a URL extra the WebView stays blank.
        intent.getStringExtra(Constants.EXTRA_WEB_URL)?.let { webView.loadUrl(it) }
    }
}
