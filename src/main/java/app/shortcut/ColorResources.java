/*
 * Resolves the activityBackgroundColor resource through Context.getColor, which applies the
 * context's theme.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.Context;

public abstract class ColorResources {
    public static int getBackgroundColor(Context context) {
        return context.getColor(R.color.activityBackgroundColor);
    }
}
