package app.shortcut;

import androidx.lifecycle.ViewModel;

public final class SelectColorViewModel extends ViewModel {
    /**
     * Three default scale factors, each starting at 1.0.
     */
    public final float[] defaultScales = {1.0f, 1.0f, 1.0f};
}
