package app.shortcut;

/**
 * One row of the action list: the title, the drawable resource for its icon, and the detail text.
 */
public final class ActionEntry {
    public final String title;
    public final int iconRes;
    public final String detail;

    public ActionEntry(String title, int iconRes, String detail) {
        this.title = title;
        this.iconRes = iconRes;
        this.detail = detail;
    }
}
