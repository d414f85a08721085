package app.shortcut;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * A row of quick_settings_shortcuts: id, name, favorite, icon, mime_type, intent_action, uri,
 * category, default_handler and the qs_intent_extras rows.
 */
public class ShortcutEntry {
    public final long id;
    public final String label;
    // icon: base64 PNG, or null
    public final String icon;
    public final String mimeType;
    public final String intentAction;
    // uri (for apps the package name)
    public final String uri;
    public final int category;
    // default handler app package, or null
    public final String defaultHandler;
    public final ArrayList extras;
    public boolean favorite;

    /**
     * favorite arrives as an int. Only 1 maps to true, so 0 or any other value means not a
     * favorite. favorite is the only field that can change later.
     */
    public ShortcutEntry(long id, String label, int favorite, String icon, String mimeType, String intentAction, String uri, int category, String defaultHandler, ArrayList extras) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(intentAction, "intent_action");
        Intrinsics.checkNotNullParameter(extras, "extras");
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.mimeType = mimeType;
        this.intentAction = intentAction;
        this.uri = uri;
        this.category = category;
        this.defaultHandler = defaultHandler;
        this.extras = extras;
        this.favorite = favorite == 1;
    }
}
