/*
 * Concrete ShortcutEntry that adds nothing of its own. The constructor passes every argument to
 * the superclass in the same order.
 */
package app.shortcut;

import java.util.ArrayList;

public final class ShortcutItem extends ShortcutEntry {
    public ShortcutItem(long id, String label, int favorite, String icon, String mimeType, String intentAction, String uri, int category, String defaultHandler, ArrayList extras) {
        super(id, label, favorite, icon, mimeType, intentAction, uri, category, defaultHandler, extras);
    }
}
