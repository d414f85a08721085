/*
 * Checks the widget side directly: pin asks the shadow AppWidgetManager to pin and routes the
 * callback PendingIntent to a given pin receiver, as the makers do. Tests then read back the drawn
 * RemoteViews, the WidgetData rows that ShortcutHelper stores, and the intents that were started.
 * The update, deleted and restored broadcasts are sent to ShortcutsAppWidget and then awaited,
 * because the app handles them on its own threads. setUp resets state and enables pinning before
 * any widget is pinned.
 */
package quavero.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import app.shortcut.AppWidgetCompat;
import app.shortcut.ShortcutHelper;
import app.shortcut.WidgetData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Home-screen widgets: pinning, configuring, the provider's broadcasts, the refresh service, clicks. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static final Uri FILE = Uri.parse("content://docs/doc.pdf");
    /**
     * A tree URI from the external-storage authority, used as a folder widget's data.
     */
    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocs");
    /**
     * A contact lookup URI; it must come back unchanged as the stored uri and the click's data.
     */
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/lookup/k/7");

    private Application app;
    private AppWidgetManager manager;
    private ComponentName provider;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // Every pin, broadcast and id lookup goes to this provider.
        provider = new ComponentName(app, ShortcutsAppWidget.class);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("K9", true).commit();
    }

    /** Asks the launcher to pin a widget as the makers do; its callback reaches the receiver. Returns the new id. */
    private int pin(Class<?> receiver, Intent extras) {
        // The extras are copied into an intent aimed at the receiver, the shape of the callback
        // that the makers send.
        Intent callback = new Intent(extras).setClass(app, receiver);
        // FLAG_MUTABLE lets the launcher add the new widget id to the callback when it fires.
        AppWidgetCompat.requestPinWidget(manager, provider, new Bundle(), PendingIntent.getBroadcast(app, 100, callback,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        shadowOf(Looper.getMainLooper()).idle();
        // The new widget is taken to be the highest id bound to the provider.
        return Arrays.stream(manager.getAppWidgetIds(provider)).max().getAsInt();
    }

    /** One widget of each type, in the order file, folder, action, contact, web site, app. */
    private int[] pinSix(String appPackage) {
        return new int[] {
            pin(PinFileWidgetReceiver.class, new Intent().setData(FILE).putExtra("l_k", "Doc")
                    .putExtra("m_t_k", "application/pdf").putExtra("handler_pkg", "com.pdf")),
            pin(PinFolderWidgetReceiver.class, new Intent().setData(FOLDER).putExtra("l_k", "Docs")),
            pin(PinActionWidgetReceiver.class, new Intent().putExtra("label_k", "Wi-Fi")
                    .putExtra("action_k", Settings.ACTION_WIFI_SETTINGS).putExtra("r_id_k", R.drawable.ic_baseline_wifi_24)),
            pin(PinContactWidgetReceiver.class, new Intent().setData(CONTACT).putExtra("l_k", "Ann")
                    .putExtra("i_t_k", "s").putExtra("color", 0xFF00FF00)),
            pin(PinWebSiteWidgetReceiver.class, new Intent().putExtra("label_k", "Site")
                    .putExtra("link_k", "http://example.com").putExtra("handlerApp", "com.browser")),
            pin(PinAppWidgetReceiver.class, new Intent().putExtra("label_k", "App").putExtra("pkg", appPackage)),
        };
    }

    private static TextView label(AppWidgetManager m, int id) {
        // Reads the text view from the last RemoteViews applied for that id.
        return shadowOf(m).getViewFor(id).findViewById(R.id.text);
    }

    private boolean shows(int id, String text) {
        // Null until the widget has been drawn once, so it is checked before the text is read.
        return shadowOf(manager).getViewFor(id) != null && label(manager, id).getText().toString().equals(text);
    }

    /** The host shows the widget without its label, as after a reboot. */
    private void blank(int id) {
        // Draws the widget layout with an empty label, so a later redraw can be seen to happen.
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.widget_shortcut);
        views.setTextViewText(R.id.text, "");
        manager.updateAppWidget(id, views);
    }

    private List<WidgetData> rows() {
        // loadWidgets runs under ShortcutHelper's lock, and the finally block releases it even if
        // loading throws.
        ShortcutHelper.lock();
        try {
            return ShortcutHelper.loadWidgets(app);
        } finally {
            ShortcutHelper.unlock();
        }
    }

    private WidgetData row(int id) {
        // A linear scan over all stored rows; null means the widget is not stored.
        for (WidgetData w : rows()) if (w.getId() == id) return w;
        return null;
    }

    /** Lets the app's own threads finish: runs the main looper until done holds (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // One deadline for the whole wait; each round idles the main looper before it tests done.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void pinningEachTypeDrawsStoresAndAnnouncesIt() {
        List<String> announced = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { announced.add(i.getAction()); }
        };
        // One completion action per receiver, in the same order as pinSix.
        String[] done = {PinFileWidgetReceiver.helper.completedAction(), PinFolderWidgetReceiver.helper.completedAction(),
            PinActionWidgetReceiver.helper.completedAction(), PinContactWidgetReceiver.helper.completedAction(),
            PinWebSiteWidgetReceiver.helper.completedAction(), PinAppWidgetReceiver.helper.completedAction()};
        IntentFilter filter = new IntentFilter();
        // hasAction keeps a shared action from being added twice; the HashSet check below proves
        // all six differ.
        for (String a : done) if (!filter.hasAction(a)) filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);

        int[] ids = pinSix("com.app");
        String[] labels = {"Doc", "Docs", "Wi-Fi", "Ann", "Site", "App"};
        // Category per type in pin order: file 0, folder 1, action 2, contact 4, web site 5, app
        // 8.
        int[] categories = {0, 1, 2, 4, 5, 8};
        // An action widget stores no uri, and an app widget stores its package as the uri.
        String[] uris = {FILE.toString(), FOLDER.toString(), null, CONTACT.toString(), "http://example.com", "com.app"};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], label(manager, ids[i]).getText().toString());
            WidgetData w = row(ids[i]);
            assertEquals(labels[i], w.getName());
            assertEquals(categories[i], w.getCategory());
            assertEquals(uris[i], w.getUri());
        }
        // Announcements arrive in pin order, one per pin.
        assertEquals(Arrays.asList(done), announced);
        assertEquals(6, new HashSet<>(announced).size());
        assertEquals("com.pdf", row(ids[0]).getDefaultHandler());
        assertEquals("application/pdf", row(ids[0]).getMimeType());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, row(ids[2]).getIntentAction());
        // The stored text colour is a boxed Integer, so the expected value is boxed too.
        assertEquals(Integer.valueOf(0xFF00FF00), row(ids[3]).getTextColor());
        assertEquals(0xFF00FF00, label(manager, ids[3]).getCurrentTextColor());
        // The contact's "i_t_k" value is kept as its first extra.
        assertEquals("s", row(ids[3]).getExtras().get(0).value);
        assertEquals("com.browser", row(ids[4]).getDefaultHandler());

        // A callback without a widget id draws, stores and announces nothing.
        app.sendBroadcast(new Intent(app, PinAppWidgetReceiver.class).putExtra("label_k", "X").putExtra("pkg", "com.x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows().size());
        assertEquals(6, announced.size());
    }

    @Test
    public void configuringAWidgetReturnsOkWithItsId() {
        // The configure intent carries the widget id that the activity must return.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        AppWidgetManager m = AppWidgetManager.getInstance(a);
        // Bound before make, so the widget can be drawn under id 42.
        shadowOf(m).bindAppWidgetId(42, provider);
        a.findViewById(R.id.web_sites_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.link_edit_text)).setText("example.com");
        ((EditText) a.findViewById(R.id.label_edit_text)).setText("Example");
        TextView make = a.findViewById(R.id.make);
        // In configure mode the make button reads OK.
        assertEquals(a.getString(R.string.ok), make.getText().toString());
        make.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(42, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(a.isFinishing());
        // The widget is drawn with the typed label, and the link is stored under id 42 as category
        // 5.
        assertEquals("Example", label(m, 42).getText().toString());
        assertEquals("http://example.com", row(42).getUri());
        assertEquals(5, row(42).getCategory());
    }

    @Test
    public void providerRedrawsForgetsAndRemapsStoredWidgets() throws InterruptedException {
        int[] ids = pinSix("com.app");
        int contact = ids[3], web = ids[4];
        // An update draws the stored widgets again.
        for (int id : ids) blank(id);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Redraws happen on the app's own thread, so the wait covers the last widget and the
        // coloured contact.
        await(() -> shows(ids[5], "App") && shows(contact, "Ann"));
        assertEquals("Docs", label(manager, ids[1]).getText().toString());
        assertEquals(0xFF00FF00, label(manager, contact).getCurrentTextColor());

        // A removed widget is forgotten, the others stay.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[5]));
        await(() -> row(ids[5]) == null);
        assertEquals(5, rows().size());

        // Restored on a new device: the kept widgets move to their new ids with all they stored.
        int newContact = 100, newWeb = 101;
        // The new ids are bound to the provider before the restore, as they would be on the new
        // device.
        shadowOf(manager).bindAppWidgetId(newContact, provider);
        shadowOf(manager).bindAppWidgetId(newWeb, provider);
        // Old and new ids pair by position: contact moves to 100 and web to 101.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {contact, web})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {newContact, newWeb}));
        await(() -> shows(newWeb, "Site") && shows(newContact, "Ann"));
        // Only the restored pair is still stored after the remap, as the count of 2 shows.
        assertEquals(2, rows().size());
        WidgetData c = row(newContact);
        assertEquals(CONTACT.toString(), c.getUri());
        assertEquals("s", c.getExtras().get(0).value);
        assertEquals(Integer.valueOf(0xFF00FF00), c.getTextColor());
        // The remap keeps every stored field, not just the uri.
        assertEquals("com.browser", row(newWeb).getDefaultHandler());
        assertEquals(0xFF00FF00, label(manager, newContact).getCurrentTextColor());
    }

    @Test
    public void refreshFromTheMainScreenRedrawsAllAndSaysSo() throws InterruptedException {
        int id = pin(PinAppWidgetReceiver.class, new Intent().putExtra("label_k", "App").putExtra("pkg", "com.app"));
        // Blanked so the refresh must redraw it.
        blank(id);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.refresh_text).performClick();
        Intent started = null;
        // Drains every queued service start and keeps the last one, which the refresh tap sent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started = i;
        assertEquals(ServiceUpdateWidgets.class.getName(), started.getComponent().getClassName());
        assertEquals("update_all", started.getStringExtra("task"));

        // The service is run by hand with the intent the activity started.
        ServiceController<ServiceUpdateWidgets> service = Robolectric.buildService(ServiceUpdateWidgets.class, started).create().startCommand(0, 1);
        // It runs in the foreground with notification id 1.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        // The service stops itself once every widget has been redrawn.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("App", label(manager, id).getText().toString());
        // The toast is checked after destroy and an idle, because it is shown only then.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.refresh_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickingAWidgetStartsItsTarget() {
        // Using the app's own package makes the app widget's launch intent resolve.
        int[] ids = pinSix(app.getPackageName());
        // "com.gone" is never installed, so launching it must fail.
        int gone = pin(PinAppWidgetReceiver.class, new Intent().putExtra("label_k", "Gone").putExtra("pkg", "com.gone"));
        String[] actions = {Intent.ACTION_VIEW, null, Settings.ACTION_WIFI_SETTINGS, ContactsContract.QuickContact.ACTION_QUICK_CONTACT,
            Intent.ACTION_VIEW, Intent.ACTION_MAIN};
        Uri[] data = {FILE, FOLDER, null, CONTACT, Uri.parse("http://example.com"), null};
        String[] packages = {"com.pdf", null, null, null, "com.browser", null};
        for (int i = 0; i < 6; i++) {
            // widget_root carries the click PendingIntent.
            shadowOf(manager).getViewFor(ids[i]).findViewById(R.id.widget_root).performClick();
            Intent click = shadowOf(app).getNextStartedActivity();
            // The folder widget (index 1) skips the pending-intent handler.
            if (i == 1) {
                // A folder opens in the app's own browser.
                assertEquals(ActivityFolderBrowser.class.getName(), click.getComponent().getClassName());
                assertEquals(FOLDER, click.getData());
                continue;
            }
            assertEquals(ActivityHandlePendingIntent.class.getName(), click.getComponent().getClassName());
            // Creating the handler is enough for it to start the target and finish.
            ActivityHandlePendingIntent handler = Robolectric.buildActivity(ActivityHandlePendingIntent.class, click).create().get();
            Intent target = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], target.getAction());
            assertEquals(data[i], target.getData());
            if (packages[i] != null) assertEquals(packages[i], target.getPackage());
            // No "category" extra is passed on to the target.
            assertNull(target.getExtras() == null ? null : target.getExtras().get("category"));
            assertTrue(handler.isFinishing());
            // The app widget's MAIN intent is aimed at a component of the installed package.
            if (i == 5) assertEquals(app.getPackageName(), target.getComponent().getPackageName());
        }
        // An app that is no longer installed: nothing starts, the user is told.
        shadowOf(manager).getViewFor(gone).findViewById(R.id.widget_root).performClick();
        // The handler runs for the missing app but starts nothing.
        Robolectric.buildActivity(ActivityHandlePendingIntent.class, shadowOf(app).getNextStartedActivity()).create();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.can_not_start_this_app), ShadowToast.getTextOfLatestToast());
        // The file's handler app is gone too: the user is told.
        shadowOf(app).checkActivities(true);
        shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.widget_root).performClick();
        Robolectric.buildActivity(ActivityHandlePendingIntent.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals(app.getString(R.string.no_app_to_open_file_type), ShadowToast.getTextOfLatestToast());
    }
}
