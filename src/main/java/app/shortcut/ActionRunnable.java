/*
 * Runs one of two background loads, chosen by mode, and hands each result to its activity on the
 * UI thread through ResultRunnable. Mode 1 reads the stored quick settings shortcuts into
 * ShortcutEntry objects while the ShortcutHelper lock is held, and adds to each one the name/value
 * extras read from a second table. Mode 0 asks ActivitySelectAnApp for its installed apps. Each
 * case casts target to the activity type it needs, and any other mode returns without work. The
 * database and package reads happen on whatever thread calls run; only the hand-off goes through
 * runOnUiThread.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySelectAnApp;
import quavero.shortcuts.ActivityShowWidgets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable
{
    /**
     * Selects the case in run: 0 loads installed apps, 1 loads shortcuts, and any other value does
     * nothing.
     */
    public final int mode;
    /**
     * Cast in run to ActivitySelectAnApp for mode 0 or to ActivityShowWidgets for mode 1, so a
     * mismatched pair throws ClassCastException.
     */
    public final Object target;

    public ActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        String nameColumn;
        final int mode;
        final Object target;
        final Cursor cursor;
        int idIndex;
        mode = this.mode;
        target = this.target;

        // the mode selects which deferred task runs on the target
        switch (mode) {
            // Mode 1 reads every row of quick_settings_shortcuts, with its intent extras, on the
            // calling thread. It then posts the finished list to the UI thread as
            // ResultRunnable type 2.
            case 1:
                final ActivityShowWidgets showWidgetsActivity = (ActivityShowWidgets) target;
                // Fails at once if target was null, because the cast above lets null through.
                Intrinsics.checkNotNullParameter(showWidgetsActivity, "this$0");
                // Paired with unlock below. Any early exit added between the two must also call
                // unlock.
                ShortcutHelper.lock();
                final Context applicationContext = showWidgetsActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
                // The application context of the application context is used here, and the extras
                // query below gets its database the same way.
                final Context appContext = applicationContext.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "context.applicationContext");
                final SQLiteDatabase db = ShortcutHelper.getDatabase(appContext);
                nameColumn = "name";
                // With no projection, selection or order, this returns every column of every row
                // in the order the database yields them.
                cursor = db.query("quick_settings_shortcuts", null, null, null, null, null, null);
                Intrinsics.checkNotNullExpressionValue(cursor, "GET_DATA_BASE(context.ap\u2026, null, null, null, null)");
                final ArrayList<ShortcutEntry> list = new ArrayList<ShortcutEntry>();
                // Column positions are looked up once and reused for every row; getColumnIndex
                // returns -1 for a column the table lacks.
                final int nameIndex = cursor.getColumnIndex(nameColumn);
                final int favoriteIndex = cursor.getColumnIndex("favorite");
                final int uriIndex = cursor.getColumnIndex("uri");

                final int intentIndex = cursor.getColumnIndex("intent_action");
                final int iconIndex = cursor.getColumnIndex("icon");
                final int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                final int categoryIndex = cursor.getColumnIndex("category");
                idIndex = cursor.getColumnIndex("_id");
                final int defaultHandlerIndex = cursor.getColumnIndex("default_handler");

                // Stops early when the thread is interrupted. The rows read so far are kept, and
                // that partial list is still posted below.
                while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    String uri = null;
                    String defaultHandler;
                    String icon;
                    String mimeType;
                    // The four nullable columns are read defensively: a SQL NULL or a read error
                    // yields null, and an error is printed rather than ending the loop.
                    try {
                        if (cursor.isNull(defaultHandlerIndex)) {
                            defaultHandler = null;
                        }
                        else {
                            defaultHandler = cursor.getString(defaultHandlerIndex);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        defaultHandler = null;
                    }
                    try {
                        if (cursor.isNull(iconIndex)) {
                            icon = null;
                        }
                        else {
                            icon = cursor.getString(iconIndex);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        icon = null;
                    }
                    try {
                        if (cursor.isNull(mimeTypeIndex)) {
                            mimeType = null;
                        }
                        else {
                            mimeType = cursor.getString(mimeTypeIndex);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        mimeType = null;
                    }
                    // uri starts as null and stays null when the column is NULL or the read fails.
                    try {
                        if (!cursor.isNull(uriIndex)) {
                            uri = cursor.getString(uriIndex);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The remaining columns are read without a guard, and a NULL name or
                    // intent_action fails its not-null check and ends run with an exception.
                    final long id = cursor.getLong(idIndex);
                    final String name = cursor.getString(nameIndex);
                    Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(name_index)");
                    final int favorite = cursor.getInt(favoriteIndex);
                    final String intentAction = cursor.getString(intentIndex);
                    Intrinsics.checkNotNullExpressionValue(intentAction, "cursor.getString(intent_index)");
                    final int category = cursor.getInt(categoryIndex);
                    // Each shortcut gets its own extras list, possibly empty, from the
                    // qs_intent_extras rows whose id_in_table matches this row's _id; for example,
                    // _id 7 gives the selection id_in_table=7.
                    ArrayList<NameValuePair> extras = new ArrayList<NameValuePair>();
                    final Context extrasContext = applicationContext.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(extrasContext, "context.applicationContext");
                    final SQLiteDatabase extrasDb = ShortcutHelper.getDatabase(extrasContext);
                    final Cursor extrasCursor = extrasDb.query("qs_intent_extras", new String[] { "name", "value" }, "id_in_table=" + id, null, null, null, null);
                    final int extraNameIndex = extrasCursor.getColumnIndex("name");
                    final int valueIndex = extrasCursor.getColumnIndex("value");
                    // Both the name and the value of each extra must be non-null, or the check
                    // throws.
                    while (extrasCursor.moveToNext()) {
                        final String extraName = extrasCursor.getString(extraNameIndex);
                        Intrinsics.checkNotNullExpressionValue(extraName, "cursor.getString(nameIndex)");
                        final String value = extrasCursor.getString(valueIndex);
                        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(valueIndex)");
                        extras.add(new NameValuePair(extraName, value));
                    }
                    // Closed for each row, so only one extras cursor is open at a time.
                    extrasCursor.close();
                    list.add(new ShortcutEntry(id, name, favorite, icon, mimeType, intentAction, uri, category, defaultHandler, extras));
                }
                cursor.close();
                ShortcutHelper.unlock();
                // Posted after unlock, so the lock is already released when the UI thread receives
                // the list.
                showWidgetsActivity.runOnUiThread(new ResultRunnable(2, showWidgetsActivity, list));
                return;
            case 0:
                final ActivitySelectAnApp selectAppActivity = (ActivitySelectAnApp) target;
                Intrinsics.checkNotNullParameter(selectAppActivity, "this$0");
                // Only an InterruptedException from loadInstalledApps is caught; it is printed and
                // nothing is posted, so the activity receives no list.
                try {
                    final ArrayList installedApps = selectAppActivity.loadInstalledApps();
                    selectAppActivity.runOnUiThread(new ResultRunnable(1, selectAppActivity, installedApps));
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return;
        }
    }
}
