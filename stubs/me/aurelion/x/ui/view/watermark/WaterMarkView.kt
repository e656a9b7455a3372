// Stands in for the watermark library's WaterMarkView: draws its text lines tiled, rotated and faint.
package me.aurelion.x.ui.view.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.hypot

class WaterMarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        alpha = 80
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }
    var lines: List<String> = emptyList()
        private set

    fun setText(vararg lines: String) {
        this.lines = lines.toList()
        invalidate()
    }

    fun release() {
        lines = emptyList()
    }

    override fun onDraw(canvas: Canvas) {
        if (lines.all { it.isEmpty() }) return
        val lineHeight = paint.fontSpacing
        val tileWidth = lines.maxOf { paint.measureText(it) } + lineHeight * 3
        val tileHeight = lineHeight * (lines.size + 2)
        // Rotated about the centre; tiles cover the diagonal so no corner is left bare.
        val diagonal = hypot(width.toFloat(), height.toFloat())
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        var y = (height - diagonal) / 2
        while (y < (height + diagonal) / 2) {
            var x = (width - diagonal) / 2
            while (x < (width + diagonal) / 2) {
                lines.forEachIndexed { i, line -> canvas.drawText(line, x, y + i * lineHeight, paint) }
                x += tileWidth
            }
            y += tileHeight
        }
        canvas.restore()
    }
}
