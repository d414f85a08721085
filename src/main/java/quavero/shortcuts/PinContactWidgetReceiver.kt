/*
 * Finishes pinning a contact widget. onReceive reads the label, contact URI, image, the "i_t_k"
 * string and optional colours from the intent, draws them through ShortcutHelper and applies the
 * result with AppWidgetManager. It then saves the same values and sends the local
 * "CONTACT_WIDGET_PINNED" broadcast after both steps.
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

class PinContactWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // A null intent, or a widget id of 0 (the default when the extra is absent), ends the call
        // before any work is done.
        if(intent == null || appWidgetId == null || appWidgetId == 0) return

        val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

        var label = intent.getStringExtra("l_k")

        if(label == null)
            // This receiver reads its label from "l_k", not "label_k", and a missing label becomes
            // an empty string.
            label = ""

        val uri = intent.data
        val icon = intent.getParcelableExtra<Bitmap>("img")

        val foregroundColor = if(intent.hasExtra("color")) intent.getIntExtra("color", Color.BLACK) else null
        // A colour extra that is absent stays null rather than a default, so drawing and saving
        // can tell it was never set.
        val textBackgroundColor = if(intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", 0) else null

        // uri!! requires the intent to carry data, and "i_t_k" is read here and again for the
        // save, where it may be null both times.
        val remoteViews = ShortcutHelper.buildContactWidgetViews(context, label, foregroundColor, textBackgroundColor, icon, uri!!, intent.getStringExtra("i_t_k"), appWidgetId)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        // The save takes the widget id before the URI and the image, an argument order unlike the
        // build call above.
        ShortcutHelper.saveContactWidget(context, label, foregroundColor, textBackgroundColor, appWidgetId, uri, icon, intent.getStringExtra("i_t_k"))

        val broadcast = Intent("CONTACT_WIDGET_PINNED")

        LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(broadcast)
}

    /** The label extra and the broadcast sent once the widget is drawn and saved. */
    companion object helper {
        fun labelExtraKey() = "l_k"
        fun completedAction() = "CONTACT_WIDGET_PINNED"
    }
}
