/*
 * Handles touches on ActivitySelectColor's two color pickers and keeps the view model's hsv array,
 * the selector markers and the result swatch in step. Mode 0 maps a point on the panel to
 * saturation from x and value from y. Other modes map y on the strip to hue and also pass that hue
 * to the saturation panel. Each coordinate is clamped to the view's measured size first, so a drag
 * outside the view pins the selector to an edge.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectColor;
import quavero.shortcuts.ColorView;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a finger position into the view model's hsv values and repaints the result swatch at the
 * current opacity.
 */
public final class ColorTouchListener implements View.OnTouchListener {

    public final int mode;
    /**
     * Supplies the view model, views and selector methods used in onTouch, and its views must be
     * initialized before any touch arrives.
     */
    public final ActivitySelectColor activity;

    public ColorTouchListener(ActivitySelectColor activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // mode 0 handles the saturation/value panel, any other mode the hue strip
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Holds the clamped x in mode 0 or the clamped y otherwise, and handled reports whether
        // the event was consumed.
        float clamped = 0.0F;
        boolean handled = true;
        int color;
        GradientDrawable drawable;
        ProgressBar opacitySeekBar;
        View view;
        ActivitySelectColor activitySelectColor;
        int mode;


        mode = this.mode;
        activitySelectColor = this.activity;

        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activitySelectColor, "this$0");

                Intrinsics.checkNotNullExpressionValue(v, "v");
                Intrinsics.checkNotNullExpressionValue(event, "event");

                // Only move, down and up are consumed; any other action, such as cancel, returns
                // false.
                if (event.getAction() == MotionEvent.ACTION_MOVE ||
                        event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_UP
                ) {
                    final float x = event.getX();
                    float y = event.getY();
                    // y is clamped into the range 0 to the measured height.
                    if (y < 0.0F) {
                        y = 0.0F;
                    }
                    else if (y > (float)v.getMeasuredHeight()) {
                        y = (float)v.getMeasuredHeight();
                    }
                    // clamped stays 0 from its initializer when x is below 0.
                    if (!(x < 0.0F)) {
                        if (x > (float)v.getMeasuredWidth()) {
                            clamped = (float)v.getMeasuredWidth();
                        }
                        else {
                            clamped = x;
                        }
                    }
                    // Saturation is clamped x over width, and value is 1 minus clamped y over
                    // height; on a 200x100 panel, a touch at (50, 25) gives s = 0.25 and v = 0.75.
                    activitySelectColor.getViewModel().hsv[1] = 1.0F / (float)v.getMeasuredWidth() * clamped;
                    activitySelectColor.getViewModel().hsv[2] = 1.0f - 1.0f / (float)v.getMeasuredHeight() * y;
                    color = Color.HSVToColor(activitySelectColor.getViewModel().hsv);
                    drawable = activitySelectColor.getResultGradientDrawable();
                    opacitySeekBar = activitySelectColor.opacitySeekBar;
                    if (opacitySeekBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("opacitySeekBar");
                        throw null;
                    }
                    // The swatch takes its alpha from the opacity bar, so a color change keeps the
                    // chosen opacity.
                    drawable.setColor(Color.argb(opacitySeekBar.getProgress(), Color.red(color), Color.green(color), Color.blue(color)));
                    view = activitySelectColor.resultView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultView");
                        throw null;
                    }
                    view.setBackground(activitySelectColor.getResultGradientDrawable());
                    // The selector gets the clamped coordinates, so it stays inside the panel.
                    activitySelectColor.moveSatSelector(clamped, y);
                }
                else {
                    handled = false;
                }
                return handled;
            default:
                Intrinsics.checkNotNullParameter(activitySelectColor, "this$0");

                Intrinsics.checkNotNullExpressionValue(v, "v");
                Intrinsics.checkNotNullExpressionValue(event, "event");

                if (event.getAction() == MotionEvent.ACTION_MOVE ||
                        event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_UP
                ) {
                    // clamped stays 0 from its initializer when y is below 0.
                    final float y = event.getY();
                    if (!(y < 0.0F)) {
                        if (y > (float)v.getMeasuredHeight()) {
                            clamped = (float)v.getMeasuredHeight();
                        }
                        else {
                            clamped = y;
                        }
                    }
                    // The top of the strip maps to 360 and the bottom to 0; on a 300-pixel strip,
                    // y = 75 gives 360 - 1.2 * 75 = 270 degrees.
                    final float hue = 360.0F - 360.0f / (float)v.getMeasuredHeight() * clamped;
                    final ColorView satView = activitySelectColor.satView;
                    if (satView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("satView");
                        throw null;
                    }
                    // Both the panel and hsv take the new hue, so the panel and the
                    // swatch stay in agreement.
                    satView.setHue(hue);
                    activitySelectColor.getViewModel().hsv[0] = hue;
                    color = Color.HSVToColor(activitySelectColor.getViewModel().hsv);
                    drawable = activitySelectColor.getResultGradientDrawable();
                    opacitySeekBar = activitySelectColor.opacitySeekBar;
                    if (opacitySeekBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("opacitySeekBar");
                        throw null;
                    }
                    drawable.setColor(Color.argb(opacitySeekBar.getProgress(), Color.red(color), Color.green(color), Color.blue(color)));
                    view = activitySelectColor.resultView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultView");
                        throw null;
                    }
                    view.setBackground(activitySelectColor.getResultGradientDrawable());
                    // Moves the hue selector to the clamped y.
                    activitySelectColor.moveColorSelector(clamped);
                }
                else {
                    handled = false;
                }
                return handled;
        }
    }
}
