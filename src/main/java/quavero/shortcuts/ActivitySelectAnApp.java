/*
 * Lets the user pick an installed app from a grid. On first creation a background thread running
 * ActionRunnable builds the list of launchable apps with loadInstalledApps. populateList then
 * binds the view model's items to an AppsAdapter and hides the progress bar. The ListViewModel
 * keeps the items across recreation, so a populated list skips the load, and onDestroy interrupts
 * and joins the worker so it stops before the activity is gone.
 */
package quavero.shortcuts;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.shortcut.ActionRunnable;
import app.shortcut.AppInfo;
import app.shortcut.AppsAdapter;
import app.shortcut.FunctionComparator;
import app.shortcut.ListViewModel;
import app.shortcut.PackageFlags;
import app.shortcut.ShortcutUtils;
import app.shortcut.SortComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivitySelectAnApp extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Thread loadThread;
    public ListViewModel viewModel;

    /**
     * Runs off the main thread: it lists installed packages, keeps only those with a launch
     * intent, and returns them sorted by FunctionComparator with SortComparator.NAME_ORDER.
     */
    public final ArrayList loadInstalledApps() throws InterruptedException {
        List packages;
        ArrayList apps = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packages = getPackageManager().getInstalledPackages(PackageFlags.packageFlags());
        } else {
            packages = getPackageManager().getInstalledPackages(0);
        }
        Intrinsics.checkNotNullExpressionValue(packages, "if (Build.VERSION.SDK_IN\u2026lledPackages(0)\n        }");
        Iterator iterator = packages.iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            // Checked once per package, so an interrupt from onDestroy ends the scan within one
            // iteration by throwing InterruptedException.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            if (getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) {
                String packageName = packageInfo.packageName;
                Intrinsics.checkNotNullExpressionValue(packageName, "info.packageName");
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                // The third AppInfo argument is true when the FLAG_SYSTEM bit is clear, which
                // means for apps not flagged as system apps.
                apps.add(new AppInfo(packageName, appName, (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0));
            }
        }
        CollectionsKt.sortWith(apps, new FunctionComparator(SortComparator.NAME_ORDER, 1));
        return apps;
    }

    /**
     * Must run after onCreate has assigned the view model, recycler view and progress bar; each
     * missing field raises an uninitialized-property exception.
     */
    public final void populateList() {
        ListViewModel listViewModel = viewModel;
        if (listViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        ArrayList items = listViewModel.items;
        AppsAdapter recyclerAdapter = new AppsAdapter(this, items);
        RecyclerView recycler = recyclerView;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recycler.setAdapter(recyclerAdapter);
        int count = ShortcutUtils.calculateColumnCount(this, 100, 0, false);
        GridLayoutManager layoutManager =
                new GridLayoutManager(this, count);
        RecyclerView recyclerView1 = recyclerView;
        if (recyclerView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView1.setLayoutManager(layoutManager);
        // Hiding the progress bar is the last step, so it disappears only once the adapter and
        // layout manager are in place.
        View view = progressBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);
        setTitle(R.string.select_app);
        ListViewModel listViewModel =
                new ViewModelProvider(this).get(ListViewModel.class);
        Intrinsics.checkNotNullParameter(listViewModel, "<set-?>");
        viewModel = listViewModel;
        View foundRecyclerView = findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(foundRecyclerView, "findViewById(R.id.recycler_view)");
        recyclerView = (RecyclerView) foundRecyclerView;
        View foundProgressBar = findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(foundProgressBar, "findViewById(R.id.progress_bar)");
        progressBar = (ProgressBar) foundProgressBar;
        ListViewModel listViewModel2 = viewModel;
        if (listViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // An empty list means nothing has been loaded yet, so a worker is started; after a
        // configuration change the retained items are shown at once.
        if (listViewModel2.items.isEmpty()) {
            // The thread is kept in loadThread so onDestroy can interrupt and join it.
            loadThread = new Thread(new ActionRunnable(this, 0));
            Thread thread = loadThread;
            thread.start();
        } else {
            populateList();
        }
    }

    @Override
    public final void onDestroy() {
        try {
            Thread thread = loadThread;
            if (thread != null) {
                // The worker is interrupted first and then joined: it notices the interrupt at its
                // next package and exits, and join waits for that, so it no longer runs against a
                // destroyed activity.
                thread.interrupt();
            }
            Thread thread2 = loadThread;
            if (thread2 != null) {
                thread2.join();
            }
            super.onDestroy();
        } catch (Throwable throwable) {
            // join may throw InterruptedException; sneakyThrow rethrows it unchanged without a
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception (such as InterruptedException from join) without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
