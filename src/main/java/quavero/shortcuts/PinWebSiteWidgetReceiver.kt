/*
 * Finishes pinning a website widget. It reads the widget id and extras, builds the widget views
 * and pushes them to AppWidgetManager. It then saves the widget through ShortcutHelper and
 * broadcasts WWB_SITE_WIDGET_PINNED inside the app, in that order.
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

class PinWebSiteWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A missing id reads as 0 and the broadcast is dropped.
        val widgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        if (intent != null && widgetId != null && widgetId != 0) {
            val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
            val label = intent.getStringExtra("label_k") ?: ""
            // The link extra is required; without it the !! throws before anything is drawn or
            // saved.
            val link: String = intent.getStringExtra("link_k")!!
            // May be null; it is passed unchanged to both the view builder and the saved record.
            val handlerPackage = intent.getStringExtra("handlerApp")
            val bitmap = intent.getParcelableExtra<Bitmap>("img")
            // Colour extras that are absent stay null instead of taking a default.
            val color = if (intent.hasExtra("color")) intent.getIntExtra("color", Color.BLACK) else null
            val backgroundColor =
                if (intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", 0) else null
            val views = ShortcutHelper.buildWebSiteWidgetViews(context, label, color, backgroundColor, bitmap, link, widgetId, handlerPackage)
            appWidgetManager.updateAppWidget(widgetId, views)
            ShortcutHelper.saveWebSiteWidget(context, label, color, backgroundColor, bitmap, link, widgetId, handlerPackage)
            LocalBroadcastManager.getInstance(context.applicationContext)
                .sendBroadcast(Intent("WWB_SITE_WIDGET_PINNED"))
        }
    }

    /** The label extra and the broadcast sent once the widget is drawn and saved. */
    companion object helper {
        fun labelExtraKey() = "label_k"
        fun completedAction() = "WWB_SITE_WIDGET_PINNED"
    }
}
