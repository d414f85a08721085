/*
 * Keeps a three-element HSV array in a ViewModel so the colour outlives configuration changes.
 */
package app.shortcut;

import androidx.lifecycle.ViewModel;

public final class SelectColorViewModel extends ViewModel {
    /**
     * Hue, saturation and value of the colour being picked, each starting at 1.0.
     */
    public final float[] hsv = {1.0f, 1.0f, 1.0f};
}
