/*
 * Click handler for ActivitySelectColor's two buttons. Mode 0 closes the screen without setting a
 * result, and any other mode returns the picked color. That color comes from the view model's hsv
 * array through Color.HSVToColor, with its alpha replaced by the opacity bar's progress, and is
 * set as the activity result before finishing.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectColor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

public final class ColorClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivitySelectColor activity;
    public ColorClickListener(
            final ActivitySelectColor activity,
            final int mode
    ) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        ProgressBar opacitySeekBar;
        int argb;
        Intent intent;

        int color;
        final int mode = this.mode;
        final ActivitySelectColor activity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Finishes without calling setResult.
                activity.finish();
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                color = Color.HSVToColor(activity.getViewModel().hsv);
                opacitySeekBar = activity.opacitySeekBar;
                if (opacitySeekBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("opacitySeekBar");
                    throw null;
                }
                // Progress becomes the alpha channel; for example, progress 128 with hsv {0, 1, 1}
                // gives red 255, 0, 0 and the color 0x80FF0000.
                argb = Color.argb(opacitySeekBar.getProgress(), Color.red(color), Color.green(color), Color.blue(color));
                intent = new Intent();


                intent.putExtra("color", argb);
                // The color is returned as an int extra under "color".
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;

        }
    }
}
