/*
 * Calibrates the centimetre length from a touch. The x of any touch right of the left edge is
 * taken as the card's right edge and divided by the card width. onDraw then rescales the card
 * outline, the millimetre scale along the top and the prompt below the card. getUnitCMLength hands
 * the result out.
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

/**
 * A bank card's outline (8.56 cm wide) on a centimetre scale: the user drags its right edge until
 * it matches a real card, which sets the screen length of one centimetre.
 */
class RulerProofreadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var unitCMLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f; textSize = 28f }

    /** The screen length of one centimetre, in pixels. */
    fun getUnitCMLength() = unitCMLength

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Skipping x of 0 or less keeps the length positive, since onDraw divides the width by it.
        // For example, x = 856 px gives 856 / 8.56 = 100 px per centimetre.
        if (event.x > 0) {
            unitCMLength = event.x / CARD_CM
            invalidate()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.parseColor("#0AA4AA")
        canvas.drawRect(0f, 120f, CARD_CM * unitCMLength, 120f + 5.4f * unitCMLength, paint)
        paint.color = Color.BLACK
        for (mm in 0..(width * 10 / unitCMLength).toInt()) {
            val x = mm * unitCMLength / 10
            canvas.drawLine(x, 0f, x, if (mm % 10 == 0) 60f else 30f, paint)
            if (mm % 10 == 0) canvas.drawText("${mm / 10}", x + 4, 90f, paint)
        }
        canvas.drawText("拖动使卡片与银行卡一样宽", 0f, 160f + 5.4f * unitCMLength, paint)
    }

    companion object {
        const val CARD_CM = 8.56f
    }
}
