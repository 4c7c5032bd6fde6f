/*
 * Custom view that draws a ring progress indicator. Setting max or progress invalidates the view,
 * and onDraw recomputes the ring's geometry from the current size each time.
 */
package top.videostatus.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring whose arc, drawn clockwise from the top, shows progress / max.
 */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var max = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        // The stroke is a tenth of the smaller side, for example 10 px on a 100 x 200 view.
        val stroke = size / 10
        paint.strokeWidth = stroke
        // Insetting by half the stroke keeps the thick line inside the square. On 100 x 200, the
        // oval runs from (5, 55) to (95, 145).
        val left = (width - size) / 2 + stroke / 2
        val top = (height - size) / 2 + stroke / 2
        oval.set(left, top, left + size - stroke, top + size - stroke)
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        if (max > 0) {
            paint.color = Color.parseColor("#F5A623")
            // Progress is clamped to 0..max, so 50 of 100 sweeps 180 degrees and 150 of 100 sweeps
            // the full ring. A max of 0 or less draws only the grey track.
            canvas.drawArc(oval, -90f, 360f * progress.coerceIn(0, max) / max, false, paint)
        }
    }
}
