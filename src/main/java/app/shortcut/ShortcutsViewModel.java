package app.shortcut;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lists live in a ViewModel so they survive recreation. mode starts at 1.
 */
public final class ShortcutsViewModel extends ViewModel {
    // 1 launch, 2 delete, 3 pick favorites
    public int mode;
    // one list per tab: type0Items files, type1Items folders, type2Items settings and actions,
    // type4Items contacts, type5Items web sites, type8Items apps; retryItems the favorites,
    // allItems every row (see ResultRunnable case 2)
    public final ArrayList<ShortcutItem> type0Items;
    public final ArrayList<ShortcutItem> type1Items;
    public final ArrayList<ShortcutItem> type2Items;
    public final ArrayList<ShortcutItem> type4Items;
    public final ArrayList<ShortcutItem> type5Items;
    public final ArrayList<ShortcutEntry> allItems;
    public final ArrayList<ShortcutItem> retryItems;
    public final ArrayList<ShortcutItem> type6Items;
    public final ArrayList<ShortcutItem> type7Items;
    public final ArrayList<ShortcutItem> type8Items;
    /**
     * AtomicBoolean allows compareAndSet, so two callers cannot both claim the busy state.
     */
    public final AtomicBoolean isBusy;

    public ShortcutsViewModel() {
        this. mode = 1;
        this.type0Items = new ArrayList();
        this.type1Items = new ArrayList();
        this.type2Items = new ArrayList();
        this.type4Items = new ArrayList();
        this.type5Items = new ArrayList();
        this.allItems = new ArrayList();
        this.retryItems = new ArrayList();
        this.type6Items = new ArrayList();
        this.type7Items = new ArrayList();
        this.type8Items = new ArrayList();
        this.isBusy = new AtomicBoolean(false);
    }
}
