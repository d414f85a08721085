/*
 * Repositions ActivitySelectColor's selectors from the stored hsv values, reversing the mapping
 * that ColorTouchListener applies to touches. Mode 0 places the saturation selector and gives the
 * panel its hue, and other modes place the hue selector on the strip. Positions scale by the
 * views' measured sizes, so while those sizes are still 0 every position works out to 0.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectColor;
import quavero.shortcuts.ColorView;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Moves the selectors in ActivitySelectColor to match hsv: [0] is hue in degrees, [1] is
 * saturation and [2] is value, both from 0 to 1.
 */
public final class ColorUpdateRunnable implements Runnable
{
    public final int mode;
    public final ActivitySelectColor activity;

    public ColorUpdateRunnable(ActivitySelectColor activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // places the selectors to match the current HSV values once the views are measured
    @Override
    public final void run()
    {
        float measuredHeight;
        float satY;
        int mode = this.mode;
        ActivitySelectColor activity = this.activity;

        switch (mode) {

            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                View satView = activity.satView;
                if (satView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("satView");
                    throw null;
                }
                // x is width times saturation and y is height times (1 - value); on a 200x100
                // panel, hsv[1] 0.25 and hsv[2] 0.75 give (50, 25).
                float satX = (float)satView.getMeasuredWidth() * activity.getViewModel().hsv[1];
                View satView2 = activity.satView;
                if (satView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("satView");
                    throw null;
                }
                measuredHeight = (float)satView2.getMeasuredHeight();
                satY = measuredHeight * (1.0f - activity.getViewModel().hsv[2]);
                activity.moveSatSelector(satX, satY);
                ColorView satView3 = activity.satView;
                if (satView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("satView");
                    throw null;
                }
                // Gives the panel the stored hue so that it draws the matching colors.
                satView3.setHue(activity.getViewModel().hsv[0]);
                return;
            default:

                Intrinsics.checkNotNullParameter(activity, "this$0");
                View allColorsView = activity.allColorsView;
                if (allColorsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allColorsView");
                    throw null;
                }
                measuredHeight = (float)allColorsView.getMeasuredHeight();
                // y is (1 - hue / 360) times the height; hue 270 on a 300-pixel strip gives 0.25 *
                // 300 = 75, the same point ColorTouchListener maps to 270.
                activity.moveColorSelector((1.0f - activity.getViewModel().hsv[0] / 360.0f) * measuredHeight);
                return;
        }
    }
}
