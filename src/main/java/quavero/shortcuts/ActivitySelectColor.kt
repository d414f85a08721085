/*
 * A colour picker dialog: a vertical hue strip, a saturation/value area, an opacity seek bar and a
 * preview box. Hue, saturation and value live in viewModel.hsv, so they survive recreation, while
 * alpha lives only in the seek bar's progress. The touch listeners, post runnables and button
 * listeners all get this activity and call back into it. moveColorSelector and moveSatSelector
 * reposition the two markers through their layout margins. onResume clamps the window to the
 * screen each time the activity resumes.
 */
package quavero.shortcuts

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.shortcut.ColorClickListener
import app.shortcut.ColorSeekBarListener
import app.shortcut.ColorTouchListener
import app.shortcut.ColorUpdateRunnable
import app.shortcut.SelectColorViewModel
import app.shortcut.ShortcutUtils

class ActivitySelectColor : AppCompatActivity() {
    /**
     * The seven stops run from red back to red, so the strip covers the whole hue circle and ends
     * on the same colour.
     */
    val colorPalette = intArrayOf(
        Color.rgb(255, 0, 0),
        Color.rgb(255, 255, 0),
        Color.rgb(0, 255, 0),
        Color.rgb(0, 255, 255),
        Color.rgb(0, 0, 255),
        Color.rgb(255, 0, 255),
        Color.rgb(255, 0, 0)
    )
    lateinit var viewModel: SelectColorViewModel
    lateinit var colorSelector: View
    lateinit var allColorsView: View
    lateinit var satSelectorView: View
    lateinit var satView: ColorView
    lateinit var resultView: View
    lateinit var resultGradientDrawable: GradientDrawable
    lateinit var opacitySeekBar: SeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_color)
        viewModel = ViewModelProvider(this).get(SelectColorViewModel::class.java)
        setTitle(R.string.select_color)
        satSelectorView = findViewById(R.id.sat_selector_view)
        val allColorParentLayout: RelativeLayout = findViewById(R.id.all_color_parent_layout)
        resultView = findViewById(R.id.result_view)
        colorSelector = findViewById(R.id.all_colors_selector)
        allColorsView = findViewById(R.id.all_colors_view)
        val satRelativeLayout: RelativeLayout = findViewById(R.id.sat_relative_layout)
        satView = findViewById(R.id.color_sat_view)
        opacitySeekBar = findViewById(R.id.op_seekbar)
        // BOTTOM_TOP puts the first palette entry, red, at the bottom of the strip.
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorPalette)
        val strokeSize = ShortcutUtils.dpToPx(this, 1)
        val textColor = ContextCompat.getColor(this, R.color.textColor)
        gradientDrawable.setStroke(strokeSize, textColor)
        allColorsView.background = gradientDrawable
        // The start colour is read only on first creation; after recreation the view model still
        // holds hsv.
        if (savedInstanceState == null) {
            // Red is the default when the caller passes no start_color.
            val startColor = intent.getIntExtra("start_color", Color.RED)
            // Fills viewModel.hsv in place with hue, saturation and value. The alpha is
            // kept separately in the SeekBar.
            Color.colorToHSV(startColor, viewModel.hsv)
            // The alpha, 0 to 255, is used directly as the progress value.
            opacitySeekBar.progress = Color.alpha(startColor)
        }
        // The preview joins the HSV colour with the seek bar's alpha. For example, hsv {0, 1, 1}
        // with progress 128 gives argb(128, 255, 0, 0), a half-transparent red.
        val hsvColor = Color.HSVToColor(viewModel.hsv)
        val argb = Color.argb(
            opacitySeekBar.progress,
            Color.red(hsvColor),
            Color.green(hsvColor),
            Color.blue(hsvColor)
        )
        resultGradientDrawable = GradientDrawable()
        resultGradientDrawable.setColor(argb)
        resultGradientDrawable.setStroke(strokeSize, textColor)
        resultGradientDrawable.cornerRadius = ShortcutUtils.dpToPx(this, 4).toFloat()
        resultView.background = resultGradientDrawable
        opacitySeekBar.setOnSeekBarChangeListener(ColorSeekBarListener(this))
        val colorSelectorDrawable = GradientDrawable()
        // The fill is fully transparent, so only the black outline of the hue marker shows.
        colorSelectorDrawable.setColor(Color.argb(0, 255, 255, 255))
        colorSelectorDrawable.setStroke(strokeSize, Color.BLACK)
        colorSelector.background = colorSelectorDrawable
        // Posting defers these updates until after onCreate returns, on the UI thread.
        satView.post(ColorUpdateRunnable(this, 0))
        // One listener class serves both touch areas, told apart by its second argument, 0 or 1.
        satView.setOnTouchListener(ColorTouchListener(this, 0))
        allColorsView.setOnTouchListener(ColorTouchListener(this, 1))
        colorSelector.post(ColorUpdateRunnable(this, 1))
        val cancelButton = findViewById<Button>(R.id.cancel_button)
        // The cancel and OK buttons likewise share ColorClickListener, told apart by 0 and 1.
        cancelButton.setOnClickListener(ColorClickListener(this, 0))
        val okButton = findViewById<Button>(R.id.ok_button)
        okButton.setOnClickListener(ColorClickListener(this, 1))
    }

    /**
     * Each side becomes the screen size less 32 dp, capped at 380 dp wide and 500 dp tall.
     */
    override fun onResume() {
        super.onResume()
        val padding = ShortcutUtils.dpToPx(this, 32)
        var screenWidth = resources.displayMetrics.widthPixels
        screenWidth -= padding
        var screenHeight = resources.displayMetrics.heightPixels
        screenHeight -= padding
        val maxWidth = ShortcutUtils.dpToPx(this, 380)
        val maxHeight = ShortcutUtils.dpToPx(this, 500)
        screenWidth = screenWidth.coerceAtMost(maxWidth)
        screenHeight = screenHeight.coerceAtMost(maxHeight)
        val windowParams = window.attributes
        // A height of zero or less, such as MATCH_PARENT or WRAP_CONTENT, is also replaced with
        // the computed size.
        if (windowParams.height > screenHeight || windowParams.height <= 0) {
            windowParams.height = screenHeight
        }
        if (windowParams.width > screenWidth || windowParams.width <= 0) {
            windowParams.width = screenWidth
        }
        // The edited attributes take effect only when assigned back to the window.
        window.attributes = windowParams
    }

    /**
     * The hue marker moves only vertically; y is in pixels within the parent and is truncated by
     * toInt.
     */
    fun moveColorSelector(y: Float) {
        val layoutParams = colorSelector.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = y.toInt()
        colorSelector.layoutParams = layoutParams
    }

    /**
     * Both margins are set, so the marker's top-left corner sits at (x, y) in the parent's pixels.
     */
    fun moveSatSelector(x: Float, y: Float) {
        val layoutParams = satSelectorView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = y.toInt()
        layoutParams.leftMargin = x.toInt()
        satSelectorView.layoutParams = layoutParams
    }
}
