package app.shortcut;

import android.net.Uri;

public final class ContactState extends ShortcutItem2 {
    /**
     * label2 starts as an empty string, not null; uri has no default.
     */
    public String label2 = "";
    public Uri uri;
}
