/*
 * Hosts a folder browser for a document tree whose Uri arrives as the intent data. The view
 * model's items list acts as a path stack of FileEntry objects, seeded with the tree root on first
 * creation. A RecyclerView with FolderAdapter shows that path, and FolderBrowserFragment is placed
 * in the fragment container. Each back press pops one path level before the default back handling
 * runs.
 */
package quavero.shortcuts;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.shortcut.DividerItemDecoration;
import app.shortcut.FileEntry;
import app.shortcut.FolderAdapter;
import app.shortcut.FolderBrowserFragment;
import app.shortcut.FolderViewHolder;
import app.shortcut.ItemListViewModel;

import java.util.LinkedList;

public final class ActivityFolderBrowser extends AppCompatActivity {
    public static final int NO_FLAG = 0;
    public RecyclerView recyclerView;
    public ItemListViewModel viewModel;

    /**
     * Returns the recycler view set in onCreate, and throws an uninitialized-property exception if
     * onCreate returned before assigning it.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }

    public final ItemListViewModel getViewModel() {
        ItemListViewModel itemListViewModel = this.viewModel;
        if (itemListViewModel != null) {
            return itemListViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("vmActivityFolderBrowser");
        throw null;
    }

    @Override
    public final void onBackPressed() {
        // Pops the deepest entry. With items size 3, index 2 is removed, the adapter is told
        // position 2 is gone, the title becomes the name at index 1 and the holder at position 1
        // is colored green.
        if (getViewModel().items.size() > NO_FLAG) {
            getViewModel().items.removeLast();
            RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
            if (adapter != null) {
                adapter.notifyItemRemoved(getViewModel().items.size());
            }
            if (getViewModel().items.size() > NO_FLAG) {
                setTitle(getViewModel().items.getLast().name);
            }
            RecyclerView.ViewHolder findViewHolderForAdapterPosition =
                    getRecyclerView().findViewHolderForAdapterPosition(
                            getViewModel().items.size() - 1);
            FolderViewHolder holder =
                    findViewHolderForAdapterPosition instanceof FolderViewHolder
                    ? (FolderViewHolder) findViewHolderForAdapterPosition : null;
            if (holder != null) {
                TextView textView = holder.textView;
                if (textView != null) {
                    textView.setTextColor(Color.GREEN);
                }
            }
        }
        // Runs in every case, so each press also takes the default back step, such as popping the
        // fragment back stack or finishing.
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_browser);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // Without a data Uri or a tree DocumentFile, onCreate stops before the view model and
        // adapter are set, and the screen stays empty.
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        View findViewById = findViewById(R.id.action_bar_recycler_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.action_bar_recycler_view)");
        recyclerView = (RecyclerView) findViewById;
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(this, uri);
        if (fromTreeUri == null) {
            return;
        }
        ItemListViewModel itemListViewModel =
                new ViewModelProvider(this).get(ItemListViewModel.class);
        Intrinsics.checkNotNullParameter(itemListViewModel, "<set-?>");
        viewModel = itemListViewModel;
        // Runs only on first creation. After recreation the retained view model still holds the
        // path and the fragment manager restores the fragment, so seeding or adding again would
        // duplicate both.
        if (savedInstanceState == null) {
            LinkedList items = getViewModel().items;
            String name = fromTreeUri.getName();
            fromTreeUri.length();
            fromTreeUri.lastModified();
            items.addLast(new FileEntry(fromTreeUri, name, fromTreeUri.getType(),
                    fromTreeUri.isDirectory()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new FolderBrowserFragment())
                    .commit();
        }
        // The adapter and divider are attached on every creation because the recycler view is
        // rebuilt with the layout.
        getRecyclerView().setAdapter(new FolderAdapter(this));
        RecyclerView recyclerView = getRecyclerView();
        Drawable drawable = AppCompatResources.getDrawable(this,
                R.drawable.ic_baseline_keyboard_arrow_right_24);
        Intrinsics.checkNotNull(drawable);
        recyclerView.addItemDecoration(new DividerItemDecoration(drawable));
    }
}
