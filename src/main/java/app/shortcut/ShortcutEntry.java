package app.shortcut;

import java.util.ArrayList;

import B.z_2;

public class ShortcutEntry {
    public final long id;
    public final String label;
    public final String packageName;
    public final String className;
    public final String intentAction;
    public final String data;
    public final int iconResId;
    public final String shortcutId;
    public final ArrayList extras;
    public boolean enabled;

    /**
     * enabled arrives as an int. Only 1 maps to true, so 0 or any other value means disabled.
     * enabled is the only field that can change later.
     */
    public ShortcutEntry(long id, String label, int enabled, String packageName, String className, String intentAction, String data, int iconResId, String shortcutId, ArrayList extras) {
        z_2.g(label, "label");
        z_2.g(intentAction, "intent_action");
        z_2.g(extras, "extras");
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.intentAction = intentAction;
        this.data = data;
        this.iconResId = iconResId;
        this.shortcutId = shortcutId;
        this.extras = extras;
        this.enabled = enabled == 1;
    }
}
