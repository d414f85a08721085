/*
 * Finishes pinning a widget that opens a file. onReceive reads the label, file URI, handler
 * package, image, MIME type and optional colours from the intent, draws them through
 * ShortcutHelper, and applies the result with AppWidgetManager. It then saves the same values and
 * sends the local "FILE_WIDGET_PINNED" broadcast only after both steps. The companion exposes the
 * label key, the action name and a save-only shortcut.
 */
package quavero.shortcuts

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.shortcut.ShortcutHelper

class PinFileWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Nothing happens without an intent or with a widget id of 0, which is also the value used
        // when the extra is missing.
        if(intent == null || appWidgetId == null || appWidgetId == 0) return

        val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

        var label = intent.getStringExtra("l_k")

        if(label == null)
            // A missing "l_k" label becomes an empty string, since both ShortcutHelper calls take
            // a non-null label.
            label = ""

        val uri = intent.data

        val handlerPackage = intent.getStringExtra("handler_pkg")

        val icon = intent.getParcelableExtra<Bitmap>("img")
        val mimeType = intent.getStringExtra("m_t_k")

        val foregroundColor = if(intent.hasExtra("color")) intent.getIntExtra("color", Color.BLACK) else null
        // Each colour is null when its extra is absent, which keeps "not set" apart from any real
        // colour value.
        val textBackgroundColor = if(intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", 0) else null

        // uri!! requires the intent's data, while the handler package and MIME type may each be
        // null and are passed on as they are.
        val remoteViews = ShortcutHelper.buildFileWidgetViews(context, label, foregroundColor,textBackgroundColor, handlerPackage, icon, mimeType, uri!!, appWidgetId)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        // The saved record uses exactly the values just drawn, with the widget id placed before
        // the URI.
        ShortcutHelper.saveFileWidget(context, label, foregroundColor, textBackgroundColor, handlerPackage, appWidgetId, uri, icon, mimeType)

        val broadcast = Intent("FILE_WIDGET_PINNED")

        LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(broadcast)
    }

    /** The label extra, the broadcast sent once the widget is drawn and saved, and the save. */
    companion object helper {
        fun labelExtraKey() = "l_k"
        fun completedAction() = "FILE_WIDGET_PINNED"
        /**
         * Forwards to the same save call that onReceive makes, so a caller can store a file widget
         * without drawing it or broadcasting.
         */
        fun saveWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, handlerPackage: String?, widgetId: Int, uri: Uri, icon: Bitmap?, mimeType: String?) =
            ShortcutHelper.saveFileWidget(context, label, color, textBackgroundColor, handlerPackage, widgetId, uri, icon, mimeType)
    }
}
