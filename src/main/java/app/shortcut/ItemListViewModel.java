/*
 * Keeps the FileEntry list in a ViewModel so it outlives configuration changes.
 */
package app.shortcut;

import androidx.lifecycle.ViewModel;

import java.util.LinkedList;

public final class ItemListViewModel extends ViewModel {
    public final LinkedList<FileEntry> items = new LinkedList<>();
}
