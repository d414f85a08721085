package app.shortcut;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

/**
 * Boxed fields start null until a value is assigned. textColor and textBackgroundColor are the
 * label's text and background colours.
 */
public class IconViewModel extends ViewModel {
    public Integer textColor;
    public Bitmap bitmap;
    public Integer textBackgroundColor;

    public final Bitmap getIcon() {
        return bitmap;
    }

    public final Integer getColor() {
        return textColor;
    }

    public final Integer getTextBackgroundColor() {
        return textBackgroundColor;
    }
}
