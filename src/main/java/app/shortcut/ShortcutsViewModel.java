package app.shortcut;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lists live in a ViewModel so they survive recreation. mode starts at 1.
 */
public final class ShortcutsViewModel extends ViewModel {
    public int mode;
    public final ArrayList pendingItems;
    public final ArrayList selectedItems;
    public final ArrayList failedItems;
    public final ArrayList queuedItems;
    public final ArrayList completedItems;
    public final ArrayList skippedItems;
    public final ArrayList retryItems;
    public final ArrayList cancelledItems;
    public final ArrayList warningItems;
    public final ArrayList removedItems;
    /**
     * AtomicBoolean allows compareAndSet, so two callers cannot both claim the busy state.
     */
    public final AtomicBoolean isBusy;

    public ShortcutsViewModel() {
        this. mode = 1;
        this.pendingItems = new ArrayList();
        this.selectedItems = new ArrayList();
        this.failedItems = new ArrayList();
        this.queuedItems = new ArrayList();
        this.completedItems = new ArrayList();
        this.skippedItems = new ArrayList();
        this.retryItems = new ArrayList();
        this.cancelledItems = new ArrayList();
        this.warningItems = new ArrayList();
        this.removedItems = new ArrayList();
        this.isBusy = new AtomicBoolean(false);
    }
}
