package app.shortcut;

import java.util.ArrayList;

public final class ShortcutItem extends ShortcutEntry {
    public ShortcutItem(long id, String label, int type, String field1, String field2, String field3, String field4, int number, String field5, ArrayList items) {
        super(id, label, type, field1, field2, field3, field4, number, field5, items);
    }
}
