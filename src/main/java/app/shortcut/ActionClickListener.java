/*
 * Shared click handler whose kind, fixed at construction, decides how the untyped target and extra
 * are cast. Kind 0 takes a FolderViewHolder and its ActivityFolderBrowser and trims the folder
 * path back to the clicked entry. Kind 1 takes a MakeFilesFragment and launches the given Intent
 * through its documentLauncher. Kind 2 takes a FolderPickFragment and launches the Intent through
 * its folderSelectionLauncher. Objects of other types for a kind fail with a ClassCastException on
 * click, and a kind above 2 makes the click do nothing.
 */
package app.shortcut;

import quavero.shortcuts.ActivityFolderBrowser;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        FolderViewHolder folderViewHolder = null;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                FolderViewHolder clickedHolder = (FolderViewHolder) target;
                ActivityFolderBrowser activityFolderBrowser = (ActivityFolderBrowser) extra;
                Intrinsics.checkNotNullParameter(clickedHolder, "this$0");
                Intrinsics.checkNotNullParameter(activityFolderBrowser, "$activityFolderBrowser");
                // NO_POSITION is seen while the holder is being removed or rebound. Such clicks
                // are ignored.
                if (clickedHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    int bindingAdapterPosition = clickedHolder.getBindingAdapterPosition();
                    // Negative positions and a position equal to the item count are ignored. Any
                    // other position trims the path, including the last entry, which keeps
                    // everything and removes nothing.
                    if (bindingAdapterPosition >= 0 && bindingAdapterPosition != activityFolderBrowser.getViewModel().items.size()) {
                        // Keep the path up to the clicked entry and drop the deeper ones
                        LinkedList linkedList = new LinkedList();
                        for (int index = 0; index <= bindingAdapterPosition; index++) {
                            linkedList.addLast(activityFolderBrowser.getViewModel().items.get(index));
                        }
                        // Counts the dropped entries before the list is cleared, because clear
                        // changes items.size(). Example: with a path of 4 entries and a click at
                        // position 1, 2 entries are kept and size is 2.
                        int size = activityFolderBrowser.getViewModel().items.size() - linkedList.size();
                        // Rebuilds the shared view model list in place, so FolderAdapter, which
                        // reads the same list, sees the shorter path.
                        activityFolderBrowser.getViewModel().items.clear();
                        activityFolderBrowser.getViewModel().items.addAll(linkedList);
                        // The holder for the new last entry is null when that position is not laid
                        // out. Null fails the instanceof check, so the recolor is skipped.
                        Object findViewHolderForAdapterPosition = activityFolderBrowser.getRecyclerView().findViewHolderForAdapterPosition(activityFolderBrowser.getViewModel().items.size() - 1);
                        if (findViewHolderForAdapterPosition instanceof FolderViewHolder) {
                            folderViewHolder = (FolderViewHolder) findViewHolderForAdapterPosition;
                        }
                        if (folderViewHolder != null) {
                            TextView textView = folderViewHolder.textView;
                            if (textView != null) {
                                textView.setTextColor(Color.GREEN);
                            }
                        }
                        RecyclerView.Adapter adapter = activityFolderBrowser.getRecyclerView().getAdapter();
                        if (adapter != null) {
                            // Notifies only the removed tail. In the example above, start 2 and
                            // count 2 remove items 2 and 3; a count of 0 changes nothing.
                            adapter.notifyItemRangeRemoved(bindingAdapterPosition + 1, size);
                        }
                        // The title follows the new deepest entry. getLast cannot fail, because
                        // the entry at position 0 is always kept.
                        activityFolderBrowser.setTitle(activityFolderBrowser.getViewModel().items.getLast().name);
                        // One back-stack pop per removed entry keeps the fragment stack in step
                        // with the path. popBackStack is asynchronous, so the pops take effect
                        // after this method returns.
                        for (int popped = 0; popped < size; popped++) {
                            activityFolderBrowser.getSupportFragmentManager().popBackStack();
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MakeFilesFragment makeFilesFragment = (MakeFilesFragment) target;
                Intent selectFileIntent = (Intent) extra;
                Intrinsics.checkNotNullParameter(makeFilesFragment, "this$0");
                Intrinsics.checkNotNullParameter(selectFileIntent, "$selectFileIntent");
                // Launches the chooser Intent the fragment prepared. The result is delivered to
                // the callback the fragment registered with documentLauncher.
                makeFilesFragment.documentLauncher.launch(selectFileIntent);
                return;
            case 2:
                FolderPickFragment folderPickFragment = (FolderPickFragment) target;
                Intent folderSelectionIntent = (Intent) extra;
                Intrinsics.checkNotNullParameter(folderPickFragment, "this$0");
                Intrinsics.checkNotNullParameter(folderSelectionIntent, "$folderSelectionIntent");
                ActivityResultLauncher<Intent> activityResultLauncher = folderPickFragment.folderSelectionLauncher;
                // Clicking before folderSelectionLauncher is assigned throws
                // UninitializedPropertyAccessException instead of launching anything.
                if (activityResultLauncher != null) {
                    activityResultLauncher.launch(folderSelectionIntent);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("folderSelectionActivityResultLauncher");
                    throw null;
                }
        }
    }
}
