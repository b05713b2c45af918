/*
 * Draws a sound-level gauge: a grey 270° track starting at 135°, a cyan arc proportional to the
 * level and a red needle at its end. setDegree clamps the level and redraws.
 */
package com.elmemex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** A gauge from 0 to 120 dB over a 270° arc, with a needle at the current level. */
class DecibelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var degree = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 12f; style = Paint.Style.STROKE }

    fun setDegree(db: Int) {
        // Out-of-range readings are pinned to 0 or 120.
        degree = db.coerceIn(0, MAX)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The 16-pixel inset keeps the 12-pixel stroke inside the view.
        val r = min(width, height) / 2f - 16
        val cx = width / 2f
        val cy = height / 2f
        val dial = RectF(cx - r, cy - r, cx + r, cy + r)
        paint.color = Color.parseColor("#2B2B45")
        canvas.drawArc(dial, 135f, 270f, false, paint)
        paint.color = Color.parseColor("#00F6FF")
        canvas.drawArc(dial, 135f, 270f * degree / MAX, false, paint)
        // Canvas angles run clockwise from the right. For example, 60 dB gives 135 + 135 = 270°,
        // which points straight up.
        val angle = Math.toRadians(135.0 + 270.0 * degree / MAX)
        paint.color = Color.RED
        canvas.drawLine(cx, cy, cx + (r * cos(angle)).toFloat(), cy + (r * sin(angle)).toFloat(), paint)
    }

    companion object {
        const val MAX = 120
    }
}
