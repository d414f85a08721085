/*
 * Repaints ActivitySelectColor's result swatch whenever the opacity bar moves. The current hsv
 * color is recombined with the new progress as alpha and set on the shared result
 * GradientDrawable, which is then set again as resultView's background. The touch start and stop
 * callbacks do nothing.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectColor;

import android.graphics.Color;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ActivitySelectColor activity;

    public ColorSeekBarListener(final ActivitySelectColor activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        int color;
        final ActivitySelectColor activity;
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");

        activity = this.activity;
        color = Color.HSVToColor(activity.getViewModel().hsv);
        // The hsv values are left unchanged, so only the swatch's alpha follows the bar.
        activity.getResultGradientDrawable().setColor(Color.argb(progress, Color.red(color), Color.green(color), Color.blue(color)));
        // resultView must be initialized before the bar moves, or this throws.
        if (activity.resultView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultView");
            throw null;
        }
        activity.resultView.setBackground(activity.getResultGradientDrawable());
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
