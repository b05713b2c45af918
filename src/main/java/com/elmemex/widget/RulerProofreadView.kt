package com.elmemex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/** A centimetre scale the user adjusts until it matches a real object. */
class RulerProofreadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var unitCMLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; strokeWidth = 2f; textSize = 28f }

    /** The screen length of one centimetre, in pixels. */
    fun getUnitCMLength() = unitCMLength

    override fun onDraw(canvas: Canvas) {
        var i = 0
        while (i * unitCMLength / 10 < height) {
            val y = i * unitCMLength / 10
            canvas.drawLine(0f, y, if (i % 10 == 0) 80f else 40f, y, paint)
            if (i % 10 == 0) canvas.drawText("${i / 10}", 90f, y + 10, paint)
            i++
        }
    }
}
