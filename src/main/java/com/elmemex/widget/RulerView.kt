/*
 * Draws a vertical ruler: onDraw spaces ticks by unitCMLength down the view's height, and a touch
 * moves a red mark line whose distance from the top is reported by measured and drawn beside it.
 * Assigning unitCMLength redraws at once, so a calibrated value can be applied after layout.
 */
package com.elmemex.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/** A scale in centimetres and millimetres; a touch moves the mark, which shows its length. */
class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The screen length of one centimetre, in pixels: from the density until one is calibrated. */
    var unitCMLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10f, resources.displayMetrics)
        set(value) {
            field = value
            invalidate()
        }
    private var mark = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f; textSize = 28f }

    /** The length from the ruler's start to the mark, in centimetres. */
    val measured get() = mark / unitCMLength

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only y is used, clamped at 0; with 100 px per centimetre a touch at y = 250 reads 250 /
        // 100 = 2.5 cm.
        mark = event.y.coerceAtLeast(0f)
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.BLACK
        for (mm in 0..(height * 10 / unitCMLength).toInt()) {
            val y = mm * unitCMLength / 10
            // Tick length shows the unit: 70 px per centimetre, 50 px per half centimetre, 30 px
            // for the other millimetres.
            canvas.drawLine(0f, y, if (mm % 10 == 0) 70f else if (mm % 5 == 0) 50f else 30f, y, paint)
            if (mm % 10 == 0) canvas.drawText("${mm / 10}", 80f, y + 10, paint)
        }
        paint.color = Color.RED
        canvas.drawLine(0f, mark, width.toFloat(), mark, paint)
        canvas.drawText("%.1f cm".format(measured), width / 2f, mark - 8, paint)
    }
}
