/*
 * ViewPager that pages by vertical swipes. Each touch event has its coordinates swapped and scaled
 * before the base class sees it, and a page transformer moves pages along Y instead of X.
 */
package top.videostatus.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager paged by vertical swipes: touch X and Y are swapped and pages slide vertically.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        if (width > 0 && height > 0) {
            // Each axis is scaled into the other's range. On 1080 x 1920, a touch at (540, 480)
            // becomes (270, 960), so a vertical drag reads as horizontal. Before the first layout,
            // the event is passed on unchanged.
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Swapping a second time restores the original coordinates: (270, 960) maps back to (540,
        // 480). This matters because the same event object goes on to the children when it is not
        // intercepted.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Pages more than one page away are hidden.
            if (position < -1 || position > 1) {
                page.alpha = 0f
            } else {
                page.alpha = 1f
                // Cancels the horizontal slide and moves the page vertically instead.
                page.translationX = page.width * -position
                page.translationY = page.height * position
            }
        }
    }
}
