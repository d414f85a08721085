/*
 * Fragment-scoped state for a contact shortcut: the picked contact's URIs and its unmodified icon.
 */
package app.shortcut;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ContactShortcutViewModel extends IconViewModel {
    public Uri lookupUri;
    public Uri contactUri;
    public Bitmap originalIcon;
    public final boolean overwriteLabel = true;
}
