package app.shortcut;

import android.net.Uri;

/**
 * Adds only an icon Uri to the shared IconViewModel state.
 */
public final class FolderShortcutViewModel extends IconViewModel {
    public Uri iconUri;

    /**
     * The picked folder's tree URI.
     */
    public final Uri getFolderUri() {
        return iconUri;
    }
}
