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
    public final String packageName;
    // mime type
    public final String className;
    public final String intentAction;
    // uri (for apps the package name)
    public final String data;
    // category
    public final int kind;
    // default handler app package, or null
    public final String shortcutId;
    public final ArrayList extras;
    public boolean favorite;

    /**
     * favorite arrives as an int. Only 1 maps to true, so 0 or any other value means not a
     * favorite. favorite is the only field that can change later.
     */
    public ShortcutEntry(long id, String label, int favorite, String packageName, String className, String intentAction, String data, int kind, String shortcutId, ArrayList extras) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(intentAction, "intent_action");
        Intrinsics.checkNotNullParameter(extras, "extras");
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.intentAction = intentAction;
        this.data = data;
        this.kind = kind;
        this.shortcutId = shortcutId;
        this.extras = extras;
        this.favorite = favorite == 1;
    }
}
