/*
 * Finishes pinning an action widget. onReceive reads the label, icon, data URI, action, resource
 * id and optional colours from the incoming intent, and ShortcutHelper draws them into
 * RemoteViews, which AppWidgetManager applies to the widget. The same values, except the resource
 * id, are then saved, and only after drawing and saving is the local
 * "ACTION_OR_SETTINGS_WIDGET_PINNED" broadcast sent. The companion exposes the label key, that
 * action name and a save-only shortcut.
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

class PinActionWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // A missing intent, or a widget id of 0, which is the default when the extra is absent,
        // ends the call before anything is drawn or saved.
        if(intent == null || appWidgetId == null || appWidgetId == 0) return

        val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

        var label = intent.getStringExtra("label_k")


        // An absent label becomes an empty string, because the build and save calls take a
        // non-null label.
        if(label == null)
            label = ""

        val data = intent.data
        val icon = intent.getParcelableExtra<Bitmap>("u_s_b_k")

        val action = intent.getStringExtra("action_k")
        val resId = intent.getIntExtra("r_id_k", 0)
        // Each colour is null when its extra is absent rather than falling back to a default, so
        // "not set" stays distinct from any real colour value.
        val foregroundColor = if(intent.hasExtra("color")) intent.getIntExtra("color", Color.BLACK) else null
        val textBackgroundColor = if(intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", 0) else null


        // action!! makes the action extra mandatory; without it a NullPointerException is thrown
        // before the widget is drawn.
        val remoteViews = ShortcutHelper.buildActionWidgetViews(context, label, foregroundColor, textBackgroundColor, icon, data, action!!, resId, appWidgetId)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        // resId is used only for drawing, and the saved record does not include it.
        ShortcutHelper.saveActionWidget(context, label, foregroundColor, textBackgroundColor, icon, data, action, appWidgetId)

        // Sent last, so a listener hears it only after the widget is both drawn and saved.
        val broadcast = Intent("ACTION_OR_SETTINGS_WIDGET_PINNED")

        LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(broadcast)
}

    /** The label extra, the broadcast sent once the widget is drawn and saved, and the save. */
    companion object helper {
        fun labelExtraKey() = "label_k"
        fun completedAction() = "ACTION_OR_SETTINGS_WIDGET_PINNED"
        /**
         * Saves through the same ShortcutHelper call that onReceive uses, but without drawing the
         * widget or broadcasting.
         */
        fun saveWidget(context: Context, label: String, color: Int?, textBackgroundColor: Int?, icon: Bitmap?, data: Uri?, action: String, widgetId: Int) =
            ShortcutHelper.saveActionWidget(context, label, color, textBackgroundColor, icon, data, action, widgetId)
    }
}
