package app.shortcut;

/**
 * One row of the action list: the title, the drawable resource for its icon, and the intent
 * action.
 */
public final class ActionEntry {
    public final String title;
    public final int iconRes;
    public final String action;

    public ActionEntry(String title, int iconRes, String action) {
        this.title = title;
        this.iconRes = iconRes;
        this.action = action;
    }
}
