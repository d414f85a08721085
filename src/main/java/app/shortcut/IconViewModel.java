package app.shortcut;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

/**
 * Boxed fields start null until a value is assigned. iconResId holds the label's text colour and
 * iconColor the label's background colour; the getters give them the names the pin listeners use.
 */
public class IconViewModel extends ViewModel {
    public Integer iconResId;
    public Bitmap bitmap;
    public Integer iconColor;

    public final Bitmap getIcon() {
        return bitmap;
    }

    public final Integer getColor() {
        return iconResId;
    }

    public final Integer getTextBackgroundColor() {
        return iconColor;
    }
}
