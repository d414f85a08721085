/*
 * Finishes pinning a folder widget. It reads the widget id and the label, folder uri, image and
 * colours from the broadcast, draws the widget's views and hands them to AppWidgetManager. It then
 * stores the same data through ShortcutHelper and sends FOLDER_WIDGET_PINNED locally, so listeners
 * in the app learn that the work is done.
 */
package quavero.shortcuts

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.shortcut.ShortcutHelper

class PinFolderWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A missing id reads as 0 and the broadcast is ignored. Otherwise the intent's data must
        // be set, or folderUri!! throws.
        val widgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        if (intent != null && widgetId != null && widgetId != 0) {
            val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
            val label = intent.getStringExtra("l_k") ?: ""
            val folderUri = intent.data
            val bitmap = intent.getParcelableExtra<Bitmap>("img")
            // An absent colour extra becomes null rather than a default, so the builder can tell
            // "not set" from any real colour.
            val color = if (intent.hasExtra("color")) intent.getIntExtra("color", Color.BLACK) else null
            val backgroundColor =
                if (intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", 0) else null
            val views = ShortcutHelper.buildFolderWidgetViews(context, label, color, backgroundColor, bitmap, folderUri!!, widgetId)
            appWidgetManager.updateAppWidget(widgetId, views)
            ShortcutHelper.saveFolderWidget(
                context, label, color, backgroundColor, bitmap, folderUri, widgetId
            )
            LocalBroadcastManager.getInstance(context.applicationContext)
                .sendBroadcast(Intent("FOLDER_WIDGET_PINNED"))
        }
    }

    /** The label extra and the broadcast sent once the widget is drawn and saved. */
    companion object helper {
        fun labelExtraKey() = "l_k"
        fun completedAction() = "FOLDER_WIDGET_PINNED"
    }
}
