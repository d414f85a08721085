/*
 * Holds the shortcut screen's current mode and its item lists in a ViewModel, so they outlive
 * configuration changes. All lists are final, so they are changed by clearing and refilling them,
 * never by replacing the references.
 */
package app.shortcut;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShortcutsViewModel extends ViewModel {
    // 1 launch, 2 delete, 3 pick favorites
    public int mode;
    // one list per tab, favoriteItems for the favorites tab; the e-mail and message lists have no
    // tab; allItems every row (see ResultRunnable case 2)
    public final ArrayList<ShortcutItem> fileItems;
    public final ArrayList<ShortcutItem> folderItems;
    public final ArrayList<ShortcutItem> actionItems;
    public final ArrayList<ShortcutItem> contactItems;
    public final ArrayList<ShortcutItem> webSiteItems;
    /**
     * Unlike the other lists, this one holds ShortcutEntry objects rather than ShortcutItem
     * objects.
     */
    public final ArrayList<ShortcutEntry> allItems;
    public final ArrayList<ShortcutItem> favoriteItems;
    public final ArrayList<ShortcutItem> emailItems;
    public final ArrayList<ShortcutItem> messageItems;
    public final ArrayList<ShortcutItem> appItems;
    /**
     * Starts false; being atomic, it can be read and set from several threads without extra
     * locking.
     */
    public final AtomicBoolean isBusy;

    public ShortcutsViewModel() {
        // A new model starts in launch mode.
        this.mode = 1;
        this.fileItems = new ArrayList();
        this.folderItems = new ArrayList();
        this.actionItems = new ArrayList();
        this.contactItems = new ArrayList();
        this.webSiteItems = new ArrayList();
        this.allItems = new ArrayList();
        this.favoriteItems = new ArrayList();
        this.emailItems = new ArrayList();
        this.messageItems = new ArrayList();
        this.appItems = new ArrayList();
        this.isBusy = new AtomicBoolean(false);
    }
}
