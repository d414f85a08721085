package app.shortcut;

import android.net.Uri;

public final class FileShortcutViewModel extends HandlerAppViewModel {
    /**
     * label2 starts as an empty string, not null; uri has no default.
     */
    public String label2 = "";
    public Uri uri;

    /**
     * MakeFilesFragment keeps the picked file's MIME type in label2, the handler package in action
     * and the handler's name in label; these getters give them the names its listeners use.
     */
    public final String getKey() {
        return label2;
    }

    public final String getHandlerPackage() {
        return action;
    }
}
