/*
 * Each callback hands its ids and the PendingResult from goAsync to a new thread, so the provider
 * returns at once and the broadcast stays open until the runnable ends it.
 */
package quavero.shortcuts

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.shortcut.BroadcastRunnable
import app.shortcut.WidgetUpdateTask

/**
 * The home-screen shortcut widget. Database work runs on a thread while the broadcast is kept
 * alive with goAsync; the runnables finish it.
 */
class ShortcutsAppWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The two BroadcastRunnable constructors differ only in argument order: context first for
        // an update, ids first for a deletion.
        Thread(BroadcastRunnable(context, appWidgetIds, goAsync())).start()
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Thread(BroadcastRunnable(appWidgetIds, context, goAsync())).start()
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        // The platform gives the two arrays index by index: each old id corresponds to the new id
        // at the same position.
        Thread(WidgetUpdateTask(context, oldWidgetIds, newWidgetIds, goAsync(), 0)).start()
    }
}
