/*
 * Drops the static database helper and purchase handler, closing the old helper first, so the next
 * use builds new ones; tests call it before each run and to simulate a restart.
 */
package quavero.shortcuts;

import app.shortcut.InAppPurchaseHandler;
import app.shortcut.ShortcutDatabase;

/**
 * Robolectric keeps the app's static fields from one test to the next, while each test gets new
 * app files: the database helper and the purchase handler are made again for each test.
 */
public final class AppState {
    public static void reset() {
        if (ShortcutDatabase.instance != null) ShortcutDatabase.instance.close();
        ShortcutDatabase.instance = null;
        InAppPurchaseHandler.instance = null;
    }
}
