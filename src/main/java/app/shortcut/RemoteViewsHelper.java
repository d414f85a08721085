/*
 * Tints the background, not the text, of the view with id text: RemoteViews calls
 * setBackgroundTintList on that view.
 */
package app.shortcut;

import android.content.res.ColorStateList;
import android.widget.RemoteViews;

import androidx.loader.R;

public abstract class RemoteViewsHelper {
    public static void setTextTint(RemoteViews remoteViews, ColorStateList colorStateList) {
        remoteViews.setColorStateList(R.id.text, "setBackgroundTintList", colorStateList);
    }
}
