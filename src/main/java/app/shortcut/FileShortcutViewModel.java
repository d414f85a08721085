/*
 * Holds a picked file's Uri and MIME type on top of handler-app state.
 */
package app.shortcut;

import android.net.Uri;

public final class FileShortcutViewModel extends HandlerAppViewModel {
    /**
     * mimeType starts as an empty string, not null; uri has no default.
     */
    public String mimeType = "";
    public Uri uri;
}
