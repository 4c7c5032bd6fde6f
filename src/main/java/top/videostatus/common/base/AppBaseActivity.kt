package top.videostatus.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout of getLayoutResourceId() and then calls setUpView().
 */
abstract class AppBaseActivity : AppCompatActivity() {

    abstract fun setUpView()

    abstract fun getLayoutResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
        setUpView()
    }
}
