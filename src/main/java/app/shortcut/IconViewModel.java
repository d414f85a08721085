package app.shortcut;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

/**
 * Boxed fields start null until a value is assigned.
 */
public class IconViewModel extends ViewModel {
    public Integer iconResId;
    public Bitmap bitmap;
    public Integer tintColor;
}
