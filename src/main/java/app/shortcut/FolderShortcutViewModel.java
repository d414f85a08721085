/*
 * Keeps one folder Uri, readable through the public field or through a final getter that returns
 * it unchanged.
 */
package app.shortcut;

import android.net.Uri;

/**
 * Adds only the picked folder's Uri to the shared IconViewModel state.
 */
public final class FolderShortcutViewModel extends IconViewModel {
    public Uri folderUri;

    /**
     * The picked folder's tree URI.
     */
    public final Uri getFolderUri() {
        return folderUri;
    }
}
