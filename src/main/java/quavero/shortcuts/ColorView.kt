/*
 * Paints the whole view as one rectangle whose shader blends two gradients. Only the hue is kept
 * as state: setHue changes it and invalidates, so the next onDraw rebuilds both gradients for the
 * current size.
 */
package quavero.shortcuts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Saturation/value panel of ActivitySelectColor (layout id color_sat_view), drawn for one hue.
 * Saturation runs from 0 at the left edge to 1 at the right edge and value from 1 at the top to 0
 * at the bottom, the same mapping ColorTouchListener and ColorUpdateRunnable use.
 */
class ColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * One Paint is reused; onDraw replaces its shader on every call.
     */
    private val paint = Paint()

    // Hue in degrees at full saturation and value; only [0] changes.
    private val hsv = floatArrayOf(0f, 1f, 1f)

    /**
     * Redraws the panel for the given hue in degrees (0 to 360).
     */
    fun setHue(hue: Float) {
        hsv[0] = hue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width and height are read at draw time, so the gradients always span the view's current
        // size.
        val w = width.toFloat()
        val h = height.toFloat()
        // White to black from top to bottom gives the value; multiplied by white to the pure hue
        // from left to right, which gives the saturation.
        val valueShader = LinearGradient(0f, 0f, 0f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        val saturationShader =
            LinearGradient(0f, 0f, w, 0f, Color.WHITE, Color.HSVToColor(hsv), Shader.TileMode.CLAMP)
        // MULTIPLY combines the two shaders per pixel. At the top right the value shader is white
        // and the saturation shader is the pure hue, giving the hue itself. Along the whole bottom
        // edge the value shader is black, so the result is black.
        paint.shader = ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(0f, 0f, w, h, paint)
    }
}
