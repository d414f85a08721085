/*
 * Drives the main screen through Robolectric to check each shortcut maker from start to end. A
 * tile is tapped, the picker that the screen opened is answered, and make is tapped, so the test
 * can assert the pin callback broadcast and the quick-settings database row. Every helper works on
 * the `main` field, which tap replaces with a fresh MainActivity, so each flow must call tap
 * before answer, pickFirstRow or make. The Docs provider is registered under two authorities, so
 * document and contact lookups both get rows built from the URI's last path part. await polls with
 * real sleeps while idling the main looper, so background loads can post their results.
 */
package quavero.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import app.shortcut.ActionEntry;
import app.shortcut.ActionShortcutFragment;
import app.shortcut.AppShortcutFragment;
import app.shortcut.CustomizeShortcutFragment;
import app.shortcut.InAppPurchaseHandler;
import app.shortcut.MainFragment;
import app.shortcut.MakeFilesFragment;
import app.shortcut.ShortcutHelper;
import app.shortcut.ShortcutUtils;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The six shortcut makers of the main screen, their colour and handler choices, and the folder browser. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutMakersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Answered to the file picker; Docs gives it a row named "notes.txt" with type text/plain,
     * because that name contains a dot.
     */
    private final Uri doc = Uri.parse("content://test.docs/document/notes.txt");
    /**
     * The last segment, "root", becomes the folder's name, and a children query under it yields
     * "Sub" and "a.txt".
     */
    private final Uri tree = Uri.parse("content://test.docs/tree/root");
    /**
     * Replaced on every tap call; all the screen helpers below read it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppState.reset();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("K9", true).commit();
        // make expects a pin callback broadcast, and that needs the shadow manager to report
        // pinning as supported.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // One provider class serves both authorities, so picked documents and picked contacts go
        // through the same row logic.
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        Robolectric.setupContentProvider(Docs.class, "com.android.contacts");
    }

    @Test
    public void fileShortcut() {
        tap(R.id.files_layout);
        // pickFile also blocks until the preview bitmap exists, so the pin intent below has an
        // image.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickFile().getAction());
        assertEquals("notes.txt", ((TextView) main.findViewById(R.id.label)).getText().toString());
        Intent pin = make(true, PinFileWidgetReceiver.class);
        assertEquals("notes.txt", pin.getStringExtra("l_k"));
        assertEquals(doc, pin.getData());
        assertEquals("text/plain", pin.getStringExtra("m_t_k"));
        assertNotNull(pin.getParcelableExtra("img"));
        // The quick-settings row is "name|category|uri", and a file shortcut stores category 0.
        assertEquals("notes.txt|0|" + doc, qsRow());
        // a document the provider gives no row for leaves the label as it was
        tap(R.id.files_layout);
        String label = ((TextView) main.findViewById(R.id.label)).getText().toString();
        // Path segments are [document, none, children]: the last is "children" and the one before
        // it is not "root", so Docs returns an empty cursor.
        answer(new Intent().setData(Uri.parse("content://test.docs/document/none/children")));
        assertEquals(label, ((TextView) main.findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void folderShortcut() {
        tap(R.id.folders_layout);
        // The tree URI becomes the folder's label ("root") and its data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, answer(new Intent().setData(tree)).getAction());
        Intent pin = make(true, PinFolderWidgetReceiver.class);
        assertEquals("root", pin.getStringExtra("l_k"));
        assertEquals(tree, pin.getData());
        // Folders are stored with category 1.
        assertEquals("root|1|" + tree, qsRow());
    }

    @Test
    public void contactShortcut() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(R.id.contacts_layout);
        Uri contact = Uri.parse("content://com.android.contacts/contacts/Ann");
        // The picker asked for is ACTION_PICK; the answer is a contacts URI that Docs resolves to
        // a row named "Ann".
        assertEquals(Intent.ACTION_PICK, answer(new Intent().setData(contact)).getAction());
        Intent pin = make(true, PinContactWidgetReceiver.class);
        assertEquals("Ann", pin.getStringExtra("l_k"));
        assertEquals(contact, pin.getData());
        assertEquals("c", pin.getStringExtra("i_t_k"));
        // The stored uri is the lookup form, built from the "lookup" column that Docs fills with
        // "Ann", not the picked URI; contacts use category 4.
        assertEquals("Ann|4|content://com.android.contacts/contacts/lookup/Ann", qsRow());
    }

    @Test
    public void webSiteShortcut() {
        tap(R.id.web_sites_layout);
        ((TextView) main.findViewById(R.id.link_edit_text)).setText(" example.com ");
        Intent pin = make(true, PinWebSiteWidgetReceiver.class);
        String label = app.getString(R.string.web_site_shortcut);
        assertEquals(label, pin.getStringExtra("label_k"));
        assertEquals("http://example.com", pin.getStringExtra("link_k"));
        // With no label typed, the label is the web_site_shortcut string; web sites use category
        // 5.
        assertEquals(label + "|5|http://example.com", qsRow());
    }

    @Test
    public void settingsActionShortcut() {
        // Without an app resolving each action, the action list would have no row to tap.
        installSettingsApp();
        tap(R.id.settings_layout);
        pickFirstRow(ActivitySelectAction.class);
        // Read after the pick, as the expected values for the row that was tapped first.
        ActionEntry first = ShortcutUtils.getSettingsShortcuts(app, true).get(0);
        assertTrue(shown() instanceof ActionShortcutFragment);
        Intent pin = make(true, PinActionWidgetReceiver.class);
        assertEquals(first.title, pin.getStringExtra("label_k"));
        assertEquals(first.action, pin.getStringExtra("action_k"));
        assertEquals(first.iconRes, pin.getIntExtra("r_id_k", 0));
        // Action shortcuts store no uri, hence "null", and use category 2.
        assertEquals(first.title + "|2|null", qsRow());
    }

    @Test
    public void appShortcut() {
        tap(R.id.apps_layout);
        pickFirstRow(ActivitySelectAnApp.class);
        AppShortcutFragment f = (AppShortcutFragment) shown();
        // The label is read back rather than known ahead, because the first app row is whatever
        // the list sorted first.
        String name = f.labelEditText.getText().toString();
        Intent pin = make(true, PinAppWidgetReceiver.class);
        assertEquals(name, pin.getStringExtra("label_k"));
        // The first row turns out to be the app under test, so its own package is the one pinned.
        assertEquals(app.getPackageName(), pin.getStringExtra("pkg"));
        // Apps store their package as the uri, with category 8.
        assertEquals(name + "|8|" + app.getPackageName(), qsRow());
    }

    @Test
    public void makeWithoutItemOrTypeTellsTheUser() {
        tap(R.id.files_layout);
        // No file has been picked yet, so make only shows a toast.
        main.findViewById(R.id.make).performClick();
        assertEquals(app.getString(R.string.no_selected_file), ShadowToast.getTextOfLatestToast());
        tap(R.id.web_sites_layout);
        main.findViewById(R.id.make).performClick();
        // The link box of the web-site maker is still empty at this point.
        assertEquals(app.getString(R.string.empty_link), ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.link_edit_text)).setText("example.com");
        ((CheckBox) main.findViewById(R.id.add_to_home_screen_checkbox)).setChecked(false);
        // A link is set but home screen is unchecked and quick settings keeps its initial state,
        // so no target is chosen.
        main.findViewById(R.id.make).performClick();
        idle();
        assertEquals(app.getString(R.string.select_shortcut_type), ShadowToast.getTextOfLatestToast());
        // Neither a pin broadcast nor a stored row results from that refused make.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(qsRow());
    }

    @Test
    public void chooseHandlerApp() {
        // Registers the viewer as resolving a view intent on the picked document, so the handler
        // list has that one row.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, doc), appOnDevice("com.example.viewer", "Viewer"));

        tap(R.id.files_layout);
        pickFile();
        main.findViewById(R.id.select_handler_app).performClick();
        pickFirstRow(ActivitySelectIntentHandlerApp.class);
        assertTrue(((TextView) main.findViewById(R.id.select_handler_app)).getText().toString().contains("Viewer"));
        // The chosen handler travels in the pin intent as "handler_pkg".
        assertEquals("com.example.viewer", make(false, PinFileWidgetReceiver.class).getStringExtra("handler_pkg"));
    }

    @Test
    public void iconAndFreeColours() throws Exception {
        tap(R.id.web_sites_layout);
        CustomizeShortcutFragment f = (CustomizeShortcutFragment) shown();
        // free version: text colours white / black / "another colour" (not supported)
        ListView choices = colourChoices(R.id.change_text_color_button);
        // The free version offers three text colours.
        assertEquals(3, choices.getCount());
        choices.performItemClick(null, 0, 0);
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.label)).getCurrentTextColor());
        // The third choice opens a message dialog instead of a colour picker.
        colourChoices(R.id.change_text_color_button).performItemClick(null, 2, 2);
        idle();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.color_selection_not_supported), msg.getText().toString());
        // label background: white / black / transparent / "another colour"
        choices = colourChoices(R.id.change_background_color);
        // The label background list has one more entry than the text list, for transparent.
        assertEquals(4, choices.getCount());
        choices.performItemClick(null, 1, 1);
        // Choosing black starts no activity, so the choice is applied in place.
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri pic = Uri.parse("content://pics/p.png");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // The resolver hands out these bytes each time pic is opened.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(pic, () -> new ByteArrayInputStream(png));
        main.findViewById(R.id.icon_button).performClick();
        answer(new Intent().setData(pic));
        // The picked image is decoded into the shortcut's bitmap.
        assertNotNull(f.shortcutData.bitmap);
        // a photo stored sideways with EXIF orientation 6 is turned upright
        Uri turned = Uri.parse("content://pics/turned.jpg");
        byte[] jpeg = turnedJpeg();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(turned, () -> new ByteArrayInputStream(jpeg));
        main.findViewById(R.id.icon_button).performClick();
        answer(new Intent().setData(turned));
        // The shadow bitmap records its transformations, so "rotate 90" proves the EXIF
        // orientation was applied.
        assertTrue(shadowOf(f.shortcutData.bitmap).getDescription().contains("rotate 90"));

        ((TextView) main.findViewById(R.id.link_edit_text)).setText("example.com");
        Intent pin = make(false, PinWebSiteWidgetReceiver.class);
        // The white text chosen earlier and the black background are carried as extras.
        assertEquals(Color.WHITE, pin.getIntExtra("color", 0));
        assertEquals(Color.BLACK, pin.getIntExtra("w_text_background_color", 0));
        assertNotNull(pin.getParcelableExtra("img"));
    }

    @Test
    public void fullVersionPicksAnyColour() throws Exception {
        tap(R.id.web_sites_layout);
        // the store reports the full version bought
        InAppPurchaseHandler.instance.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase("{\"productIds\":[\"full.version\"],\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        main.findViewById(R.id.change_text_color_button).performClick();
        // Once the full version is owned, the text colour button starts the colour activity for a
        // result instead of showing the three-item list.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySelectColor.class.getName(), asked.getComponent().getClassName());
        // The picker is built from the very intent the screen sent, so its result can be fed back
        // under the same request.
        ActivitySelectColor picker = Robolectric.buildActivity(ActivitySelectColor.class, asked).setup().get();
        idle();
        // from black (hue 0) to the panel's top right: full saturation and value of that hue, red
        View panel = picker.findViewById(R.id.color_sat_view);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, panel.getWidth(), 0, 0));
        picker.findViewById(R.id.ok_button).performClick();
        // The picker's own result code and intent go back to the screen, as the system would
        // deliver them.
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.label)).getCurrentTextColor());
    }

    @Test
    public void actionSearchFiltersAndRestores() {
        installSettingsApp();
        ActivitySelectAction a = Robolectric.buildActivity(ActivitySelectAction.class).setup().get();
        idle();
        // The item count before filtering, compared again after the search closes.
        int all = a.adapter.getItemCount();
        MenuItem item = find(a.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.app_bar_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(" search", false);
        List<String> titles = new ArrayList<>();
        for (Object e : a.adapter.items) titles.add(((ActionEntry) e).title);
        assertEquals(List.of("Search", "Search settings", "App search settings", "Long press search"), titles);
        item.collapseActionView();
        // Collapsing the search view brings back the full list.
        assertEquals(all, a.adapter.getItemCount());
    }

    @Test
    public void browseFolderShortcut() {
        ActivityFolderBrowser a = Robolectric.buildActivity(ActivityFolderBrowser.class,
                new Intent(app, ActivityFolderBrowser.class).setData(tree)).setup().get();
        RecyclerView files = a.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        // Docs lists "Sub" and "a.txt" under "root".
        await(() -> files.getChildCount() == 2);
        assertEquals("root", a.getTitle().toString());
        // open the sub-folder: the breadcrumbs grow and its (empty) content shows
        files.getChildAt(0).performClick();
        idle();
        // The crumbs now read root and Sub, two items.
        assertEquals(2, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Sub", a.getTitle().toString());
        // Back pops one crumb, so the title returns to root.
        a.onBackPressed();
        idle();
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("root", a.getTitle().toString());
    }

    /** An installed app; the returned activity of it may be registered as handling an intent. */
    private ResolveInfo appOnDevice(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // The package manager reports this label as the app's name, which the handler button then
        // shows.
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(p);
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = pkg + ".Main";
        r.activityInfo.applicationInfo = p.applicationInfo;
        // Not registered for any intent here; callers do that with addResolveInfoForIntent.
        return r;
    }

    /** The action list offers only actions some app handles: a settings app handling all of them. */
    private void installSettingsApp() {
        ResolveInfo settings = appOnDevice("com.example.settings", "Settings");
        // Every action in the list resolves to the same settings app.
        for (ActionEntry e : ShortcutUtils.getSettingsShortcuts(app, false)) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(e.action), settings);
        }
    }

    /** An 8x4 JPEG with an EXIF block whose one entry, orientation (0x0112), is 6: turned 90 degrees. */
    private static byte[] turnedJpeg() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // ImageIO's JPEG output begins with the 2-byte start-of-image marker.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "jpg", body);
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The APP1 segment goes right after that marker and before the encoder's own segments,
        // where EXIF readers look for it.
        jpeg.write(body.toByteArray(), 0, 2);
        jpeg.write(exif);
        jpeg.write(body.toByteArray(), 2, body.size() - 2);
        return jpeg.toByteArray();
    }

    /** Opens the main screen and taps one of its tiles. */
    private void tap(int tile) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idle first so the main fragment and its tiles are attached before the click.
        idle();
        main.findViewById(tile).performClick();
        idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Answers the system picker the screen opened; returns what it asked for. */
    private Intent answer(Intent data) {
        // Takes the oldest pending for-result start, which is the picker the last action opened.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        idle();
        return asked;
    }

    /** Answers the document picker with notes.txt and waits for its preview, which becomes the widget's icon. */
    private Intent pickFile() {
        Intent asked = answer(new Intent().setData(doc));
        MakeFilesFragment f = (MakeFilesFragment) shown();
        // The preview bitmap is set from a background load, so the test polls for it.
        await(() -> f.viewModel.bitmap != null);
        return asked;
    }

    /** Runs the app's own list the screen opened, taps its first row and hands the result back. */
    private void pickFirstRow(Class<? extends Activity> picker) {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Fails early if the screen opened a different picker class than the caller expects.
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, asked).setup().get();
        RecyclerView rows = find(p.getWindow().getDecorView(), RecyclerView.class);
        // Rows are bound after an asynchronous load, so at least one must appear before the click.
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
    }

    /** Taps make; the launcher pins the widget, whose callback is returned; the screen goes back to main. */
    private Intent make(boolean quickSettings, Class<?> receiver) {
        ((CheckBox) main.findViewById(R.id.add_to_quick_settings_checkbox)).setChecked(quickSettings);
        main.findViewById(R.id.make).performClick();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The pin callback is the most recent broadcast sent.
        Intent pin = sent.get(sent.size() - 1);
        assertEquals(receiver.getName(), pin.getComponent().getClassName());
        assertEquals(app.getString(R.string.home_screen_shortcut_created), ShadowToast.getTextOfLatestToast());
        // After a successful make the container shows MainFragment again.
        assertTrue(shown() instanceof MainFragment);
        return pin;
    }

    private ListView colourChoices(int button) {
        main.findViewById(button).performClick();
        idle();
        // The colour buttons open an AlertDialog whose list holds the choices.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** "name|category|uri" of the only quick-settings row, or null. */
    private String qsRow() {
        try (Cursor c = ShortcutHelper.getDatabase(app).query("quick_settings_shortcuts",
                new String[] {"name", "category", "uri"}, null, null, null, null, null)) {
            // Each test stores at most one quick-settings shortcut, so more than one row means a
            // duplicate was stored.
            assertTrue(c.getCount() <= 1);
            return c.moveToFirst() ? c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2) : null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background loads finish and their results reach the main thread. */
    private static void await(BooleanSupplier done) {
        // At most 300 rounds of a 10 ms sleep then idle, about 3 s, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first pre-order, so the first match nearest the top of the tree wins; null when
        // none is found.
        if (type.isInstance(v)) return type.cast(v);
        // The instanceof test in the loop condition makes leaf views skip the child loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Stand-in documents and contacts provider: the tree "root" holds folder "Sub" and file "a.txt";
     * any other id is a row named after its last path part ("notes.txt", contact "Ann").
     */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When the projection is null, the default covers both the document and the contact
            // columns read by the app.
            String[] cols = projection != null ? projection : new String[] {"_display_name", "display_name", "lookup", "_id", "photo_thumb_uri"};
            MatrixCursor c = new MatrixCursor(cols);
            List<String> path = uri.getPathSegments();
            // The last path segment is the document id; for ".../document/notes.txt" that is
            // "notes.txt".
            String id = path.get(path.size() - 1);
            if (!id.equals("children")) row(c, id);
            else if (path.get(path.size() - 2).equals("root")) { row(c, "root/Sub"); row(c, "root/a.txt"); }
            return c;
        }

        private static void row(MatrixCursor c, String id) {
            // "root/Sub" becomes "Sub", and an id without a slash is used whole.
            String name = id.substring(id.lastIndexOf('/') + 1);
            // A name without a dot is a directory, so "Sub" and "root" are folders and "a.txt" is
            // text.
            String mime = name.contains(".") ? "text/plain" : DocumentsContract.Document.MIME_TYPE_DIR;
            MatrixCursor.RowBuilder r = c.newRow();
            // RowBuilder.add skips any column that is not in the cursor's projection, so one row
            // suits every query.
            r.add("document_id", id).add("_display_name", name).add("display_name", name).add("mime_type", mime)
                    .add("lookup", name).add("_id", 7).add("_size", 0).add("last_modified", 0).add("flags", 0);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
