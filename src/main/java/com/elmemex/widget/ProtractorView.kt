/*
 * Draws a half-circle protractor with ticks every 10°, longer every 30°, and two arms from the
 * centre, labelled with the angle between them. A touch swings the nearer arm to the touched
 * direction.
 */
package com.elmemex.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** A protractor round the view's centre; a touch moves the nearer of two arms there. */
class ProtractorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The arms' directions in degrees, 0 to the right, 90 up, 180 to the left. */
    private val arms = floatArrayOf(0f, 90f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; textSize = 36f }

    /** The angle between the arms, in degrees. */
    val angle get() = abs(arms[0] - arms[1])

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Screen y grows downward, so it is flipped. Directions below the centre are clamped, so a
        // touch down-left (about −135°) becomes 0°, not 180°.
        val touched = Math.toDegrees(atan2((height / 2f - event.y).toDouble(), (event.x - width / 2f).toDouble()))
            .toFloat().coerceIn(0f, 180f)
        // With arms at 0° and 90°, a touch at 60° moves arm 1, because 30 < 60, and the angle
        // becomes 60°. A tie moves arm 0.
        arms[if (abs(arms[0] - touched) <= abs(arms[1] - touched)) 0 else 1] = touched
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = min(cx, cy) - 8
        paint.color = Color.WHITE
        for (degree in 0..180 step 10) {
            val a = Math.toRadians(degree.toDouble())
            val inner = if (degree % 30 == 0) r - 40 else r - 20
            // y uses minus sin so that 90° is drawn upward.
            canvas.drawLine(cx + inner * cos(a).toFloat(), cy - inner * sin(a).toFloat(), cx + r * cos(a).toFloat(), cy - r * sin(a).toFloat(), paint)
        }
        paint.color = Color.parseColor("#00F6FF")
        for (arm in arms) {
            val a = Math.toRadians(arm.toDouble())
            canvas.drawLine(cx, cy, cx + r * cos(a).toFloat(), cy - r * sin(a).toFloat(), paint)
        }
        // The label sits just below the centre.
        canvas.drawText("%.1f°".format(angle), cx + 12, cy + 48, paint)
    }
}
