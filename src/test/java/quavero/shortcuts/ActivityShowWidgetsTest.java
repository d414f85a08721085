/*
 * Runs ActivityShowWidgets under Robolectric with the real database helpers. Each test inserts
 * rows through ShortcutHelper, starts the activity and waits for the loading thread to post its
 * results. It then drives tabs, taps, long presses and the back dispatcher, and checks labels,
 * drawable resource ids, started intents and the favorite column. Because the loader runs on its
 * own thread, open polls the progress bar, and each step idles the main looper so that posted work
 * runs before the asserts.
 */
package quavero.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.shortcut.ShortcutAdapter;
import app.shortcut.ShortcutHelper;
import app.shortcut.ShortcutViewHolder;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The quick-settings shortcut list: tabs 0 favourites, 1 files, 2 folders, 3 settings, 4 contacts, 5 web sites, 6 apps. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShowWidgetsTest {
    private static final String VIEW = Intent.ACTION_VIEW;
    private Context ctx;

    @Before
    public void setUp() {
        AppState.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Every test starts with "K9" stored as true; commit writes synchronously, so the activity
        // reads the value at once.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("K9", true).commit();
    }

    /** A row as the makers insert it. */
    private long row(String name, int category, int favorite, String action, String uri) {
        // Only these five columns are set. The returned id is what favorite() looks up later.
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("favorite", favorite);
        v.put("intent_action", action);
        v.put("uri", uri);
        v.put("category", category);
        return ShortcutHelper.insertShortcut(ctx, v);
    }

    /** The row's favorite column, or -1 when the row is gone. */
    private int favorite(long id) {
        // try-with-resources closes the cursor. A missing row, for example after a delete, gives
        // -1 instead of throwing.
        try (Cursor c = ShortcutHelper.getDatabase(ctx).rawQuery(
                "select favorite from quick_settings_shortcuts where _id=?", new String[] {String.valueOf(id)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static void idle() {
        // Runs every task already posted to the main looper, including the ones the loading thread
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the list and waits for the loading thread's rows to reach the main looper. */
    private static ActivityShowWidgets open() throws InterruptedException {
        // setup drives the activity through create, start and resume, so the loading thread is
        // already running when this returns.
        ActivityShowWidgets a = Robolectric.buildActivity(ActivityShowWidgets.class).setup().get();
        View progress = a.findViewById(R.id.progress_bar);
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the looper
        // each time. The loader's results reach the views only through posted main-looper work,
        // and the progress bar turning GONE marks that they were applied.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        return a;
    }

    /** Taps tab i and gives the list its page shows. */
    private static RecyclerView tab(ActivityShowWidgets a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // idleFor advances the main looper's clock by two seconds, so delayed tasks posted by the
        // tab switch, such as the page scroll, also run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return page(a, i);
    }

    private static RecyclerView page(ActivityShowWidgets a, int i) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // equals the position by default. requireView throws if that page has no view.
        return a.getSupportFragmentManager().findFragmentByTag("f" + i).requireView().findViewById(R.id.recycler_view);
    }

    private static ShortcutViewHolder at(RecyclerView list, int position) {
        // A position without a laid-out holder gives null.
        return (ShortcutViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String labels(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        // Each label is followed by ';', so two items give "A;B;" and an empty list gives "".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) s.append(at(list, i).textView.getText()).append(';');
        return s.toString();
    }

    @Test
    public void listOpensWithMakerRowsSortedIntoTabs() throws Exception {
        // The web site row comes from MainActivity's own making flow, with the home-screen and
        // quick-settings boxes ticked, instead of a direct insert.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        m.findViewById(R.id.web_sites_layout).performClick();
        idle();
        ((EditText) m.findViewById(R.id.link_edit_text)).setText("example.com");
        m.findViewById(R.id.add_to_home_screen_checkbox).performClick();
        m.findViewById(R.id.add_to_quick_settings_checkbox).performClick();
        m.findViewById(R.id.make).performClick();
        idle();
        // Downloads is category 1 with favorite 1, so it is expected on both the favourites tab
        // and the folders tab.
        row("Downloads", 1, 1, VIEW, "content://docs/tree/primary%3ADownload");
        row("Wi-Fi", 2, 0, "android.settings.WIFI_SETTINGS", null);
        row("Shortcuts", 8, 0, Intent.ACTION_MAIN, ctx.getPackageName());

        ActivityShowWidgets a = open();
        // Tab 1, files, is empty because no category 0 row was made; tab 4 is not checked.
        assertEquals("Downloads;", labels(tab(a, 0)));
        assertEquals("", labels(tab(a, 1)));
        assertEquals("Downloads;", labels(tab(a, 2)));
        assertEquals("Wi-Fi;", labels(tab(a, 3)));
        assertEquals("Web site;", labels(tab(a, 5)));
        assertEquals("Shortcuts;", labels(tab(a, 6)));

        // a row bound to an app, then recycled for a web site before the app's icon is loaded,
        // keeps the web site's icon
        RecyclerView apps = page(a, 6);
        ShortcutAdapter appAdapter = (ShortcutAdapter) apps.getAdapter();
        // A holder made by hand and bound to the app row first, which starts the app's icon load
        // for it.
        ShortcutViewHolder recycled = appAdapter.onCreateViewHolder(apps, 0);
        appAdapter.onBindViewHolder(recycled, 0);
        ((ShortcutAdapter) page(a, 5).getAdapter()).onBindViewHolder(recycled, 0);
        // The web site's drawable is captured right after rebinding; the last assert requires this
        // same instance to survive the app icon load.
        Drawable site = recycled.iconView.getDrawable();
        // A second holder bound to the app row signals when the app icon load has finished.
        ShortcutViewHolder app = appAdapter.onCreateViewHolder(apps, 0);
        appAdapter.onBindViewHolder(app, 0);
        Drawable placeholder = app.iconView.getDrawable();
        // Waits until this holder's placeholder is replaced, then sleeps 200 ms more, so any late
        // result for the recycled holder would have arrived too.
        for (int i = 0; i < 500 && app.iconView.getDrawable() == placeholder; i++) {
            Thread.sleep(10);
            idle();
        }
        Thread.sleep(200);
        idle();
        assertTrue(app.iconView.getDrawable() != placeholder);
        // assertSame compares instances, so any icon the app's load set on the recycled holder
        // would fail here.
        assertSame(site, recycled.iconView.getDrawable());
    }

    @Test
    public void tapLaunchesShortcutAndClosesTheListUnlessK7IsOff() throws Exception {
        row("Site", 5, 0, VIEW, "http://example.com");
        row("Docs", 1, 0, VIEW, "content://docs/tree/primary%3ADocs");
        // With "k7" false, a launch leaves the list open.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("k7", false).commit();
        ActivityShowWidgets a = open();

        // Tab 2 lists folders; the folder row opens ActivityFolderBrowser with the tree uri as its
        // data.
        at(tab(a, 2), 0).itemView.performClick();
        Intent folder = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityFolderBrowser.class.getName(), folder.getComponent().getClassName());
        assertEquals("content://docs/tree/primary%3ADocs", folder.getDataString());
        assertFalse(a.isFinishing());

        // Removing "k7" falls back to its default of true, so this launch finishes the activity.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("k7").commit();
        at(tab(a, 5), 0).itemView.performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        // Web sites are launched through ActivityHandlePendingIntent, which receives the original
        // action as "in_app_action" and the category as an extra.
        assertEquals(ActivityHandlePendingIntent.class.getName(), site.getComponent().getClassName());
        assertEquals(VIEW, site.getStringExtra("in_app_action"));
        assertEquals(5, site.getIntExtra("category", -1));
        assertEquals("http://example.com", site.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void longPressAndRemoveTakesAFavouriteOutOrDeletesTheRow() throws Exception {
        // Both rows are favourite web sites, so they appear on tab 0 and on tab 5.
        long kept = row("A", 5, 1, VIEW, "http://a");
        long gone = row("B", 5, 1, VIEW, "http://b");
        ActivityShowWidgets a = open();

        RecyclerView favourites = tab(a, 0);
        // A long press shows the remove buttons. On the favourites tab, removing A only clears its
        // favorite and keeps the row.
        at(favourites, 0).itemView.performLongClick();
        idle();
        at(favourites, 0).removeView.performClick();
        idle();
        assertEquals("B;", labels(favourites));
        // 0 rather than -1: the row still exists, with its favorite cleared.
        assertEquals(0, favorite(kept));

        RecyclerView sites = tab(a, 5);
        // B sits at index 1 on the web sites tab and shows the remove icon there too, since the
        // mode lives in the shared view model.
        assertEquals(R.drawable.ic_baseline_remove_circle_24,
                shadowOf(at(sites, 1).removeView.getDrawable()).getCreatedFromResId());
        // Removing from a category tab deletes the row: favorite(gone) reports -1, and the
        // favourites tab ends up empty.
        at(sites, 1).removeView.performClick();
        idle();
        assertEquals("A;", labels(sites));
        assertEquals(-1, favorite(gone));
        assertEquals(0, favorite(kept));
        assertEquals("", labels(tab(a, 0)));
    }

    @Test
    public void favouritesAreAddedAndRemoved() throws Exception {
        long id = row("A", 5, 0, VIEW, "http://a");
        long file = row("F", 0, 0, VIEW, "content://docs/document/f");
        ActivityShowWidgets a = open();
        // After the favourites page's floating button is pressed, taps mark favourites instead of
        // launching, as the asserts below show.
        tab(a, 0).getRootView().findViewById(R.id.floating_button).performClick();
        idle();

        ShortcutViewHolder site = at(tab(a, 5), 0);
        site.itemView.performClick();
        idle();
        assertEquals(1, favorite(id));
        // The check icon marks a picked item; after unpicking, the circle icon returns.
        assertEquals(R.drawable.ic_baseline_check_circle, shadowOf(site.favoriteView.getDrawable()).getCreatedFromResId());

        RecyclerView favourites = tab(a, 0);
        assertEquals("A;", labels(favourites));
        // Tapping the item on the favourites tab in this mode unpicks it: the column goes back to
        // 0 and no activity is started.
        at(favourites, 0).itemView.performClick();
        idle();
        assertEquals(0, favorite(id));
        assertEquals("", labels(favourites));
        assertEquals(R.drawable.circle, shadowOf(at(tab(a, 5), 0).favoriteView.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the favourites page stays alive beside the files page: the new favourite is announced at its index
        List<Integer> inserted = new ArrayList<>();
        // The observer is attached before the pick, so only the insertion that the pick causes is
        // recorded.
        tab(a, 0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { inserted.add(start); }
        });
        at(tab(a, 1), 0).itemView.performClick();
        idle();
        assertEquals(1, favorite(file));
        // The file becomes the only favourite, so it is announced as inserted at index 0.
        assertEquals(List.of(0), inserted);
    }

    @Test
    public void thirdItemIsRefusedInTheFreeVersion() throws Exception {
        row("A", 5, 0, VIEW, "http://a");
        row("B", 5, 0, VIEW, "http://b");
        row("C", 5, 0, VIEW, "http://c");
        ActivityShowWidgets a = open();

        // Index 2 is the third web site. The tap starts nothing, keeps the list open and shows the
        // free_version_allow_two_qs message.
        at(tab(a, 5), 2).itemView.performClick();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.free_version_allow_two_qs),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void opensOnPageK8AndModeButtonAndBackLeaveDeleteModeBeforeClosing() throws Exception {
        row("A", 5, 0, VIEW, "http://a");
        // "k8" = 5 makes the list open on page 5, web sites, so page reads it without a tab being
        // selected.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("k8", 5).commit();
        ActivityShowWidgets a = open();
        RecyclerView sites = page(a, 5);
        assertEquals("A;", labels(sites));
        View modeButton = a.findViewById(R.id.change_mode_button);
        assertEquals(View.VISIBLE, modeButton.getVisibility());

        // The first click enters delete mode and the remove icon appears; the second click leaves
        // delete mode and the icon is cleared.
        modeButton.performClick();
        idle();
        assertEquals(R.drawable.ic_baseline_remove_circle_24,
                shadowOf(at(sites, 0).removeView.getDrawable()).getCreatedFromResId());
        modeButton.performClick();
        idle();
        assertNull(at(sites, 0).removeView.getDrawable());

        // A long press enters delete mode again. The first back press only leaves it, and the
        // second closes the activity.
        at(sites, 0).itemView.performLongClick();
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertNull(at(sites, 0).removeView.getDrawable());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }
}
